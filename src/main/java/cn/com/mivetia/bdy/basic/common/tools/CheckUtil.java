package cn.com.mivetia.bdy.basic.common.tools;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class CheckUtil {
    /**
     * For example, 13812345678 matches; 12812345678 and any 12-digit number do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits, starting 13 to 19.
     */
    public static boolean isMobileNum(String num) {
        return num != null && MOBILE.matcher(num).matches();
    }
}
