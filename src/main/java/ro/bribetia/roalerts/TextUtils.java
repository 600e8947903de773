/*
 * Static text helpers that turn null and empty values into fixed text, change letter case and
 * strip diacritics. They also format dates, times and numbers in the Europe/Bucharest zone with
 * Romanian number rules, so the output does not depend on the device's zone. The formatters are
 * built once and shared. The Joda formatters are immutable, but the NumberFormat is a shared
 * mutable java.text instance, and those are not synchronized.
 */
package ro.bribetia.roalerts;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TextUtils {

    private static final DateTimeZone RO_DATE_TIME_ZONE = DateTimeZone.forID("Europe/Bucharest");
    private static final DateTimeFormatter RO_DATE_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy")
            .withZone(RO_DATE_TIME_ZONE);
    private static final DateTimeFormatter RO_DATE_TIME_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")
            .withZone(RO_DATE_TIME_ZONE);
    private static final DateTimeFormatter RO_TIME_FORMATTER = DateTimeFormat.forPattern("HH:mm")
            .withZone(RO_DATE_TIME_ZONE);

    private static final NumberFormat ONE_FRACTIONAL_NUMBER;

    static {
        // The Romanian locale uses a comma as the decimal separator. With at most one fraction
        // digit, none required and no grouping, 12345.67f formats as "12345,7" and 3.0f as "3".
        ONE_FRACTIONAL_NUMBER = DecimalFormat.getNumberInstance(new Locale("ro", "RO"));
        ONE_FRACTIONAL_NUMBER.setMaximumFractionDigits(1);
        ONE_FRACTIONAL_NUMBER.setMinimumFractionDigits(0);
        ONE_FRACTIONAL_NUMBER.setGroupingUsed(false);
    }

    /**
     * Both null and empty give "". Only the first character changes, and toUpperCase uses the
     * default locale.
     */
    public static String capitalizeFirstCharacter(String input) {
        String result = input;
        if (input == null)
            result = "";
        else if (input.isEmpty())
            result = "";
        else
            result = input.substring(0, 1).toUpperCase() + input.substring(1);
        return result;
    }

    /**
     * Only the first character of the whole string is upper-cased, so "CLUJ-NAPOCA" becomes
     * "Cluj-napoca".
     */
    public static String toProperCase(String input){
        String result = input;
        if (input == null)
            result = "";
        else if (input.isEmpty())
            result = "";
        else
            result = input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
        return result;
    }

    public static String toDashIfEmpty(Context context, String input) {
        String strVal = input;
        if (strVal == null)
            strVal = context.getString(R.string.text_dash);
        else if (strVal.isEmpty())
            strVal = context.getString(R.string.text_dash);
        return strVal;
    }

    /**
     * The day boundaries come from DateTime.now() in the device zone and are exclusive. With now
     * at 15:00, 08:00 today gives the today text. 23:00 yesterday and exactly today's midnight
     * both give the yesterday text. Anything at or before yesterday's midnight, or after
     * tomorrow's midnight, gets a dd.MM.yyyy date in Bucharest time.
     */
    public static String formatDateInfoRelative(Context context, DateTime dateInfo) {
        DateTime todayDate = DateTime.now().withTimeAtStartOfDay();
        DateTime yesterdayDate = DateTime.now().minusDays(1).withTimeAtStartOfDay();
        DateTime tomorrowDate = DateTime.now().plusDays(1).withTimeAtStartOfDay();

        String relative;
        if (dateInfo.isAfter(tomorrowDate))
            relative = dateInfo.toString(RO_DATE_FORMATTER);
        else if (dateInfo.isAfter(todayDate)) {
            relative = context.getString(R.string.today_text);
        } else if (dateInfo.isAfter(yesterdayDate)) {
            relative = context.getString(R.string.yesterday_text);
        } else {
            relative = dateInfo.toString(RO_DATE_FORMATTER);
        }
        return relative;
    }

    /**
     * dateInfo must not be null. It is compared with the today text that formatDateInfoRelative
     * returns, so a time from today stays "14:30" unless exactDates is set; otherwise the result
     * is "14:30, " plus the date.
     */
    public static String packTimeAndDateInfoRelative(Context context, String timeInfo, String dateInfo, boolean exactDates) {
        return exactDates || !dateInfo.equals(context.getString(R.string.today_text)) ?
                timeInfo + ", " + dateInfo :
                timeInfo;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmptyOrNone(String value) {
        return isNullOrEmpty(value) || value.equalsIgnoreCase("none");
    }

    /**
     * These three format in the Bucharest zone whatever the DateTime's own zone is. For example,
     * 22:30 UTC shows as 00:30 or 01:30 the next day, depending on daylight saving.
     */
    public static String formatDate(Context context, DateTime dateTime) {
        return dateTime.toString(RO_DATE_FORMATTER);
    }

    public static String formatTime(Context context, DateTime dateTime) {
        return dateTime.toString(RO_TIME_FORMATTER);
    }

    public static String formatDateAndTime(Context context, DateTime dateTime) {
        return dateTime.toString(RO_DATE_TIME_FORMATTER);
    }

    //Replaces lower case Romanian diacritics with plain letters.
    public static String replaceDiacriticsLowerCase(String value) {
        // Upper-case forms and every other character pass through unchanged.
        return value
                .replace('ș', 's')
                .replace('ț', 't')
                .replace('â', 'a')
                .replace('ă', 'a')
                .replace('î', 'i');
    }

    /**
     * A null value gives a literal "-", not the text_dash resource that toDashIfEmpty uses.
     */
    public static String formatNumberValueWithMaxOneFractional(Float value) {
        return value == null ? "-" : ONE_FRACTIONAL_NUMBER.format(value);
    }

    public static String nullToEmpty(Object s){
        return s == null ? "" : s.toString();
    }

    /**
     * "none" and "indisponibil" in any letter case become "", just as null and empty do;
     * whitespace-only values are returned unchanged.
     */
    public static String cleanNone(String valueToClean){
        String result = valueToClean;
        if (result == null)
            result = "";
        else if (result.isEmpty())
            result = "";
        else if (result.equalsIgnoreCase("none") || result.equalsIgnoreCase("indisponibil"))
            result = "";
        return result;
    }
}
