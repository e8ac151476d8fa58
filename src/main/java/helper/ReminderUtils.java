package helper;

import android.content.Context;

import com.ixberix.birthday.videomaker.ultil.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import app.reminder.ReminderOffset;
import model.ReminderOption;

/**
 * The reminder screens' shared keys and date rules. A reminder's date is the day it happened
 * (a birth or a wedding); its occasions are the same day and month in later years.
 */
public final class ReminderUtils {
    /** Extra holding a Reminder, between the list, the detail screen and the editor. */
    public static final String EXTRA_REMINDER = "reminder";
    /** Extra holding the kind of reminder the editor makes: 1 a birthday, 2 an anniversary. */
    public static final String EXTRA_TYPE = "reminderType";
    public static final String DATE_FORMAT = "dd MMM yyyy";
    public static final String TIME_FORMAT = "hh:mm a";
    public static final String NUMERIC_PART_FORMAT = "d";
    public static final String TEXT_PART_FORMAT = "MMMM";

    private static final String[] OPTION_LABELS = {"Day of occasion", "1 day before", "2 day before",
            "3 day before", "4 day before", "5 day before", "6 day before", "1 week before",
            "2 week before", "3 week before", "4 week before"};

    private ReminderUtils() {
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(millis);
    }

    private static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /** The date's day and month at midnight in the given year. */
    private static Calendar inYear(long date, int year) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        Calendar occasion = today();
        occasion.set(year, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return occasion;
    }

    /** The date's day and month at midnight in the current year. */
    public static long toMillis(long date) {
        return inYear(date, today().get(Calendar.YEAR)).getTimeInMillis();
    }

    /** The next occasion of the date, today included, at midnight. */
    private static Calendar nextOccasion(long date) {
        Calendar today = today();
        Calendar occasion = inYear(date, today.get(Calendar.YEAR));
        return occasion.before(today) ? inYear(date, today.get(Calendar.YEAR) + 1) : occasion;
    }

    /** Days from today to the next occasion of the date: 0 today, 1 tomorrow. */
    public static int daysUntil(long date) {
        return Math.round((nextOccasion(date).getTimeInMillis() - today().getTimeInMillis()) / 86400000f);
    }

    /** Full years from the date to today. */
    public static int getYearCount(long date) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - day.get(Calendar.YEAR);
        return toMillis(date) > now.getTimeInMillis() ? years - 1 : years;
    }

    /** Weekday of the next occasion, e.g. "Friday". */
    public static String describeDate(long date) {
        return formatDate(nextOccasion(date).getTimeInMillis(), "EEEE");
    }

    /** A day of the month with its ordinal ending and the rest: (2, "May") gives "2nd May". */
    public static String combineDateParts(int day, String rest) {
        String ending = "th";
        if (day % 100 < 11 || day % 100 > 13) {
            switch (day % 10) {
                case 1: ending = "st"; break;
                case 2: ending = "nd"; break;
                case 3: ending = "rd"; break;
            }
        }
        return day + ending + " " + rest;
    }

    /** Folder of the reminders' photos inside the app's data folder, created when missing. */
    public static String getPhotoDirectory(Context context) {
        return AppUtils.getCacheSubDir(context, "ReminderPhoto");
    }

    public static void deleteFile(Context context, String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /** Every offset the editor offers, in order from the day itself to four weeks before. */
    public static List<ReminderOption> getReminderOptions() {
        List<ReminderOption> options = new ArrayList<>();
        for (int i = 0; i < OPTION_LABELS.length; i++) {
            ReminderOption option = new ReminderOption();
            option.setLabel(OPTION_LABELS[i]);
            option.setOrder(i);
            option.setOffset(ReminderOffset.values()[i]);
            options.add(option);
        }
        return options;
    }
}
