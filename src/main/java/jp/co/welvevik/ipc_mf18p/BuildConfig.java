package jp.co.welvevik.ipc_mf18p;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.incrementp.MapFanAssist";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "1.11.0";
  public static final String BUILD_NUMBER = "";
  public static final boolean ENABLED_DEBUG_DEV_AUTH = false;
}
