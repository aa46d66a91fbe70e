/*
 * Holds shared constants: key names read from version-check data, a payment app ID, and a mutable
 * payment result flag.
 */
package com.melmedex.app.balekanapp.util.mannage;

/**
 * 常量信息管理类
 */
public class Constants {

    /*********************** 检查新版本*******************/
    public static final String APK_DOWNLOAD_URL = "url";
    public static final String APK_UPDATE_CONTENT = "lastSupportVer";
    public static final String APK_VERSION_CODE = "ver";

    //微信支付ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //微信支付回执标记
    public static int WEI_XIN_PAY_RESULT = 0;
}
