package com.melneza.baseutils;

/**
 * The older name of {@link StringUtils}.
 */
public class StringUtil extends StringUtils {
}
