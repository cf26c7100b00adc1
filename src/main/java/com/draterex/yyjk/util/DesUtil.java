/*
 * Encrypts text with a session key; key derivation and encryption both run in the native library
 * yyjk, and encryptStr passes the native bytes to base64Enc, whose DEFAULT flag inserts line
 * breaks.
 */
package com.draterex.yyjk.util;

import android.util.Base64;

public class DesUtil {

    public static String base64Enc(byte[] bytedata) throws Exception {
        String bsedstr;
        bsedstr = Base64.encodeToString(bytedata, Base64.DEFAULT);
        return bsedstr;
    }

    public static byte[] makeSessionKey(String loginName, String loginPwd, String randStr) {
        return makeskey(loginName, loginPwd, randStr);
    }

    public static String encryptStr(String cleartext, byte[] sesskey) throws Exception {

        byte[] encbytes = crypt(cleartext, sesskey);
        String encstr = base64Enc(encbytes);
        return encstr;
    }

    public static native byte[] makeskey(String loginName, String loginPwd, String randStr);

    public static native byte[] crypt(String cleartext, byte[] sesskey);

    static {
        // Runs once at class initialization; if the library is missing, the class fails to load
        // before any native call.
        System.loadLibrary("yyjk");
    }
}
