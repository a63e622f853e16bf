/*
 * Bridges Dart and Android over a single MethodChannel named livecloud/native. registerWith
 * creates the channel on the engine's Dart executor and installs an instance as its handler, and
 * onMethodCall then dispatches by method name to splash control, app and device info, password and
 * text encryption, cookies, contacts, images, downloads, APK install and traffic statistics. Each
 * matched branch replies at once except downloadFile, which replies later from a download
 * callback. The channel and the Activity are static fields shared by all instances, so
 * registerWith must run before Dart calls arrive.
 */
package com.dradenia.livecloud.flutternative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.dradenia.livecloud.BuildConfig;
import com.dradenia.livecloud.model.CardsInfo;
import com.dradenia.livecloud.model.LoginConfig;
import com.dradenia.livecloud.splash.SplashScreen;
import com.dradenia.livecloud.utils.CryptoUtil;
import com.dradenia.livecloud.utils.DecodeUtils;
import com.dradenia.livecloud.utils.DeviceUtils;
import com.dradenia.livecloud.utils.ImageToFile;
import com.dradenia.livecloud.utils.LogUtil;
import com.dradenia.livecloud.utils.LoginTicketUtils;
import com.dradenia.livecloud.utils.NetworkSpeedMonitor;
import com.dradenia.livecloud.utils.RemoteUtil;
import com.dradenia.livecloud.utils.StringUtils;
import com.dradenia.livecloud.utils.file.FileUtil;
import com.dradenia.livecloud.utils.file.OnRemoteSuccessListener;

import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterNativePlugin implements MethodChannel.MethodCallHandler {
    /**
     * MethodChannel 实例
     */
    static MethodChannel channel;
    /**
     * 注册的 CHANNEL key
     */
    public static String CHANNEL= "livecloud/native";

    /**
     * Holds the Activity passed to the newest constructor; every branch of onMethodCall uses it as
     * its context.
     */
    private static Activity mActivity;
    /**
     * Type codes compared with LoginConfig.getEncryptType in encryptPassword; codes 2 and 3 take
     * the same MD5-then-AES path, and code 1 takes the double HMAC path only when a salt is
     * present.
     */
    int ENCTYPE_HMAC_MD5=1;    // HMAC_MD5
    int ENCTYPE_MD5_SHA=2;    // MD5+AES
    int ENCTYPE_SM4=3;

    /**
     * Plugin中注册个各自的 MethodChannel 实例
     *
     * @param activity 当前 Activity
     * @param flutterEngine FlutterEngine 实例
     */
    public static void registerWith(Activity activity, FlutterEngine flutterEngine) {
        // Overwrites any earlier channel reference, so a later call with a new engine rebinds the
        // static field.
        channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        final FlutterNativePlugin instance = new FlutterNativePlugin(activity);
        channel.setMethodCallHandler(instance);
    }
	/**
	 * Writes the static field, so creating another instance also changes the Activity used by
	 * existing ones.
	 */
	public FlutterNativePlugin (Activity activity){
        mActivity = activity;
    }
     
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if(call.method == null){
            result.notImplemented();
        }else if("hideSplash".equals(call.method)){
            SplashScreen.hide(mActivity);
            result.success(true);
        }else if("showSplash".equals(call.method)){
            SplashScreen.show(mActivity);
            result.success(true);
        }else if("getNativeImage".equals(call.method)){ // 获取图片路径
            String imageName = call.argument("imageName");
            String path = ImageToFile.getNativeImage(mActivity,imageName);
            result.success(path);
        }else if("getAppConfig".equals(call.method)){ // 获取系统初始化数据
            Boolean getClickId = call.argument("getClickId");
            // The reply is a JSON string, not a map, so the Dart side has to decode it.
            String config = getAppConfig(getClickId);
            result.success(config);
        }else if("checkInstallPermission".equals(call.method)){ // 是否有安装应用权限。
            result.success(canRequestPackageInstalls(mActivity));
        }else if("encryptPassword".equals(call.method)){ // 密码加密
            String pwd = call.argument("pwd");  // 待加密的密码
            String config= call.argument("config");
            try{
                // Missing keys fall back to defaults (empty salt, 60000 timeout, type 2, level 1),
                // so a config of {} takes the MD5-then-AES path.
                JSONObject configObj = new JSONObject(config);
                String pwdSalt = configObj.has("pwdSalt")?configObj.getString("pwdSalt"):""; // 盐值
                Integer pwdSaltTimeout = configObj.has("pwdSaltTimeout")?configObj.getInt("pwdSaltTimeout"):60000; // 盐值超时时间
                Integer encryptType = configObj.has("encryptType")?configObj.getInt("encryptType"):2;     // 密码加密方式
                Integer encryptLevel = configObj.has("encryptLevel")?configObj.getInt("encryptLevel"):1;  // 密码加密层次，小于1时不加密
                boolean needValCode = configObj.has("needValCode")?configObj.getBoolean("needValCode"):false; // 是否需要验证码
                LoginConfig conf = new LoginConfig();
                conf.setPwdSalt(pwdSalt);
                conf.setEncryptLevel(encryptLevel);
                conf.setEncryptType(encryptType);
                conf.setPwdSaltTimeout(pwdSaltTimeout);
                conf.setNeedValCode(needValCode);
                String encPwd = encryptPassword(pwd,conf);
                result.success(encPwd);
            }catch (JSONException e) {
                e.printStackTrace();
                result.success("");
            }

        }else if("getLocaleLanguage".equals(call.method)){ // 获取locale 语言
            Locale locale;
            // API 24 (N) and later expose a locale list whose first entry is the primary locale;
            // older levels read the single locale field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = mActivity.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = mActivity.getResources().getConfiguration().locale;
            }
            // Joins language and country with an underscore, for example zh and CN give zh_CN; a
            // locale without a country gives zh_.
            String localeLanguage = locale.getLanguage() +"_"+ locale.getCountry();
            result.success(localeLanguage);
        }else if("setCookie".equals(call.method)){  // 设置本地cookie
            String url = call.argument("url");
            String cookie = call.argument("cookie");
            // Replies with the cookie string the WebView store now holds for the URL, or an empty
            // string when no cookie was given.
            cookie = setCookie(url,cookie);
            result.success(cookie);
        }else if("getUrlFileName".equals(call.method)) { // 解析附件文件名
            // Both arguments go straight to RemoteUtil, which decides the attachment file name.
            String fileName = RemoteUtil.getAttachmentFileName(call.argument("url"),call.argument("content-disposition"));
            result.success(fileName);
        }else if("getLiveBOSVerifyText".equals(call.method)){ // 获取验签文本
            String ticket = call.argument("ticket");
            String ticketCode = call.argument("ticketCode");
            String flutterServerPubKey = call.argument("certificate");
            String verifyTimeStr = call.argument("deviceId");
            try{
                // Any exception while building the verify text is answered with an empty string.
                result.success(LoginTicketUtils.getLiveBOSVerifyText(ticket,ticketCode,flutterServerPubKey,verifyTimeStr));
            }catch (Exception e){
                e.printStackTrace();
                result.success("");
            }
        }else if("ASEEncode".equals(call.method)){ // 字符串加密
            String text = call.argument("text");
            String pubKey = call.argument("pubKey");
            String textAes = "";
            try{
                // textAes is assigned only after encryptAES returns, so when encryption throws,
                // the reply is the initial empty string and not a bare prefix.
                textAes = "{aes}"+CryptoUtil.encryptAES(text,pubKey);
                result.success(textAes);
            }catch (Exception e){
                e.printStackTrace();
                result.success(textAes);
            }
        }else if("saveCards".equals(call.method)){  //添加到系统通讯录 saveCards
            String cardsJson = call.argument("cardsJson");
            String mainAddress = call.argument("mainAddress");
            try{
                // Every card key is optional and a missing key becomes an empty string; a
                // cardsJson that does not parse as an object is logged and answered with false.
                JSONObject cards = new JSONObject(cardsJson);
                String FN = cards.has("FN")?cards.getString("FN"):"";  // 必须字段
                String N = cards.has("N")?cards.getString("N"):""; // 必须字段
                String NICKNAME = cards.has("NICKNAME")?cards.getString("NICKNAME"):"";
                String PHOTO = cards.has("PHOTO")?cards.getString("PHOTO"):"";
                String ADR = cards.has("ADR")?cards.getString("ADR"):"";
                String TEL = cards.has("TEL")?cards.getString("TEL"):""; // 必须字段
                String EMAIL = cards.has("EMAIL")?cards.getString("EMAIL"):""; // 必须字段
                String TITLE = cards.has("TITLE")?cards.getString("TITLE"):"";
                String ROLE = cards.has("ROLE")?cards.getString("ROLE"):"";
                String ORG = cards.has("ORG")?cards.getString("ORG"):"";
                String NOTE = cards.has("NOTE")?cards.getString("NOTE"):"";
                String X_Wechat = cards.has("X_Wechat")?cards.getString("X_Wechat"):"";
                String X_QQ = cards.has("X_QQ")?cards.getString("X_QQ"):"";
                String X_OfficeTel = cards.has("X_OfficeTel")?cards.getString("X_OfficeTel"):"";
                CardsInfo cardsInfo = new CardsInfo();
                cardsInfo.setFN(FN);
                cardsInfo.setN(N);
                cardsInfo.setNICKNAME(NICKNAME);
                // The photo is mainAddress followed directly by PHOTO with no separator added, for
                // example /srv/ and p.png give /srv/p.png.
                cardsInfo.setPHOTO(mainAddress+PHOTO);
                cardsInfo.setADR(ADR);
                cardsInfo.setTEL(TEL);
                cardsInfo.setEMAIL(EMAIL);
                cardsInfo.setTITLE(TITLE);
                cardsInfo.setROLE(ROLE);
                cardsInfo.setORG(ORG);
                cardsInfo.setNOTE(NOTE);
                cardsInfo.setX_Wechat(X_Wechat);
                cardsInfo.setX_QQ(X_QQ);
                cardsInfo.setX_OfficeTel(X_OfficeTel);
                // addContacts only opens the system insert screen, so true means the screen was
                // started, not that the user saved the contact.
                addContacts(mActivity, cardsInfo);
                result.success(true);
            }catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e("SaveCards error:"+e);
                result.success(false);
            }
        }else if("saveImage".equals(call.method)){  //添加到相册 saveImage
            String imgBase64 = call.argument("imgBase64");
            result.success(ImageToFile.saveImage(mActivity,imgBase64));
        }else if("isHarmonyOs".equals(call.method)) { // 是否鸿蒙系统
            result.success(isHarmonyOs());
        }else if("downloadFile".equals(call.method)) { // 下载文件功能 url 下载地址 contentLength 文件大小 fileName 文件路径名
            String cookie = call.argument("cookie");    // 请求使用的cookie
            String url = call.argument("url");    // 下载地址
            String fileName = call.argument("fileName"); // 文件路径名称
            int contentLength = call.argument("contentLength");  // 文件大小
            // Nothing is replied here; download answers through result once the file is ready.
            download(mActivity,cookie,url,fileName,contentLength, result);
        }else if("installApk".equals(call.method)) { // 安装应用功能
            String filePath = call.argument("filePath");     // 安装包路径（filePath）
            // The path is turned into a content URI through FileUtil and that URI is passed to
            // installApk; true is sent as soon as the call returns, whatever the user then
            // chooses.
            File file = new File(filePath);
            Uri fileUri = FileUtil.fileToContentUri(mActivity, file);
            FileUtil.installApk(mActivity, fileUri);
            result.success(true);
        }else if("startTrafficStats".equals(call.method)){ // 开启接收/发送流量统计
            // The four traffic-stat branches hand NetworkSpeedMonitor's return values straight
            // back to Dart.
            result.success(NetworkSpeedMonitor.startTrafficStats());
        }else if("clearTrafficStats".equals(call.method)){ // 停止接收/发送流量统计
            result.success(NetworkSpeedMonitor.clearTrafficStats());
        }else if("getTotalReceiveSpeed".equals(call.method)){ //获取接收总流量
            result.success(NetworkSpeedMonitor.getTotalReceiveSpeed());
        }else if("getTotalSendSpeed".equals(call.method)){ // 获取发送总流量
            result.success(NetworkSpeedMonitor.getTotalSendSpeed());
        }
    }

    /**
     * Returns true on API levels up to and including 26 (O); above that, the PackageManager
     * decides whether this app may request package installs.
     */
    private boolean canRequestPackageInstalls(Activity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            return true;
        }
        return activity.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Returns pwd unchanged when config is null. Types 2 and 3 hash to MD5 hex, then AES-encrypt
     * the hash with the salt and add an {aes} prefix. Type 1 with a non-empty salt applies HMAC
     * twice. Any other case hashes to MD5 and then applies one HMAC with the salt.
     */
    private String encryptPassword(String pwd,LoginConfig config) {
        if(config != null) {
            if(config.getEncryptType() == ENCTYPE_MD5_SHA|| config.getEncryptType() == ENCTYPE_SM4) {  // MD5+AES
                pwd =  DecodeUtils.getMd5String(pwd); // 转为md5加密（32位）
                try{
                     pwd = "{aes}"+CryptoUtil.encryptAES(pwd, config.getPwdSalt());
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(config.getEncryptType() == ENCTYPE_HMAC_MD5&&StringUtils.isNotEmpty(config.getPwdSalt())){ // HMAC_MD5 并且含有盐值
                pwd = DecodeUtils.encryptHMAC(config.getPwdSalt(),pwd);
                // The second round takes the first round's HMAC output as its message, keyed by
                // the same salt.
                pwd = DecodeUtils.encryptHMAC(config.getPwdSalt(),pwd);
            }else{
                // encryptLevel is read only on this path; for example, type 1 with no salt and
                // level 0 returns the password as given, while level 1 gives the HMAC of its MD5
                // hex.
                if(config.getEncryptLevel() < 1){
                    return pwd; // 不需要加密
                }
                pwd =  DecodeUtils.getMd5String(pwd); // 转为md5加密（32位）
                pwd = DecodeUtils.encryptHMAC(config.getPwdSalt(),pwd);
            }
        }
        return pwd;
    }


    /**
     * 获取初始化信息
     * @param getClickId 未使用
     */
    private String getAppConfig(boolean getClickId) {
        // HashMap keeps no key order, so the JSON field order is not fixed and Dart must read the
        // fields by name.
        Map<String,Object> object=new HashMap<>();
        object.put("flavor", BuildConfig.FLAVOR);
        object.put("applicationId",BuildConfig.APPLICATION_ID);
        object.put("clientId", DeviceUtils.getDeviceId(mActivity));
        object.put("clientName", BuildConfig.CLIENTNAME);
        object.put("clientVersion",BuildConfig.VERSION_NAME);
        // The API level is sent as a string, for example 33 becomes "33".
        object.put("sdkVersion", Build.VERSION.SDK_INT+"");
        object.put("deviceTitle",DeviceUtils.getDeviceName(mActivity));
        object.put("machineType",Build.BRAND);
        object.put("userAgent",getUserAgent(mActivity));
        object.put("clientVendors",Build.MANUFACTURER);
        object.put("serverUrl",BuildConfig.SERVER_URL);
        return new JSONObject(object).toString();
    }

    /**
     * Prefers the WebView default user agent and falls back to the http.agent system property when
     * that call throws.
     */
    private static String getUserAgent(Context context) {
        String userAgent="";
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        }catch (Exception e){
            userAgent= System.getProperty("http.agent");
        }
        // 非可见 ASCII 字符转义为 unicode 形式
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * 添加通讯录
     */
    private void addContacts(Activity context, CardsInfo cardsInfo) {
        // Builds an ACTION_INSERT intent on the contacts URI with the person directory type,
        // prefilled from the name (FN), company, job title, email, main phone, office phone as
        // secondary phone, and notes.
        Uri uri = Uri.parse("content://com.android.contacts");
        Intent intent = new Intent(Intent.ACTION_INSERT,
                                   Uri.withAppendedPath(uri, "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, cardsInfo.getFN());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, cardsInfo.getORG());
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, cardsInfo.getTITLE());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_ISPRIMARY, true); //设置为首要
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, cardsInfo.getEMAIL());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, cardsInfo.getTEL());
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,  cardsInfo.getX_OfficeTel());

        intent.putExtra("notes", cardsInfo.getNOTE());
        // If no installed activity can handle the intent, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }

    /**
     * 设置cookie
     * @return 设置后该url的cookie，未传入cookie时为空字符串
     */
    private String setCookie(String url, String cookie) {
         CookieManager cookieManager = CookieManager.getInstance();
         // A null or empty cookie leaves the store untouched and yields an empty string.
         if(cookie!=null && !"".equals(cookie)) {
              LogUtil.e("android setCookie");
              CookieSyncManager.createInstance(mActivity);
              cookieManager.setAcceptCookie(true);
              // All session cookies are cleared before the new ones are written, so a cookie
              // without an expiry from an earlier call is dropped.
              cookieManager.removeSessionCookie();
              if(cookie.indexOf(";")!=-1){
                  // Each semicolon-separated piece is set on its own; for example a=1; b=2 sets
                  // a=1 and then " b=2", because split keeps the leading space.
                  String[] cookieArray = cookie.split(";");
                  for(String cookieItem:cookieArray){
                      cookieManager.setCookie(url, cookieItem);
                  }
              }else{
                  cookieManager.setCookie(url, cookie);
              }

              // Syncs through the CookieSyncManager created above before reading back; the reply
              // is the whole cookie string stored for url, which can include cookies set earlier.
              CookieSyncManager.getInstance().sync();
              cookie = cookieManager.getCookie(url);
         }else{
             cookie = "";
         }
        return cookie;
    }

    public static String getHarmonyVersion() {
        // Reads the system property hw_sc.build.platform.version, giving an empty string when it
        // is unset or cannot be read.
        return getProp("hw_sc.build.platform.version", "");
    }
    private static String getProp(String property, String defaultValue) {
        String propertyValue = defaultValue;
        try {
            // SystemProperties is not part of the public SDK, so its get(String) is found by
            // reflection; the class passed as receiver is ignored because the method is static.
            Class clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            String value = (String) get.invoke(clz, property);
            // An empty value keeps defaultValue, and any Throwable, such as a missing class or
            // method, also leaves defaultValue in place.
            if (!TextUtils.isEmpty(value)) {
                propertyValue = value;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return propertyValue;
    }
    public static boolean isHarmonyOs() {
        try {
            // Calls getOsBrand on the BuildEx class found by name and returns true only when the
            // brand equals Harmony, ignoring case; any failure, such as the class being absent,
            // yields false.
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
        }
        return false;
    }


    private void download(Context context,String cookie,String url,String fileName,int contentLength, MethodChannel.Result result) {
        // The URL's query parameters are parsed first so that a response-content-disposition
        // parameter can supply the file name.
        Map<String,Object> urlFileName=FileUtil.getParamsByUrl(url);
         //获取cookie
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie1 = "";
        // A cookie already in the WebView store for this URL wins; the cookie sent from Dart is
        // used only when the store has none.
        if(cookieManager.getCookie(url)!=null){
            cookie1 = cookieManager.getCookie(url);
        }else{
            cookie1 = cookie;
        }
        //获取文件名
        String fileNameDisposition = (String) urlFileName.get("response-content-disposition");
        // Name order: the URL's content-disposition parameter if it is non-empty, else fileName
        // parsed as a disposition when it contains filename=, else fileName as given.
        if(!TextUtils.isEmpty(fileNameDisposition)){
            fileName = FileUtil.getAttachmentFileName(fileNameDisposition);
        }else if(fileName.contains("filename=")){ // 文件名中含有 filename=
            fileName = FileUtil.getAttachmentFileName(fileName);
        }
        // Replies asynchronously: result.success receives the local path that RemoteUtil reports
        // to onRemoteSuccess.
        RemoteUtil.downRemoteCached(context, url,cookie1,contentLength, new OnRemoteSuccessListener() {
            @Override
            public void onRemoteSuccess(String path) {
                result.success(path);
            }
        }, fileName);
    }
}
