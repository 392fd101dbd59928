package cn.com.mivetia.bdy.basic.common.tools;

import android.net.Uri;

import java.text.DecimalFormat;

/**
 * Small text helpers.
 */
public class TextUtil {

    /**
     * The host of a url, or null when there is none.
     */
    public static String getDomain(String url) {
        if (url == null) {
            return null;
        }
        // Relative or malformed urls such as "abc" have no host and give null.
        return Uri.parse(url).getHost();
    }

    /**
     * The text indented by the given number of full-width spaces (one character width each), so
     * labels laid over one another line up by character count.
     */
    public static String textRetract(String text, int count) {
        StringBuilder sb = new StringBuilder();
        // A count of zero or less adds no spaces; a null text gives the spaces alone.
        for (int i = 0; i < count; i++) {
            sb.append('\u3000');
        }
        return sb.append(text == null ? "" : text).toString();
    }

    /**
     * Past 10000 the count in 万 with one decimal ("1.2万"), else the number itself.
     */
    public static String numFormat(long num) {
        // Exactly 10000 stays "10000"; 12345 gives "1.2万".
        if (num > 10000) {
            return new DecimalFormat("0.0").format(num / 10000.0) + "万";
        }
        return String.valueOf(num);
    }
}
