package com.zalvoto.f_tvt_log;

public final class R {

  private R() {
  }
}
