/*
 * Stores, reads and clears a login cookie string in a private SharedPreferences file named
 * Cookies, under a single key.
 */
package com.draterex.yyjk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于保存和用户登陆的CookieId
 * 
 * @ClassName: CookieUtil
 */
public class CookieUtil {

    private static final String LOGINCOOKIEID = "loginCookieId";

    public static void saveCookie(Activity activity, String cookie) {
        SharedPreferences sp = activity.getSharedPreferences("Cookies", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOGINCOOKIEID, cookie);
        // commit writes to disk synchronously before returning, so a following getCookie sees the
        // new value.
        editor.commit();
    }

    public static void clearCookie(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("Cookies", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in the Cookies file, not only the cookie entry.
        editor.clear();
        editor.commit();
    }

    public static String getCookie(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("Cookies", Context.MODE_PRIVATE);
        sp.getString(LOGINCOOKIEID, null);
        // Returns null when no cookie has been saved or after clearCookie.
        return sp.getString(LOGINCOOKIEID, null);
    }

}
