package com.tortenor.mobile.overseas.gamesdk.channel;

public final class R {
  private R() {
  }
}
