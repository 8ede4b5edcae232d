/*
 * Verifies an access code against a remote JSON endpoint and keeps the resulting expiry in private
 * SharedPreferences. The constructor derives a device id from a hashed Android ID. requestVerify
 * posts the code with that id, reads the reply and, on success, stores the expiry and the
 * verification time. isAuthorized later reads those stored values to decide access, adding one day
 * of grace after expiry counted from the last verification.
 */
package app.region;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import app.common.FetchResult;

import com.BralaTec.vpnProxyz.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthManager {
    private static final String TAG = "AuthManager";
    private static final String KEY_CODE = "code";
    /**
     * expire_ts is compared as seconds in isAuthorized, while last_verify_ts holds milliseconds
     * from System.currentTimeMillis.
     */
    private static final String KEY_EXPIRE_TS = "expire_ts";
    private static final String KEY_LAST_VERIFY_TS = "last_verify_ts";
    private static final String PREFS_NAME = "auth_prefs";
    private static final String SERVER = "https://api.example";

    /**
     * The same value is used for both the connect and the read timeout, so a stalled request can
     * block for about 8 s in each phase.
     */
    private static final int NETWORK_TIMEOUT_MS = 8000;

    public final SharedPreferences prefs;
    /**
     * Holds the first 32 hex characters of the SHA-256 of the Android ID, which covers 16 of the
     * 32 hash bytes.
     */
    public final String deviceId;

    public AuthManager(MainActivity context) {
        Context appCtx = context.getApplicationContext();
        prefs = appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = "fallback-device";
        try {
            String androidId = Settings.Secure.getString(appCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null || androidId.isEmpty()) {
                // Without an Android ID the hash input includes the current time, so the id
                // differs each time the class is constructed.
                androidId = "unknown-" + System.currentTimeMillis();
            }
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            // Each byte gives two hex digits, so the 32 hash bytes give 64 characters, which are
            // cut to 32.
            id = sb.substring(0, Math.min(32, sb.length()));
        } catch (NoSuchAlgorithmException ex) {
            // keep the fallback id
        }
        this.deviceId = id;
    }

    /**
     * This method blocks on network I/O, so it must not run on the main thread. A network failure
     * returns a retryable NETWORK_ERROR. A malformed reply, or a success reply without a positive
     * expiry, returns a non-retryable PROTOCOL_ERROR. A rejection returns the server's error
     * string.
     */
    public final AuthResult requestVerify(String endpoint, String code, boolean saveCodeOnSuccess) {
        // The body is built by hand, so both values pass through escapeJson so that quotes and
        // control characters cannot break the JSON.
        String jsonInput = "{\"code\":\"" + escapeJson(code) + "\",\"device_id\":\"" + escapeJson(deviceId) + "\"}";
        FetchResult response;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SERVER.concat(endpoint)).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(NETWORK_TIMEOUT_MS);
            connection.setReadTimeout(NETWORK_TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            byte[] bytes = jsonInput.getBytes(StandardCharsets.UTF_8);
            // Fixed-length streaming needs the exact body size, so the length is the UTF-8 byte
            // count, not the character count.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
            int responseCode = connection.getResponseCode();
            InputStream inputStream;
            // Non-2xx replies are read from the error stream so that the server's JSON error body
            // is still parsed. A null error stream becomes an empty string in readStream.
            if (responseCode >= 200 && responseCode < 300) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            response = new FetchResult(readStream(inputStream), false);
        } catch (IOException e) {
            Log.w(TAG, "Network request failed (" + SERVER + endpoint + "): " + e.getMessage());
            response = new FetchResult((Object) null, true);
        } finally {
            // disconnect runs in finally, so the connection is released after both success and an
            // IOException.
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (response.failed) {
            return new AuthResult(false, "NETWORK_ERROR", 0L, true);
        }

        String codeToStore = saveCodeOnSuccess ? code : null;
        String rawResponseBody = (String) response.body;

        if (rawResponseBody == null) {
            return new AuthResult(false, "NETWORK_ERROR", 0L, true);
        }

        try {
            JSONObject json = new JSONObject(rawResponseBody);
            // A missing or non-boolean ok field counts as false.
            boolean ok = json.optBoolean("ok", false);

            if (ok) {
                long expireTs = json.optLong("expire_ts", 0);
                // A success without a positive expiry is treated as a protocol error, and nothing
                // is stored.
                if (expireTs <= 0) {
                    return new AuthResult(false, "PROTOCOL_ERROR", 0L, false);
                }
                SharedPreferences.Editor editor = prefs.edit()
                        .putLong(KEY_EXPIRE_TS, expireTs)
                        .putLong(KEY_LAST_VERIFY_TS, System.currentTimeMillis());
                if (codeToStore != null) {
                    editor.putString(KEY_CODE, codeToStore);
                }
                // apply writes to disk in the background, but the in-memory values are visible to
                // isAuthorized at once.
                editor.apply();

                return new AuthResult(true, null, expireTs, false);
            }
            // For example, a reply of {"ok":false} with no error field yields the code UNKNOWN.
            String errCode = json.optString("error", "UNKNOWN");
            return new AuthResult(false, errCode, 0L, false);

        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse response: " + rawResponseBody, e);
            return new AuthResult(false, "PROTOCOL_ERROR", 0L, false);
        }
    }

    public static String escapeJson(String value) {
        if (value == null) return "";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Takes seconds, not milliseconds, and multiplies by 1000 for Date. Zero or a negative value
     * returns the placeholder --.
     */
    public static String formatExpiry(long unixSeconds) {
        if (unixSeconds <= 0) return "--";
        // SimpleDateFormat is not thread-safe, and creating a new one per call means it is never
        // shared.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm 'UTC'", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(new Date(unixSeconds * 1000L));
    }


    /**
     * Reads the whole stream as UTF-8 and joins lines with no separator, so line breaks are
     * dropped. A null stream gives an empty string.
     */
    public static String readStream(InputStream is) throws IOException {
        if (is == null) return "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }


    public final long getExpireTs() {
        return prefs.getLong(KEY_EXPIRE_TS, 0);
    }

    /**
     * Example: an expiry already past with a last verification 2 hours ago still returns true,
     * while 25 hours ago returns false. A stored expiry of zero always returns false.
     */
    public final boolean isAuthorized() {
        long expireTs = getExpireTs();
        if (expireTs <= 0) return false;
        long nowSeconds = System.currentTimeMillis() / 1000L;
        if (nowSeconds < expireTs) {
            return true;
        }

        // Grace period of one day after the last successful verification
        long lastVerifyMs = prefs.getLong(KEY_LAST_VERIFY_TS, 0);
        if (lastVerifyMs <= 0) return false;
        // 24 hours in milliseconds is 86,400,000.
        return (System.currentTimeMillis() - lastVerifyMs) < 24L * 60L * 60L * 1000L;
    }

}
