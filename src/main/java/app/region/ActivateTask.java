/*
 * Sends a user-typed activation code to the activation endpoint and applies the returned
 * AuthResult to MainActivity after ResultTask posts it to the main looper.
 */
package app.region;

import com.BralaTec.vpnProxyz.MainActivity;

/** Background verify task — user-initiated activation. */
public final class ActivateTask extends ResultTask {

    public final MainActivity activity;
    public final String code;

    public ActivateTask(MainActivity mainActivity, String inputCode) {
        this.activity = mainActivity;
        this.code = inputCode;
    }

    @Override
    public final Object compute() {
        AuthManager auth = activity.authManager;
        // Null and whitespace-only codes both become an INVALID_CODE failure without any network
        // call; for example "  " trims to empty.
        String safeCode = code == null ? "" : code;
        String trimmed = safeCode.trim();
        if (trimmed.isEmpty()) {
            return new AuthResult(false, "INVALID_CODE", 0L, false);
        }
        return auth.requestVerify("/api/v1/activate", trimmed, true);
    }

    @Override
    public final void onResult(Object resultObj) {
        AuthResult result = (AuthResult) resultObj;
        activity.setActivateButtonBusy(false);
        activity.handleVerifyResult(result, true);
        // The field is cleared only after a successful activation, so a rejected code stays
        // editable.
        if (result.success && activity.etActivationCode != null) {
            activity.etActivationCode.setText("");
        }
    }
}
