package com.melredor.android;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.melredor.android.debug";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0-local-debug";
    public static final String MELREDOR_API_BASE_URL = "https://api.service.example";
    public static final String MELREDOR_GOOGLE_CLIENT_ID = "";
    public static final String MELREDOR_CERT_PINS = "";
}
