/*
 * Holds shared static settings and request helpers for the news screens. User id and mobile come
 * from the stored TMUser, and the theme colour and bottom configuration are parsed from values
 * kept by TMSharedPUtil. getHeader builds timestamped, MD5-signed request headers. getBottomConfig
 * also copies its parsed spacing and title colour into static fields as a side effect, and the
 * theme colour is cached after its first successful parse.
 */
package com.pelnelix.ventures.tm_qing_news.config;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.utils.UUIDUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.BottomConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class ServerConfig {

    public static final String AES_PASSWORD = "YOUR_AES_PASSWORD";

    public static final String AUTHORIZATION_KEY = "YOUR_AUTHORIZATION_KEY";

    public static int showScanNum = 1;


    //当前地区码
    public static String areaCode = "0";

    //版本地址
    public static final String VERSION_URL = TMServerConfig.BASE_URL;

    //slowplayerTv
    public static boolean slowPlayerVoice = false;

    //itemPlayerPlaying
    public static boolean itemPlayerPlaying = false;

    public static float textViewLineSpance = 1f;

    public static float textViewLetterSpace = 0f;

    //标题文字颜色
    public static String itemTitleTextColor = "#424242";

    /**
     * Falls back to 0 when no TMUser is stored.
     */
    public static int getUserId(Context context){
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        return tmUser != null ? tmUser.getMember_id() : 0;
    }

    /**
     * Falls back to an empty string when no TMUser is stored.
     */
    public static String getUserMobile(Context context){
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        return tmUser != null ? tmUser.getMobile() : "";
    }

    /**
     * 获取主题颜色，解析失败时返回0
     */
    private static int themeColor;

    /**
     * Zero marks the colour as not yet parsed. A failed parse leaves it at 0, so the next call
     * reads and parses again. A stored colour that really parses to 0 is also re-read on every
     * call.
     */
    public static int getThemeColor(Context context) {
        if (themeColor == 0) {
            try {
                String color = TMSharedPUtil.getTMThemeColor(context);
                themeColor = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return themeColor;
    }


    /**
     * 获取底部信息
     */
    public static BottomConfig getBottomConfig(Context context){
        try {
            String tmBaseConfigString = TMSharedPUtil.getTMBaseConfigString(context);
            BottomConfig bottomConfig = new Gson().fromJson(tmBaseConfigString, BottomConfig.class);
            // Spacing is applied only when the stored line spacing is at least 1.0. For example,
            // 1.2 replaces both the line and letter spacing, while 0.5 keeps the current values
            // (1f and 0f by default). Letter spacing has no gate of its own and follows this one.
            if (bottomConfig.textLineSpace>=1.0f){
                textViewLineSpance =bottomConfig.textLineSpace;
                textViewLetterSpace = bottomConfig.textViewLetterSpace;
            }


            // Copied without the spacing gate above.
            itemTitleTextColor = bottomConfig.itemTitleTextColor;

            return bottomConfig;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取请求头参数
     */
    public static HashMap<String, String> getHeader(Context context){
        // A single millis value feeds the signature, the authorization suffix and the time header,
        // so all three agree. Authorization is the 32-character MD5 hex of AUTHORIZATION_KEY plus
        // millis, followed by millis and the device UUID in clear.
        long millis = System.currentTimeMillis();
        String authorization = parseStrToMd5L32(AUTHORIZATION_KEY+millis);
        String uuid = UUIDUtils.getDeviceUUID(context);
        authorization+=millis+uuid;
        HashMap<String, String> map = new HashMap<>();
        map.put("authorization", authorization);
        map.put("time", String.valueOf(millis));
        map.put("guid",uuid);
        return map;
    }

    /**
     * md5加密L32
     */
    public static String parseStrToMd5L32(String plainText) {
        // Stays null only if the MD5 algorithm is unavailable; otherwise the result is 32
        // lowercase hex characters. getBytes uses the platform default charset.
        String reStr = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(plainText.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bytes) {
                // Masking maps the signed byte to 0..255. Values below 16 get a leading zero so
                // each byte gives two digits, e.g. 0x0A becomes "0a" rather than "a".
                int bt = b & 0xff;
                if (bt < 16) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            reStr = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return reStr;
    }

    public static String topAlias = "";

    public static String themeAlias = "";


}
