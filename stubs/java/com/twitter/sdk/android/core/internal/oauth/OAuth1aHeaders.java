/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core.internal.oauth;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.twitter.sdk.android.core.internal.network.UrlUtils.percentEncode;

/** Builds OAuth 1.0a Authorization headers signed with HMAC-SHA1 (RFC 5849). */
public class OAuth1aHeaders {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The "OAuth ..." header value for a request, with a fresh nonce and the current time.
     *
     * @param authToken  the token to sign with, or null (no oauth_token, empty token secret)
     * @param callback   the oauth_callback value, or null to leave it out
     * @param url        the request URL; its query parameters are signed too
     * @param postParams form body parameters to sign, or null
     */
    public String getAuthorizationHeader(TwitterAuthConfig authConfig, TwitterAuthToken authToken, String callback,
            String method, String url, Map<String, String> postParams) {
        TreeMap<String, String> oauth = new TreeMap<>();
        if (callback != null) {
            oauth.put("oauth_callback", callback);
        }
        oauth.put("oauth_consumer_key", authConfig.getConsumerKey());
        oauth.put("oauth_nonce", nonce());
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000L));
        if (authToken != null && authToken.getToken() != null) {
            oauth.put("oauth_token", authToken.getToken());
        }
        oauth.put("oauth_version", "1.0");

        URI uri = URI.create(url);
        String baseString = method.toUpperCase(Locale.ROOT) + "&" + percentEncode(baseUri(uri)) + "&"
                + percentEncode(normalizedParameters(oauth, uri.getRawQuery(), postParams));
        String key = percentEncode(authConfig.getConsumerSecret()) + "&"
                + percentEncode(authToken == null ? null : authToken.getSecret());
        oauth.put("oauth_signature", hmacSha1(key, baseString));

        StringBuilder header = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> entry : oauth.entrySet()) {
            if (header.length() > "OAuth ".length()) {
                header.append(", ");
            }
            header.append(percentEncode(entry.getKey())).append("=\"").append(percentEncode(entry.getValue()))
                    .append('"');
        }
        return header.toString();
    }

    /** RFC 5849 3.4.1.2: lower-case scheme and host, port only if not the default, no query. */
    private static String baseUri(URI uri) {
        String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        StringBuilder base = new StringBuilder(scheme).append("://").append(uri.getHost().toLowerCase(Locale.ROOT));
        int port = uri.getPort();
        if (port != -1 && !(port == 80 && scheme.equals("http")) && !(port == 443 && scheme.equals("https"))) {
            base.append(':').append(port);
        }
        String path = uri.getRawPath();
        base.append(path == null || path.isEmpty() ? "/" : path);
        return base.toString();
    }

    /**
     * RFC 5849 3.4.1.3.2: every OAuth, query and body parameter, names and values
     * percent-encoded, sorted by name then value, joined as name=value with "&".
     */
    private static String normalizedParameters(Map<String, String> oauth, String rawQuery,
            Map<String, String> postParams) {
        List<String[]> params = new ArrayList<>();
        for (Map.Entry<String, String> entry : oauth.entrySet()) {
            params.add(new String[] {percentEncode(entry.getKey()), percentEncode(entry.getValue())});
        }
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = formDecode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : formDecode(pair.substring(eq + 1));
                params.add(new String[] {percentEncode(name), percentEncode(value)});
            }
        }
        if (postParams != null) {
            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                params.add(new String[] {percentEncode(entry.getKey()), percentEncode(entry.getValue())});
            }
        }
        params.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder joined = new StringBuilder();
        for (String[] param : params) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(param[0]).append('=').append(param[1]);
        }
        return joined.toString();
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nonce() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder(32);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
