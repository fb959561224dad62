/*
 * Null-safe string checks built on TextUtils. isEqual and equals run the same test. isValid also
 * rejects "null" in any letter case once surrounding spaces are trimmed, so " NULL " is invalid.
 */
package com.melneza.baseutils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /** Not empty and not the text "null". */
    public static boolean isValid(String s) {
        return !TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }
}
