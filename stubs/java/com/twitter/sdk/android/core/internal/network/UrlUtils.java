/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core.internal.network;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UrlUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private UrlUtils() {
    }

    /**
     * The parameters of the URI's query, in order; a later duplicate name replaces the earlier
     * value, and a name without "=" gets "". With decode, names and values are form-decoded
     * ("+" is a space, %XX a UTF-8 byte; a malformed %XX throws IllegalArgumentException);
     * without, they are kept as they appear in the URI.
     */
    public static Map<String, String> getQueryParams(URI uri, boolean decode) {
        Map<String, String> params = new LinkedHashMap<>();
        String query = uri.getRawQuery();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                name = formDecode(name);
                value = formDecode(value);
            }
            params.put(name, value);
        }
        return params;
    }

    /**
     * RFC 3986 percent-encoding of the text's UTF-8 bytes: letters, digits and "-", ".", "_", "~"
     * stay, every other byte becomes %XX (upper-case hex). Null gives "".
     */
    public static String percentEncode(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(s.length());
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                out.append(c);
            } else {
                out.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
            }
        }
        return out.toString();
    }

    /** Form decoding: "+" is a space, %XX a UTF-8 byte. */
    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
