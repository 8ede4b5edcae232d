/*
 * Fetches named config documents over HTTP GET and turns them into server nodes or IP strings. It
 * keeps the raw JSON of each good answer in private preferences so the saved getters can re-parse
 * it on a later start. It also stores the chosen server id, where -1 means none was chosen. A
 * fetch that fails, answers outside 2xx or lacks the expected array returns null and leaves the
 * previous saved copy as it was.
 */
package com.BralaTec.vpnProxyz;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.region.UpdateHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the cloud config (server list, allowed public IPs) and keeps a saved copy of each, plus
 * the chosen server, in private preferences.
 */
public final class ConfigManager {
    private static final String TAG = "ConfigManager";
    /**
     * The document name is appended with no separator, so this base must end in "/"; for example
     * "serverList" gives .../config/serverList.
     */
    private static final String CONFIG_URL = "https://vpn-service.example/api/v1/config/";
    private static final String PREFS_NAME = "config_prefs";
    private static final String KEY_SERVER_LIST = "server_list";
    private static final String KEY_ALLOWED_IPS = "allowed_public_ips";
    private static final String KEY_SELECTED_SERVER = "selected_server_id";

    private final SharedPreferences prefs;

    public ConfigManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The cloud server list, saved for the next start; null when it can't be fetched or read. */
    public List<ServerNode> fetchServerList() {
        JSONObject json = fetch("serverList");
        // A 2xx answer without a "servers" array counts as a failure, so it never overwrites the
        // last good saved list.
        if (json == null || json.optJSONArray("servers") == null) return null;
        // The whole object is saved, not only the array, because getSavedServerList passes it back
        // through parseServers.
        prefs.edit().putString(KEY_SERVER_LIST, json.toString()).apply();
        return parseServers(json);
    }

    /** The cloud list of allowed public IPs (addresses or CIDR), saved; null on failure. */
    public List<String> fetchAllowedPublicIpList() {
        JSONObject json = fetch("allowedPublicIp");
        // As with the server list, an answer without an "ips" array returns null before anything
        // is saved.
        if (json == null || json.optJSONArray("ips") == null) return null;
        prefs.edit().putString(KEY_ALLOWED_IPS, json.toString()).apply();
        return parseIps(json);
    }

    public List<ServerNode> getSavedServerList() {
        // parseServers turns a missing object or array into an empty list, so a first start with
        // nothing saved gets an empty list.
        return parseServers(saved(KEY_SERVER_LIST));
    }

    public List<String> getSavedAllowedPublicIpList() {
        return parseIps(saved(KEY_ALLOWED_IPS));
    }

    public int getSelectedServerId() {
        // The -1 default matches DemoService's "auto" value for extra_server_id.
        return prefs.getInt(KEY_SELECTED_SERVER, -1);
    }

    public void saveSelectedServer(int serverId) {
        prefs.edit().putInt(KEY_SELECTED_SERVER, serverId).apply();
    }

    private JSONObject saved(String key) {
        return UpdateHelper.parseBody(prefs.getString(key, null));
    }

    private static List<ServerNode> parseServers(JSONObject json) {
        List<ServerNode> nodes = new ArrayList<>();
        // optJSONArray gives null when the key is absent or is not an array, and that yields an
        // empty list.
        JSONArray array = json == null ? null : json.optJSONArray("servers");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject node = array.optJSONObject(i);
            // Array entries that are not objects are skipped; fromJson fills in defaults for
            // missing fields, such as id -1.
            if (node != null) nodes.add(ServerNode.fromJson(node));
        }
        return nodes;
    }

    private static List<String> parseIps(JSONObject json) {
        List<String> ips = new ArrayList<>();
        JSONArray array = json == null ? null : json.optJSONArray("ips");
        for (int i = 0; array != null && i < array.length(); i++) {
            ips.add(array.optString(i));
        }
        return ips;
    }

    /** GETs CONFIG_URL + name; the body may come wrapped as UpdateHelper.parseBody accepts. */
    private static JSONObject fetch(String name) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(CONFIG_URL + name).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestProperty("Accept", "application/json");
            int code = conn.getResponseCode();
            // Any status outside 200 to 299, such as 304 or 404, is logged and treated the same as
            // a network failure.
            if (code < 200 || code >= 300) {
                Log.w(TAG, name + " HTTP " + code);
                return null;
            }
            return UpdateHelper.parseBody(UpdateHelper.readStream(conn.getInputStream()));
        } catch (Exception e) {
            Log.w(TAG, "fetch " + name + " failed: " + e.getMessage());
            return null;
        } finally {
            // The finally block also runs on the early return for a bad status, so each connection
            // is released.
            if (conn != null) conn.disconnect();
        }
    }
}
