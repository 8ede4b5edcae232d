package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.BralaTec.vpnProxyz.R;

import i.e_2;

public abstract class ThemeOverlayUtils {
  public static final int[] themeAttrs = new int[] {android.R.attr.theme, R.attr.theme};
  public static final int[] overlayAttrs = new int[] {R.attr.materialThemeOverlay};

  /** Wraps {@code context} with the 'materialThemeOverlay' style from the attributes, if any. */
  public static Context wrap(
      Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    TypedArray array = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
    int overlayId = array.getResourceId(0, 0);
    array.recycle();
    if (context instanceof e_2 && ((e_2) context).a == overlayId) {
      // Already wrapped with this overlay. Return the provided context.
      return context;
    }
    if (overlayId == 0) {
      // Didn't find a 'materialThemeOverlay' attr.
      // Return the provided context.
      return context;
    }
    Context themedContext = new e_2(context, overlayId);

    // Check the TypedArray for 'android:theme' or 'theme' attr for a theme to apply onto
    // the new themed context.
    array = context.obtainStyledAttributes(attributeSet, themeAttrs);
    int androidThemeId = array.getResourceId(0, 0);
    int appThemeId = array.getResourceId(1, 0);
    array.recycle();
    int resourceId = androidThemeId != 0 ? androidThemeId : appThemeId;
    if (resourceId != 0) {
      themedContext.getTheme().applyStyle(resourceId, true);
    }
    return themedContext;
  }
}
