package com.example.myapplication.data.remote;

/** Answer of the update check. */
public class AppUpdateDto {
    public int versionCode;
    public int publishedVersionCode;
    public boolean upToDate;
    public String downloadUrl;
}
