package com.example.myapplication;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.example.myapplication";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.16";
    public static final int VERSION_CODE = 116;

    /** Backend API base URL — must end with '/'. */
    public static final String API_BASE_URL = "https://www.backend.example/";
}
