package cn.com.prirarix.rcd.uws;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.prirarix.rcd.uws";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.3.81";
  public static final int VERSION_CODE = 6;
}
