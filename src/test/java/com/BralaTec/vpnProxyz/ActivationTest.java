package com.BralaTec.vpnProxyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import app.region.AuthManager;
import app.region.AuthResult;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Jobs 2 (startup verify) and 3 (activation) against the licence stand-in, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private static final String ACTIVATE = "/api.example/api/v1/activate";
    private HttpServer other;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        if (other != null) other.stop(0);
    }

    private static SharedPreferences auth() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("auth_prefs", 0);
    }

    private static String text(MainActivity activity, int id) {
        return "" + ((TextView) activity.findViewById(id)).getText();
    }

    @Test
    public void activateShowsEachAnswer() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        Button activate = activity.findViewById(R.id.btn_activate);
        activity.etActivationCode.setText("   ");
        activate.performClick();
        assertEquals(activity.getString(R.string.activation_error_empty), ShadowToast.getTextOfLatestToast());
        AppHost.settle();
        assertEquals(0, StandInServer.requests(ACTIVATE));

        activity.etActivationCode.setText("CODE-1234");
        activate.performClick();
        assertFalse(activate.isEnabled());
        assertEquals(activity.getString(R.string.activation_btn_reactivating), "" + activate.getText());
        AppHost.waitFor(activate::isEnabled);
        assertEquals(1, StandInServer.requests(ACTIVATE));
        assertEquals(activity.getString(R.string.activation_error_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.activation_status_unactivated), text(activity, R.id.tv_activation_status));
        assertEquals("CODE-1234", activity.etActivationCode.getText().toString());
        assertTrue("the free allowance still connects", activity.btnStart.isEnabled());
        assertFalse(auth().contains("code"));

        AppHost.serversDown();
        activate.performClick();
        AppHost.waitFor(activate::isEnabled);
        assertEquals(activity.getString(R.string.activation_error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startupVerifyRunsOnlyWithASavedCode() throws Exception {
        AppHost.mainScreen();
        AppHost.settle();
        assertEquals(0, StandInServer.requests("/api.example/api/v1/verify"));

        auth().edit().putString("code", "OLD-CODE").commit();
        MainActivity activity = AppHost.mainScreen();
        AppHost.waitFor(() -> StandInServer.requests("/api.example/api/v1/verify") == 1
                && activity.getString(R.string.activation_error_invalid).equals("" + ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.activation_status_unactivated), text(activity, R.id.tv_activation_status));
    }

    /** Serves one fixed answer in place of the licence stand-in. */
    private void answer(int status, String body) throws Exception {
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        System.setProperty("standin.port", "" + other.getAddress().getPort());
    }

    private static void assertResult(AuthResult result, String error, boolean retryable) {
        assertFalse(result.success);
        assertEquals(error, result.errorCode);
        assertEquals(retryable, result.retryable);
    }

    @Test
    public void requestVerifyAnswers() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        AuthManager manager = activity.authManager;
        assertEquals(32, manager.deviceId.length());
        assertResult(manager.requestVerify("/api/v1/activate", "C", true), "INVALID_CODE", false);

        answer(200, "<html>");
        assertResult(manager.requestVerify("/api/v1/verify", "C", false), "PROTOCOL_ERROR", false);
        other.stop(0);
        answer(200, "{\"ok\":true}");
        assertResult(manager.requestVerify("/api/v1/activate", "C", true), "PROTOCOL_ERROR", false);
        assertFalse(auth().contains("expire_ts"));
        other.stop(0);
        answer(500, "");
        assertResult(manager.requestVerify("/api/v1/verify", "C", false), "PROTOCOL_ERROR", false);

        AppHost.serversDown();
        assertResult(manager.requestVerify("/api/v1/verify", "C", false), "NETWORK_ERROR", true);
    }

    @Test
    public void authorizationKeepsOneDayOfGrace() throws Exception {
        AuthManager manager = AppHost.mainScreen().authManager;
        long now = System.currentTimeMillis();
        assertFalse(manager.isAuthorized());
        auth().edit().putLong("expire_ts", now / 1000 + 60).commit();
        assertTrue(manager.isAuthorized());
        auth().edit().putLong("expire_ts", now / 1000 - 60).putLong("last_verify_ts", now - 23 * 3600_000L).commit();
        assertTrue(manager.isAuthorized());
        auth().edit().putLong("last_verify_ts", now - 25 * 3600_000L).commit();
        assertFalse(manager.isAuthorized());
    }

    @Test
    public void jsonEscapingAndExpiryFormat() {
        assertEquals("a\\\"b\\\\c\\n\\t\\u0001", AuthManager.escapeJson("a\"b\\c\n\t\u0001"));
        assertEquals("", AuthManager.escapeJson(null));
        assertEquals("1970-01-02 00:00 UTC", AuthManager.formatExpiry(86400));
        assertEquals("--", AuthManager.formatExpiry(0));
    }

    @Test
    public void eachRefusalCodeIsShownAsMapped() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        String[][] cases = {
                {"NOT_ACTIVATED", "verify", "" + R.string.activation_error_invalid, "" + R.string.activation_status_unactivated},
                {"NOT_ACTIVATED", "activate", "" + R.string.activation_error_unknown, null},
                {"INVALID_CODE", "activate", "" + R.string.activation_error_invalid, null},
                {"DEVICE_MISMATCH", "verify", "" + R.string.activation_error_mismatch, "" + R.string.activation_status_unactivated},
                {"REVOKED", "verify", "" + R.string.activation_error_revoked, "" + R.string.activation_status_unactivated},
                {"TRIAL_ALREADY_USED", "activate", "" + R.string.activation_error_trial_used, null},
                {"EXPIRED", "verify", "" + R.string.activation_error_expired, "" + R.string.activation_status_expired},
                {"SOMETHING_ELSE", "verify", "" + R.string.activation_error_unknown, null},
        };
        for (String[] c : cases) {
            TextView status = activity.findViewById(R.id.tv_activation_status);
            status.setText("before");
            activity.handleVerifyResult(new AuthResult(false, c[0], 0L, false), c[1].equals("activate"));
            assertEquals(c[0], activity.getString(Integer.parseInt(c[2])), ShadowToast.getTextOfLatestToast());
            assertEquals(c[0], c[3] == null ? "before" : activity.getString(Integer.parseInt(c[3])), "" + status.getText());
        }
        activity.handleVerifyResult(new AuthResult(false, "NETWORK_ERROR", 0L, true), false);
        assertEquals(activity.getString(R.string.activation_error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.activation_status_unactivated), text(activity, R.id.tv_activation_status));
    }
}
