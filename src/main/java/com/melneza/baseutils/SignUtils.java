package com.melneza.baseutils;

/**
 * Request signing: the MD5 hex of the signed text.
 */
public class SignUtils {

    public static String sign(String text) {
        return Md5Utils.md5(text);
    }
}
