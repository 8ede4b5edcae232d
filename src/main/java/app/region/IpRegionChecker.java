/*
 * Decides whether the device's public IPv4 address looks mainland Chinese and whether an allow
 * list exempts it. detectRegion tries fixed probe endpoints in order and stops at the first that
 * yields a known region, parsing each body as plain text or JSON. isIpAllowed matches an address
 * against single-address or CIDR entries. currentRegion and lastCheckTime form a process-wide
 * cache that callers read and write under a lock on this class.
 */
package app.region;

import android.content.Context;
import android.util.Log;

import com.BralaTec.vpnProxyz.ConfigManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.model.ProbeEndpoint;

/**
 * Best-effort IP region detection; the detected region and the time of the
 * last check are kept in memory so callers can reuse them for 10 minutes.
 */
public abstract class IpRegionChecker {

    /**
     * A zero lastCheckTime means no check has finished yet, which the cache test treats as
     * expired.
     */
    public static Region currentRegion = Region.UNKNOWN;
    public static long lastCheckTime = 0;

    public static final Pattern ipv4Pattern =
            Pattern.compile("\\b(\\d{1,3}(?:\\.\\d{1,3}){3})\\b");

    // format 1 = plain text body, format 2 = JSON body
    public static final ProbeEndpoint[] PROBE_URLS = new ProbeEndpoint[] {
            new ProbeEndpoint(1, "http://cip.cc"),
            new ProbeEndpoint(2, "https://ipinfo.io/json"),
            new ProbeEndpoint(1, "https://myip.ipip.net")
    };

    /**
     * Null, empty or unparsable input is never a match, and malformed entries are skipped rather
     * than failing the whole list.
     */
    public static boolean isIpInList(String ip, java.util.List<String> list) {
        if (ip == null || list == null || list.isEmpty()) return false;
        long ipLong = ipToLong(ip);
        if (ipLong < 0) return false;

        for (String entry : list) {
            if (entry == null) continue;
            entry = entry.trim();
            if (entry.isEmpty()) continue;

            String cidrIp = entry;
            int prefixLen = 32;

            // 支持 CIDR（如 "1.2.3.0/24"）
            int slash = entry.indexOf('/');
            if (slash >= 0) {
                try {
                    cidrIp = entry.substring(0, slash).trim();
                    prefixLen = Integer.parseInt(entry.substring(slash + 1).trim());
                } catch (NumberFormatException ignored) {
                    continue;
                }
            }

            long cidrLong = ipToLong(cidrIp);
            if (cidrLong < 0) continue;
            // Out-of-range prefixes are clamped instead of rejected, so /40 acts as /32, /-1 acts
            // as /0, and /0 matches any valid address.
            if (prefixLen < 0) prefixLen = 0;
            if (prefixLen > 32) prefixLen = 32;

            // 构造子网掩码（prefixLen=32 时掩成 -1 即全 0xFFFFFFFF）
            long mask = prefixLen == 0 ? 0L : (-1L << (32 - prefixLen)) & 0xFFFFFFFFL;
            if ((ipLong & mask) == (cidrLong & mask)) return true;
        }
        return false;
    }

    /** 把 IPv4 字符串转成 unsigned long；非法返回 -1 */
    public static long ipToLong(String ip) {
        if (ip == null) return -1;
        String[] parts = ip.split("\\.");
        if (parts.length != 4) return -1;
        long result = 0;
        for (String p : parts) {
            try {
                int v = Integer.parseInt(p);
                if (v < 0 || v > 255) return -1;
                result = (result << 8) | v;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        // The result fits in 32 bits, so a negative value can only mean invalid, and callers test
        // for exactly that.
        return result & 0xFFFFFFFFL;
    }

    public static boolean isIpAllowed(Context context, String ip) {
        try {
            ConfigManager cm = new ConfigManager(context);
            java.util.List<String> cloudList = cm.fetchAllowedPublicIpList();
            // A null fetch result, not an empty list, selects the saved copy, so an empty fetched
            // list allows nothing.
            boolean fromCloud = cloudList != null;
            java.util.List<String> list = fromCloud
                    ? cloudList
                    : cm.getSavedAllowedPublicIpList();
            android.util.Log.d("IpRegionChecker",
                    "AllowedPublicIP (fromCache=" + !fromCloud + "): " + list);
            return isIpInList(ip, list);
        } catch (Exception e) {
            android.util.Log.w("IpRegionChecker",
                    "allowed ip check failed: " + e.getMessage());
            return false;
        }
    }

    public static androidx.emoji2.text.s_2 detectRegion() {
        // Endpoints are tried in array order; a non-2xx status, a blank body, an exception, or a
        // result that is null or UNKNOWN moves on to the next one.
        for (ProbeEndpoint endpoint : PROBE_URLS) {
            HttpURLConnection conn = null;
            try {
                URL u = new URL(endpoint.url);
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("User-Agent", "Mozilla/5.0");

                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    android.util.Log.w("IpRegionChecker", endpoint.url + " HTTP " + code);
                    continue;
                }

                String body = readStream(conn.getInputStream());
                if (body == null || body.trim().isEmpty()) continue;

                androidx.emoji2.text.s_2 result = endpoint.format == 2
                        ? parseJsonRegion(body)
                        : parsePlainRegion(body);
                if (result != null && (Region) result.b != Region.UNKNOWN) {
                    return result;
                }
            } catch (Exception e) {
                android.util.Log.w("IpRegionChecker", "IP region check failed (" + endpoint.url + "): " + e.getMessage());
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        // When every probe fails the result is UNKNOWN with no IP, and the caller does not treat
        // that as mainland.
        return new androidx.emoji2.text.s_2(Region.UNKNOWN, 10, null);
    }

    public static String readStream(InputStream is) throws IOException {
        if (is == null) return "";
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    public static androidx.emoji2.text.s_2 parsePlainRegion(String body) {
        String responseIp = null;
        Matcher matcher = ipv4Pattern.matcher(body);
        while (matcher.find()) {
            String candidate = matcher.group(1);
            if (ipToLong(candidate) >= 0) {
                responseIp = candidate;
                break;
            }
        }

        // A missing IP is only logged; the location checks below still run and may return a region
        // with a null IP.
        if (responseIp == null) {
            android.util.Log.w("IpRegionChecker",
                    "no IPv4 parsed from plain body: " + body.replace('\n', ' ').trim());
        }

        // This check comes before the generic location labels, so a body that has both is reported
        // as mainland, unless it names Hong Kong, Macau or Taiwan, which count as OTHER as in the
        // JSON probe.
        if (body.contains("中国") && !body.contains("香港") && !body.contains("澳门")
                && !body.contains("台湾")) {
            return new androidx.emoji2.text.s_2(Region.MAINLAND_CHINA, 10, responseIp);
        }
        // Generic location labels show the body was readable but not mainland, so the region is
        // OTHER; a body with neither kind of text gives null, and the next probe is tried.
        if (body.contains("来自于") || body.contains("地址")
                || body.contains("归属地") || body.contains("From")
                || body.contains("Location")) {
            return new androidx.emoji2.text.s_2(Region.OTHER, 10, responseIp);
        }
        return null;
    }

    public static androidx.emoji2.text.s_2 parseJsonRegion(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // An empty ip string becomes null so it matches the plain parser's no-IP case.
            String responseIp = json.optString("ip", null);
            if (responseIp != null && responseIp.isEmpty()) responseIp = null;
            String countryCode = "";
            // Keys are checked in a fixed order and only the first one present is read, even if
            // its value is empty.
            if (json.has("country_code")) {
                countryCode = json.optString("country_code", "");
            } else if (json.has("country")) {
                countryCode = json.optString("country", "");
            } else if (json.has("countryCode")) {
                countryCode = json.optString("countryCode", "");
            }
            if (countryCode.isEmpty()) {
                return null;
            }
            // Matching is case-insensitive on a code or a name: "cn" or "CHINA" count as mainland,
            // and any other non-empty value such as "HK" counts as OTHER.
            if ("CN".equalsIgnoreCase(countryCode) || "China".equalsIgnoreCase(countryCode)) {
                return new androidx.emoji2.text.s_2(Region.MAINLAND_CHINA, 10, responseIp);
            }
            return new androidx.emoji2.text.s_2(Region.OTHER, 10, responseIp);
        } catch (Exception e) {
            android.util.Log.w("IpRegionChecker", "JSON parse failed: " + e.getMessage());
            return null;
        }
    }
}
