package com.tortenor.mobile.http;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int server_response_exception = 2131755530;
        public static int http_unknow_error = 2131755267;
        public static int server_return_abnormal_message = 2131755531;
        public static int http_404 = 2131755264;
        public static int http_contect_timeout = 2131755265;
        public static int http_unknow_host = 2131755268;
        public static int http_no_network = 2131755266;
    }
}
