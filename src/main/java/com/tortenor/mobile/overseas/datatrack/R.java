package com.tortenor.mobile.overseas.datatrack;

public final class R {
  private R() {
  }

  public static final class array {
    public static int datatrack_url = 0x7f030004;

    private array() {
    }
  }
}
