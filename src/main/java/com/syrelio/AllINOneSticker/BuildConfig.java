package com.syrelio.AllINOneSticker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.BirthDaySticker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String cp_id = "us-east-1:YOUR_IDENTITY_POOL_ID";
  public static final String cp_reg = "us-east-1";
  public static final String b_id = "YOUR_BUCKET_NAME";
  public static final String b_reg = "us-east-1";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.example.BirthDaySticker.provider.StickerContentProvider";
}
