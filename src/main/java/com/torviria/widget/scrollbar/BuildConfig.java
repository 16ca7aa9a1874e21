package com.torviria.widget.scrollbar;

/**
 * 不要在此文件写任何代码！会被自动化编译机制覆写
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.scrollbar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "demesticAndroid_35";
  public static final String FLAVOR_platform = "android_35";
  public static final String FLAVOR_area = "demestic";
  public static final String TAG_FLAVORS="Demestic";
  public static final String BUILD_TIME = "周三 下午 2025-03-05 20:30:46.959 CST +0800";

  //current model
  public static final int CUR_MODEL = 100;


  //current vmodel
  public static final int CUR_VMODEL = 100;


  //model value
  public static final int MODEL1 = 1;
  public static final int MODEL2 = 2;
  public static final int MODEL3 = 3;
  public static final int MODEL4 = 4;
  public static final int MODEL5 = 5;

  public static final int VMODEL0_1 = 1;
  public static final int VMODEL1 = 10;
  public static final int VMODEL2 = 20;
  public static final int VMODEL3 = 30;
  public static final int VMODEL4 = 40;
  public static final int VMODEL5 = 50;

  // Field from build type: release
  public static final String AAR_NAME = "vscrollbar";
  public static final String AAR_VERSION = "5.1.1.1";
  public static final String LOG_TAG = "vscrollbar_5.1.1.1";
}
