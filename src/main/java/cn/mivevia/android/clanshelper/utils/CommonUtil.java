/*
 * Static helpers for an Android app: formatting and parsing dates, durations and numbers; reading
 * device, network and version details; clipboard, keyboard and screen-size utilities; building
 * headers and launch intents for the in-game screen; and sending analytics events split by user
 * group. The class holds no state of its own. Methods that need the current user read it from
 * SessionHelper.getUser(). getHeaders and getHelloMsg call methods on that user directly, while
 * abTestUmeng checks for null first. Several helpers chain: goGame builds its payload through
 * getHelloMsg, the ID hashes go through md5Decode32, the time parsers go through
 * convertStringToInt, and the analytics overloads add a group prefix from getTestAOrB.
 */
package cn.mivevia.android.clanshelper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.mivevia.android.clanshelper.activity.InGameActivity;
import cn.mivevia.android.clanshelper.activity.WebviewActivity;
import cn.mivevia.android.clanshelper.bean.User;

import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.Injector;
import com.bytedance.bdtracker.SessionHelper;
import com.lzy.okgo.model.HttpHeaders;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
  /**
   * Passes a null keyword, which the String overload treats the same as an empty one.
   */
  public static void abTestUmeng(Context context, String eventId) {
    abTestUmeng(context, eventId, null);
  }

  /**
   * Returns true if anything already exists at the path, since only exists() is checked; otherwise
   * it returns whether mkdirs created the path and any missing parents.
   */
  public static boolean checkDirs(String path) {
    File file = new File(path);
    if (!file.exists()) {
      return file.mkdirs();
    }
    return true;
  }

  /**
   * Always formats two decimals in the default locale, so 3.14159f gives "3.14", and a
   * comma-decimal locale gives "3,14".
   */
  public static String convertFloat(float num) {
    return String.format("%.2f", num);
  }

  /**
   * Formats epoch milliseconds in the device's default time zone.
   */
  public static String convertLongDateToString(long createDate, String pattern) {
    Date date = new Date(createDate);

    SimpleDateFormat format = new SimpleDateFormat(pattern);
    TimeZone timeZone = TimeZone.getDefault();

    format.setTimeZone(timeZone);
    return format.format(date);
  }

  public static String convertSecondsToTimer(int seconds) {
    // Less than 60 seconds rounds up to "1分钟".
    if (seconds <= 0) return "0";
    // Partial minutes round up, and a zero minute part is left out once hours are written.
    StringBuffer temp = new StringBuffer();
    int hour = seconds / 3600;
    if (hour > 0) {
      temp.append(hour).append("小时");
    }

    int minute = (seconds % 3600) / 60;
    int second = (seconds % 3600) % 60;

    // Minutes are printed when non-zero or when no hour part was written, so 7200 gives "2小时"
    // alone. The leftover seconds round up only inside this branch, so 3630 gives "1小时" with the
    // 30 seconds dropped.
    if (minute > 0 || temp.length() == 0) {
      minute = second > 0 ? minute + 1 : minute;
      temp.append(minute).append("分钟");
    }

    // Rounding up can push minutes to 60: 7199 s gives 1 hour, 59 minutes and 59 seconds, which
    // becomes 60 minutes. The buffer is then rewritten as "2小时" instead of "1小时60分钟".
    if (minute == 60) {
      temp.setLength(0);
      temp.append(hour + 1).append("小时");
    }
    return temp.toString();
  }

  /**
   * Gives "MM:SS" under an hour and "HH:MM:SS" from one hour on, zero-padding each part below 10.
   * For example, 125 gives "02:05" and 3725 gives "01:02:05".
   */
  public static String convertSecondsToTimerSeconds(int seconds) {
    if (seconds <= 0) return "00:00";
    StringBuffer temp = new StringBuffer();
    int hour = seconds / 3600;
    if (hour > 0) {
      if (hour < 10) {
        temp.append("0").append(hour).append(":");
      } else {
        temp.append(hour).append(":");
      }
    }

    int minute = (seconds % 3600) / 60;
    if (minute < 10) {
      temp.append("0").append(minute).append(":");
    } else {
      temp.append(minute).append(":");
    }

    int second = (seconds % 3600) % 60;

    if (second < 10) {
      temp.append("0").append(second);
    } else {
      temp.append(second);
    }
    return temp.toString();
  }

  /**
   * Parses in the default time zone. Null arguments or a ParseException return 0, the same value
   * as the epoch itself.
   */
  public static long convertStrDateToLong(String strDate, String pattern) {
    if (strDate == null || pattern == null) {
      return 0;
    }
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(pattern);
      Date date = sdf.parse(strDate);
      return date.getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  /**
   * Unlike convertStrDateToLong, this parses in the fixed Asia/Shanghai zone and returns null on a
   * ParseException, so callers must check for null.
   */
  public static Date convertStrdateToDate(String strDate, String pattern) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

    Date date = null;
    try {
      date = simpleDateFormat.parse(strDate);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  /**
   * Null, empty, non-numeric or out-of-range input is logged and gives 0, the same as parseInt
   * below.
   */
  public static int convertStringToInt(String value) {
    int num = 0;
    try {
      num = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      MyLog.printError(e);
    }
    return num;
  }

  /**
   * Any failure, including a missing clipboard service, is reported as false instead of thrown.
   */
  public static boolean copy(Context context, String data) {
    try {
      ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clipData = ClipData.newPlainText("Label", data);
      clipboardManager.setPrimaryClip(clipData);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  //dp转px方法
  public static int dp2px(Context context, int dpVal) {
    // Multiplies by display density and truncates toward zero, so 10 dp at density 2.75 gives 27
    // px.
    return (int) (dpVal * context.getResources().getDisplayMetrics().density);
  }

  public static int extractNumberInText(String text) {
    if (text == null) return 0;

    // All non-digits are removed before parsing, so "Lv 12 / 3" gives 123. Text with no digits, or
    // more than ten digits, gives 0 through parseInt.
    return CommonUtil.parseInt(text.replaceAll("[^0-9]", ""));
  }

  public static String getAndroidID(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String getAndroidIdMd5(Context context) {
    // A null or empty Android ID hashes to "".
    return md5Decode32(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
  }

  /**
   * Reads an "errorCode" from the first callback argument. A JSONObject argument is read directly.
   * A String argument is parsed only if it contains the key with a quoted string value, so
   * {"errorCode":5} sent as text is not parsed. Exception arguments are logged and written to the
   * log file, and every path that does not find the key ends at "-1".
   */
  public static String getArgsCode(Object... args) {
    if(args[0] instanceof Exception){
      Exception e = (Exception) args[0];
      MyLog.printError(e);
      Log.e("MyLog", "getArgsCode ", e);
      MyLog.writeLog("Exception: " + e.getMessage());
      MyLog.writeLog(e.getMessage(),true);
    }else {
      if (args != null && args.length > 0) {
        if (args[0] instanceof String) {
          String result = args[0].toString();
          MyLog.print("getArgsText result:" + result);
          if (result.contains("\"errorCode\":\"")) {
            try {
              JSONObject jsonObject = new JSONObject(result);
              return jsonObject.getString("errorCode");
            } catch (JSONException e) {
              MyLog.printError(e);
            }
          }
        } else if (args[0] instanceof JSONObject) {
          MyLog.print("getArgsText JSONObject:" + args[0].toString());
          JSONObject jsonObject = (JSONObject) args[0];
          try {
            return jsonObject.getString("errorCode");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          MyLog.print("getArgsText object:" + Arrays.toString(args));
        }
      }
    }
    MyLog.print("getArgsText object:" + Arrays.toString(args));
    return "-1";
  }

  /**
   * Works like getArgsCode but reads "msg" and returns null when nothing is found. A String
   * argument always returns a value: the "msg" field when present and parseable, otherwise the raw
   * text. Exception arguments give null.
   */
  public static String getArgsText(Object... args) {
    if (args != null && args.length > 0) {
      if(args[0] instanceof Exception){
        Exception e = (Exception) args[0];
        MyLog.printError(e);
        MyLog.writeLog("[getArgsText Exception args:]"+e.getMessage());
      }else {
        if (args[0] instanceof String) {
          String result = args[0].toString();
          MyLog.print("getArgsText result:" + result);
          if (result.contains("\"msg\":\"")) {
            try {
              JSONObject jsonObject = new JSONObject(result);
              // If parsing fails, result still holds the original text, which is returned.
              result = jsonObject.getString("msg");
            } catch (JSONException e) {
              MyLog.printError(e);
            }
          }
          MyLog.writeLog("[getArgsText String args:]"+args[0]);
          return result;
        } else if (args[0] instanceof JSONObject) {
          MyLog.print("getArgsText JSONObject:" + args[0].toString());
          MyLog.writeLog("[getArgsText JSONObject args:]"+args[0].toString());
          JSONObject jsonObject = (JSONObject) args[0];
          try {
            return jsonObject.getString("msg");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          MyLog.print("getArgsText object:" + args);
          MyLog.writeLog("[getArgsText other args:]"+args[0].toString());
        }
      }
    }
    MyLog.print("getArgsText object:" + args);
    return null;
  }

  //设备唯一id
  @SuppressLint("MissingPermission")
  public static String getDeviceID(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String imei = null;
    String simSerialNumber = null;
    String secureAndroidId = null;
    String deviceId = null;
    try {
      if (telephonyManager != null) {
        imei = telephonyManager.getDeviceId();
        simSerialNumber = telephonyManager.getSimSerialNumber();
      }
      if (imei != null && simSerialNumber != null) {
        secureAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(secureAndroidId.hashCode(), ((long) imei.hashCode() << 32) | simSerialNumber.hashCode());
        deviceId = deviceUuid.toString();
      } else {
        deviceId = imei;
      }

    } catch (Exception ex) {
      MyLog.printError(ex);
      CrashReport.postCatchedException(ex);
    }
    if (TextUtils.isEmpty(deviceId)) {
      AppSettings prefs = Injector.get(context, AppSettings.class);
      deviceId = prefs.getMyDeviceId();

      if (TextUtils.isEmpty(deviceId)) {
        String androidId = getAndroidID(context);
        MyLog.print("androidId:" + androidId);

        if (TextUtils.isEmpty(androidId)) {
          // Only this random ID is saved, so later calls find it in AppSettings. An Android ID
          // chosen one step earlier is returned without being saved.
          deviceId = UUID.randomUUID().toString().replace("-", "");

          prefs.setMyDeviceId(deviceId);
        } else {
          deviceId = androidId;
        }
      }
    }

    return deviceId;
  }

  public static int[] getDisplaySize(Activity activity) {
    int[] displaySize = new int[2];
    Point outPoint = new Point();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

      activity.getWindowManager().getDefaultDisplay().getRealSize(outPoint);
    } else {
      // 传统方式获取宽高
      activity.getWindowManager().getDefaultDisplay().getSize(outPoint);
    }
    // The larger side always goes first, so a 1080x2340 portrait screen gives {2340, 1080} in
    // either orientation.
    int widthScreen = outPoint.x;
    int heightScreen = outPoint.y;
    //设置为竖屏显示
    if (widthScreen > heightScreen) {
      displaySize[0] = widthScreen;
      displaySize[1] = heightScreen;
    } else {
      displaySize[0] = heightScreen;
      displaySize[1] = widthScreen;
    }
    return displaySize;
  }

  /**
   * 获取到日期
   *
   * @param numberDay 增加天数
   * @return 如：yyyy-MM-dd
   */
  public static String getDueDate(int numberDay) {
    // Kept as long so numberDay * addTime is computed in long arithmetic; for example, 7 days adds
    // 604,800,000 ms. A negative count gives past dates.
    long addTime = 24 * 60 * 60 * 1000;
    addTime = System.currentTimeMillis() + numberDay * addTime;

    return convertLongDateToString(addTime, "yyyy-MM-dd");
  }

  /**
   * Drops the fraction when it is within 0.001 of the truncated value, so 5.0004f gives "5" and
   * -2.0005f gives "-2". Values just below an integer are not caught: 4.9996f with decimal 2 gives
   * "5.00".
   */
  public static String getFloatOrInt(float f, int decimal) {
    int i = (int) f;
    float v = f - i;
    if (v >= 0f && v < 0.001f) {
      return String.valueOf(i);
    } else if (v < 0f && v > -0.001f) {
      return String.valueOf(i);
    } else {
      return String.format("%." + decimal + "f", f);
    }
  }

  /**
   * The token comes from the session user, and the game header names the target.
   */
  public static HttpHeaders getHeaders(String game) {
    HttpHeaders headers = new HttpHeaders();
    headers.put("token", SessionHelper.getUser().getToken());
    headers.put("game", game);
    return headers;
  }

  /**
   * Fills the greeting from the session user and the call flags. Screen resolution, remaining
   * time, app name, restart flag and room ID are fixed values.
   */
  public static CoordinatorClient.HelloUserArgs getHelloMsg(String game, boolean noStream, boolean startAirtest, boolean isGameLogin, String instanceId) {
    User user = SessionHelper.getUser();
    CoordinatorClient.HelloUserArgs arg = new CoordinatorClient.HelloUserArgs();
    arg.game = game;
    arg.screenRes = "720x1280";
    arg.userId = user.getUid();
    arg.timeLeft = 10000f;
    String language = Locale.getDefault().getLanguage();
    // Only "zh" languages map to "zh-CN"; every other language falls back to "en-US".
    if (language.startsWith("zh")) {
      arg.userLanguage = "zh-CN";
    } else if (language.startsWith("en")) {
      arg.userLanguage = "en-US";
    } else {
      arg.userLanguage = "en-US";
    }
    arg.restartGame = false;
    arg.joinRoomId = "";
    arg.token = user.getToken();
    arg.instanceId = instanceId;
    arg.noStream = noStream;
    arg.startAirtest = startAirtest;
    arg.appName = "ClansHelper";

    MyLog.print("isGameLogin:" + isGameLogin + "; noStream:" + noStream + "; startAirtest:" + startAirtest);
    // Tunnelling is on only for this one game package, when isGameLogin is true and startAirtest
    // is false. Every other combination sets it false.
    if (!"com.tencent.tmgp.supercell.clashofclans".equals(game) || !isGameLogin) {
      arg.tunnelTraffic = false;
    } else {
      if (startAirtest) {
        arg.tunnelTraffic = false;
      } else {
        arg.tunnelTraffic = true;
      }
    }
    return arg;
  }

  @SuppressLint("MissingPermission")
  public static String getImeiMd5(Context context) {
    // A missing telephony service or a failed read leaves imei null, which md5Decode32 turns into
    // "".
    String imei = null;

    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    try {
      if (telephonyManager != null) {
        imei = telephonyManager.getDeviceId();
      }

    } catch (Exception ex) {
      MyLog.printError(ex);
    }
    return md5Decode32(imei);
  }

  /**
   * 时间转分钟
   *
   * @param time 时间
   */
  public static int getMinutesFromTime(String time) {
    // Needs at least three colon-separated parts, so "01:30:00" gives 90 and ignores seconds,
    // while "01:30" gives 0.
    String timeParts[] = time.split(":");

    if (timeParts.length > 2) {
      int hour = CommonUtil.convertStringToInt(timeParts[0]);
      int minute = CommonUtil.convertStringToInt(timeParts[1]);

      return hour * 60 + minute;
    }
    return 0;
  }

  public static String getResourceWan(String resource) {
    if (resource == null) return "";

    // Cuts the last four characters without rounding and appends 万, so "123456" gives "12万", while
    // "1234" is returned unchanged.
    int size = resource.length();
    return (size > 4) ? resource.substring(0, size - 4) + "万" : resource;
  }

  public static String getSdcardPath(Context context) {
    File sdDir = null;
    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
    if (sdCardExist) {
      sdDir = Environment.getExternalStorageDirectory();
    } else {
      // Falls back to the app's internal cache directory when external storage is not mounted.
      sdDir = context.getCacheDir();
    }
    return sdDir.toString();
  }

  /**
   * 时间转秒
   *
   * @param time 时间
   */
  public static int getSecondsFromTime(String time) {
    // Needs three parts, like getMinutesFromTime, so "01:02:03" gives 3723. Non-numeric parts
    // count as 0.
    String timeParts[] = time.split(":");

    if (timeParts.length > 2) {
      int hour = CommonUtil.convertStringToInt(timeParts[0]);
      int minute = CommonUtil.convertStringToInt(timeParts[1]);
      int second = CommonUtil.convertStringToInt(timeParts[2]);

      return hour * 3600 + minute * 60 + second;
    }
    return 0;
  }

  public static String getStringDateTime() {
    Date date = new Date();
    // Uses the default time zone and locale, to the second.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return sdf.format(date);
  }

  public static String getTestAOrB(String uid) {
    if (TextUtils.isEmpty(uid)) return "";

    // A uid that is not a valid int parses to 0 and lands in group "a". A negative odd uid gives
    // remainder -1 and lands in "b".
    int num = CommonUtil.convertStringToInt(uid);

    return (num % 2 == 0) ? "a" : "b";
  }

  /**
   * 秒数转为分钟或小时文本
   *
   * @param seconds 秒数
   */
  public static String getTimeText(int seconds) {
    // Under an hour, minutes are truncated, so 119 s gives "1分钟" and 59 s gives "0分钟". From an
    // hour on, the value is hours rounded half-up to one decimal, so 5400 s gives 1 + 1800/3600 =
    // 1.5, shown as "1.5小时".
    if (seconds <= 0) return "0分钟";

    if (seconds < 60 * 60) {
      return (seconds / 60) + "分钟";
    } else {
      float hours = (seconds / 60 / 60) + (seconds % 3600) * 1.0f / 60 / 60;
      return CommonUtil.keepFloat(hours, 1) + "小时";
    }
  }

  /**
   * 获取版本号
   */
  public static int getVersionCode(Context context) {
    // Returns 0 if the app's own package info cannot be found.
    try {
      return context.getPackageManager().
          getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * 获取版本信息
   */
  public static String getVersionName(Context context) {
    try {
      return context.getPackageManager().
          getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return "";
  }

  public static void goChat(Context context, String name, String id) {
  }

  public static void goGame(Context context, String game, boolean isFarming, boolean noStream, boolean startAirtest, boolean isGameLogin, String instanceId, String coordinatorConnect, int scaleValue) {
    Intent intent = new Intent();
    intent.setClass(context, InGameActivity.class);
    // The receiving activity must read these exact keys: "CODE_DATA", "coordinator", the farming
    // key, and the simple class name of the args.
    intent.putExtra("CODE_DATA", scaleValue);

    CoordinatorClient.HelloUserArgs arg = getHelloMsg(game, noStream, startAirtest, isGameLogin, instanceId);

    intent.putExtra("coordinator", "https://" + coordinatorConnect);
    intent.putExtra(InGameActivity.FARMING_STATE_KEY, isFarming);

    intent.putExtra(CoordinatorClient.HelloUserArgs.class.getSimpleName(), arg);

    context.startActivity(intent);
  }

  public static void hideSoftKeyboard(Activity activity) {
    // Nothing happens when no view has focus, since the window token comes from the focused view.
    View view = activity.getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  public static boolean isMobile(String value) {
    // The length check runs before the regex. The pattern then requires a leading 13 through 19
    // followed by nine more digits.
    if (value == null || value.length() != 11) return false;

    return Pattern.matches("^((13)|(14)|(15)|(16)|(17)|(18)|(19))\\d{9}$", value);
  }

  /**
   * 判断网络是否是可用状态
   *
   * @param context 上下文
   */
  public static boolean isNetworkAvailable(final Context context) {
    final ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Reports only whether a network is possible. isNetworkConnected below is stricter and
    // requires the CONNECTED state.
    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo != null) {
      return networkInfo.isAvailable();
    }
    return false;
  }

  /**
   * 判断网络是否打开
   */
  public static boolean isNetworkConnected(Context context) {
    boolean result = false;
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      if (networkInfo != null && networkInfo.isConnected()
          && networkInfo.getState() == NetworkInfo.State.CONNECTED)
        result = true;
    }
    return result;
  }

  /**
   * Returns 0 for Wi-Fi, 1 for mobile data, and -1 when disconnected, when there is no manager, or
   * for any other network type.
   */
  public static int isWifi(Context context) {
    int isWifi = -1;
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      if (networkInfo != null && networkInfo.isConnected()
          ) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          isWifi = 0;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          isWifi = 1;
        }
      }
    }
    return isWifi;
  }

  public static float keepFloat(float from, int scale) {
    // new BigDecimal(float) uses the float's exact binary value, so a value that prints ending in
    // 5 can round down when it is stored just below the midpoint. The result is converted back to
    // float, so it stays approximate; for example, 1.56f at scale 1 gives 1.6.
    BigDecimal b = new BigDecimal(from);
    //scale保留的小数位数，四舍五入
    return b.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();   //为最终结果
  }

  public static String md5Decode32(String content) {
    // Null or empty input gives "". Otherwise the result is the 32-character lowercase hex MD5 of
    // the UTF-8 bytes. Java guarantees both MD5 and UTF-8, so the checked exceptions are only
    // rethrown unchecked.
    if (TextUtils.isEmpty(content)) return "";

    byte[] hash;
    try {
      hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("NoSuchAlgorithmException", e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("UnsupportedEncodingException", e);
    }
    StringBuilder hex = new StringBuilder(hash.length * 2);
    for (byte b : hash) {
      // The mask stops sign extension, so byte -1 gives "ff". Bytes below 0x10 get a leading "0"
      // because toHexString drops it.
      if ((b & 0xFF) < 0x10)
        hex.append("0");
      hex.append(Integer.toHexString(b & 0xFF));
    }
    return hex.toString();
  }

  public static void openUrl(Context context, String url) {
    // The URL opens in the app's own web view activity through the "TAG_URL" extra.
    Intent intent = new Intent(context, WebviewActivity.class);
    intent.putExtra("TAG_URL", url);

    context.startActivity(intent);
  }

  public static int parseInt(String text) {
    int result = 0;
    try {
      result = Integer.parseInt(text);
    } catch (NumberFormatException e) {
      MyLog.printError(e);
    }
    return result;
  }

  public static void showKeyboard(Context context, EditText editText) {
    // Focus is requested first because the input method shows only for the focused view.
    // SHOW_IMPLICIT lets the system decline to show it.
    editText.requestFocus();
    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }

  public static void startSettingActivity(@NonNull Activity activity, int requestCode) {
    try {
      // Opens this app's system details screen. A failure, such as no activity to handle the
      // intent, is printed and ignored.
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      activity.startActivityForResult(intent, requestCode);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void umengUser(Context context, String key, boolean value) {
    // Records the flag as "new" or "old" with no group prefix, unlike abTestUmeng.
    MobclickAgent.onEvent(context, key, (value ? "new" : "old"));
  }

  public static void abTestUmeng(Context context, String eventId, boolean isNew) {
    abTestUmeng(context, eventId, (isNew ? "new" : "old"));
  }

  public static void umengUser(Context context, String key, String kw, boolean value) {
    MobclickAgent.onEvent(context, key, kw + (value ? "new" : "old"));
  }

  public static void abTestUmeng(Context context, String eventId, String kw) {
    if (SessionHelper.getUser() == null) {
      if (TextUtils.isEmpty(kw)) {
        MobclickAgent.onEvent(context, eventId);
      } else {
        MobclickAgent.onEvent(context, eventId, kw);
      }
      return;
    }

    String from = TextUtils.isEmpty(kw) ? "" : kw;

    // A logged-in user gets the group letter before the keyword, so uid "1001" with kw "new" gives
    // "bnew". A null keyword adds nothing.
    MobclickAgent.onEvent(context, eventId, getTestAOrB(SessionHelper.getUser().getUid()) + from);
  }

  /**
   * 时间转小时
   *
   * @param time 时间
   */
  public static String getTimeText(String time) {
    if (time == null) return null;

    String timeParts[] = time.split(":");
    String hourText = "";
    if (timeParts.length > 2) {

      String hour = timeParts[0];
      if (hour.startsWith("0")) hour = hour.substring(1);
      String minute = timeParts[1];
      if (minute.startsWith("0")) minute = minute.substring(1);

      hourText = (TextUtils.isEmpty(hour)) ? "" : hour + "小时";
      hourText += (TextUtils.isEmpty(minute)) ? "0分钟" : minute + "分钟";

      return hourText;
    }
    return null;
  }
}
