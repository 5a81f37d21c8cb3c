package com.tortenor.mobile.overseas.service;

public final class R {
  private R() {
  }
}
