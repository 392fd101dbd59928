package cn.com.mivetia.bdy.basic.common.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date shown relative to now ("刚刚", "x分钟前", "x小时前", "昨天", "MM-dd", "yyyy-MM-dd"),
 * or a date text parsed with its pattern.
 */
public class DateTimeUtil {
    private Date date;
    private String dateText;
    private String pattern;

    public DateTimeUtil(Date date) {
        this.date = date;
    }

    public DateTimeUtil(String date, String pattern) {
        this.dateText = date;
        this.pattern = pattern;
    }

    /**
     * Under a minute (or in the future) is "刚刚"; under an hour minutes; under a day hours; the
     * calendar day before today "昨天"; this year "MM-dd"; else "yyyy-MM-dd". No date gives "".
     */
    public String showDate() {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division rounds down: 119 seconds gives "1分钟前", and 23 h 59 min gives
            // "23小时前".
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // From here the test is by calendar day in the default time zone. A date 30 hours old can
        // be "昨天" or older, depending on the time of day.
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar yesterday = Calendar.getInstance();
        // add also rolls the year, so on January 1 the last day of the previous year counts as
        // yesterday.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * The date text parsed with the pattern, in milliseconds; 0 when it does not parse.
     */
    public long getMilliSeconds() {
        try {
            // The format is lenient: "2020-13-01" rolls into the next year. Text after a parsed
            // date is ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateText).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
