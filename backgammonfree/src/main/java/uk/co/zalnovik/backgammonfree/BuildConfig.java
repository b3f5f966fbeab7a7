package uk.co.zalnovik.backgammonfree;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "uk.co.zalnovik.backgammon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "paidProd";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "4.03";
  // Field from product flavor: paid
  public static final String FLAVOR_version = "paid";
  // Field from build type: prod
  public static final String FLAVOR_buildtype = "prod";
}
