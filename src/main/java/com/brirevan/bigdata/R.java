package com.brirevan.bigdata;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name=0x7f10017e;
    private string() {}
  }

  public static final class layout {
    public static final int activity_test=0x7f0c0059;
    private layout() {}
  }

  public static final class drawable {
    public static final int xtc_small_icon=0x7f080361;
    private drawable() {}
  }

}
