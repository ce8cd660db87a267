package lk.payhere.pos;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "lk.payhere.pos";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "LIVE";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.6.live";
  public static final String DEFAULT_URL = "https://www.payhere.lk/api/merchant_api/";
}
