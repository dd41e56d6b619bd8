/*
 * Fixed storage locations, preference keys and Activity request codes for the trade package.
 */
package com.talvetra.gamesdk.trade;

import android.os.Environment;

final class Configs
{
  /**
   * Evaluated once at class load from external storage, so later mount changes are not reflected.
   */
  static final String PATH_SDCARD = Environment.getExternalStorageDirectory()
      .getAbsolutePath();

  static final String DIR_APPHOME = "immomosdk";

  static final String DIR_KID = "momo_xxxa";

  static final String DIR_APPCLOCK = "time";

  static final String DIR_APPCACHE = "cache";

  static final String FILE_NAME_FAST_TOKEN = "oooa";

  static final String FILE_NAME_FAST_NAME = "ooon";

  static final String LocalPath = "immomosdk";

  /**
   * Avoids a doubled slash. For example, "/storage/emulated/0" becomes
   * "/storage/emulated/0/immomosdk", and a root already ending in "/" gets the directory name
   * appended directly.
   */
  static final String PATH_APP_HOME = (!PATH_SDCARD.endsWith("/") ? PATH_SDCARD + "/"
      + "immomosdk"
      : new StringBuilder(String.valueOf(PATH_SDCARD)).append("immomosdk").toString());

  public static final String KEY_PAY_URL = "key_pay_url";

  public static final String KEY_APP_ID = "key_app_id";

  public static final String KEY_TRADE_NO = "key_trade_no";

  public static final String KEY_PRODUCT_ID = "key_product_id";

  /**
   * The request and routing codes are plain ints compared against incoming results; each value
   * here is distinct.
   */
  public static final int REQUESTCODE_PAY = 11113;

  public static final int H5PAY = 11111;

  public static final int OTHER_PAY = 11112;
  public static final int GOTO_WEB_TRADE = 100001;
  public static final int GOTO_IEP_TRADE = 100002;
  public static final String ACTION_SENDINTENT = "com.talvetra.action.smspay.send";
  public static final String UNIPAY_INF_NAME = "premessable.txt";
}
