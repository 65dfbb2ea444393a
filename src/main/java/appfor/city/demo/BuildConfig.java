package appfor.city.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "appfor.city.dubova";
    public static final String BUILD_TYPE = "oldRelase";
    public static final String FLAVOR = "dubova";
    public static final int VERSION_CODE = 69;
    public static final String VERSION_NAME = "2.8.1dubova";
}
