package cn.com.mivetia.bdy.basic.common.tools;

import java.util.Locale;

/**
 * Durations as text.
 */
public class TimeParseUtil {

    /**
     * Milliseconds as "mm:ss" (minutes are not wrapped into hours).
     */
    public static String msToMMSS(Long ms) {
        // The sub-second part is dropped: 3725000 ms gives "62:05". A null ms throws on unboxing.
        long seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
