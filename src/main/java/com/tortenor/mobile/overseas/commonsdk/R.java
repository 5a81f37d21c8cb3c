package com.tortenor.mobile.overseas.commonsdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int overseas_loading = 2131231096;
    }

    public static final class id {
        private id() {
        }

        public static int overseas_loading_git_img_id = 2131297012;
    }

    public static final class layout {
        private layout() {
        }

        public static int overseas_sdkloading = 2131493123;
    }

    public static final class style {
        private style() {
        }

        public static int overseas_dialog = 2131821348;
    }
}
