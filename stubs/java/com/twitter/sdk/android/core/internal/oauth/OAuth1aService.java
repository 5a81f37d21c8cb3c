/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core.internal.oauth;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class OAuth1aService {

    private OAuth1aService() {
    }

    /**
     * Reads a form-encoded token answer (oauth_token, oauth_token_secret, and optionally
     * screen_name and user_id). Null when the text is null, cannot be decoded, or lacks the token
     * or its secret; a missing or non-numeric user_id reads as 0.
     */
    public static OAuthResponse parseAuthResponse(String body) {
        if (body == null) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                fields.put(name, value);
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
        String token = fields.get("oauth_token");
        String secret = fields.get("oauth_token_secret");
        if (token == null || secret == null) {
            return null;
        }
        long userId = 0L;
        String id = fields.get("user_id");
        if (id != null) {
            try {
                userId = Long.parseLong(id);
            } catch (NumberFormatException e) {
                userId = 0L;
            }
        }
        return new OAuthResponse(new TwitterAuthToken(token, secret), fields.get("screen_name"), userId);
    }
}
