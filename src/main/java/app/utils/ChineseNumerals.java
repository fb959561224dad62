/*
 * Spells a positive int of up to five digits in Chinese numerals, writing the leading digit with
 * its unit chosen by digit count and recursing on the remainder.
 */
package app.utils;

public class ChineseNumerals {

    /**
     * Indexed by digit minus one, so there is no entry for zero.
     */
    static char[] DIGITS = {'一', '二', '三', '四', '五', '六', '七', '八', '九'};
    static char[] UNITS = {'十', '百', '千', '万', '亿'};
    static String NUMERAL_CHARS = "零一二三四五六七八九十百千万亿";


    public static String toChinese(int num) {
        String n = String.valueOf(num);
        String s = "";
        if (n.length() == 1) {
            // Zero spells as empty so that recursion adds nothing for a trailing zero, as in 20
            // giving 二十; a lone 0 also returns an empty string.
            if (num == 0) {
                return "";
            }
            return s + DIGITS[num - 1];
        }
        if (n.length() == 2) {
            // Ten to nineteen begin with 十 alone: 10 gives 十 and 15 gives 十五.
            if (n.substring(0, 1).equals("1")) {
                s += "十";
                if (num % 10 == 0) {
                    return s;
                }
            } else {
                s += DIGITS[num / 10 - 1] + "十";
            }
            return s + toChinese(num % 10);
        } else if (n.length() == 3) {
            s += DIGITS[num / 100 - 1] + "百";
            int m = num % 100;
            // When the remainder has fewer digits than its place allows, a single 零 marks the gap:
            // 105 gives 一百零五 and 100 gives 一百.
            if (String.valueOf(m).length() < 2) {
                if (m == 0) {
                    return s;
                } else {
                    s += "零";
                }
            }
            // A remainder of 10 to 19 needs an explicit 一 because toChinese leaves it out for
            // those, so 115 gives 一百一十五.
            return s + (m >= 10 && m < 20 ? "一" : "") + toChinese(m);
        } else if (n.length() == 4) {
            s += DIGITS[num / 1000 - 1] + "千";
            int m = num % 1000;
            // Here 1005 gives 一千零五 and 1050 gives 一千零五十.
            if (String.valueOf(m).length() < 3) {
                if (m == 0) {
                    return s;
                } else {
                    s += "零";
                }
            }
            return s + (m >= 10 && m < 20 ? "一" : "") + toChinese(m);
        } else if (n.length() == 5) {
            s += DIGITS[num / 10000 - 1] + "万";
            int m = num % 10000;
            if (String.valueOf(m).length() < 4) {
                if (m == 0) {
                    return s;
                } else {
                    s += "零";
                }
            }
            return s + (m >= 10 && m < 20 ? "一" : "") + toChinese(m);
        }
        // Six or more digits fall through to here and yield an empty string.
        return s;
    }
}
