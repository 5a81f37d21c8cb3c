package com.tortenor.mobile.gamesdk.unity;

public final class R {
    private R() {
    }

    public static final class style {
        public static int BaseSdkUnityTheme = 2131820771;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131951620;

        private xml() {
        }
    }
}
