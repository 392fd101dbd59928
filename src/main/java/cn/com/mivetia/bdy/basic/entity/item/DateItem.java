package cn.com.mivetia.bdy.basic.entity.item;

/**
 * One day of a date strip: the date (yyyy-MM-dd), its week-day name and day of month.
 */
public class DateItem {
    private String date;
    private String dayOfWeek;
    /**
     * The day-of-month part of date as a number, e.g. 5 for a date ending in "-05"; set both
     * together.
     */
    private int day;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
