package com.tortenor.mobile.overseas.share;

public final class R {
  private R() {
  }

  public static final class string {
    public static int overseas_share_app_not_install = 0x7f1001e1;

    public static int overseas_share_cancel = 0x7f1001e2;

    public static int overseas_share_complete = 0x7f1001e3;

    public static int overseas_share_error = 0x7f1001e4;

    public static int overseas_share_image_no_exist = 0x7f1001e5;

    public static int overseas_share_read_write_error = 0x7f1001e6;

    private string() {
    }
  }

  public static final class xml {
    public static int share_file_provider_paths = 0x7f130005;

    private xml() {
    }
  }
}
