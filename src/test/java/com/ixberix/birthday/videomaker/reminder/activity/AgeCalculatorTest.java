/*
 * Drives both age screens under Robolectric. AgeCalculatorActivity reads today's date and the
 * birth date as typed text and checks them against the saved date format, DD-MM-YYYY by default.
 * It then starts AgeCalculatorDescribe with both strings as the todayDate and birthDate extras,
 * and that screen shows the age, totals, countdown, upcoming birthdays and share actions. Tests
 * build the second screen straight from extras or from the intent the first one started, then read
 * views and the latest toast.
 */
package com.ixberix.birthday.videomaker.reminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberix.birthday.videomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AgeCalculatorTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private AgeCalculatorActivity calculator() {
        // as HomeActivity and MoreFeaturesActivity start it: no extras
        return Robolectric.buildActivity(AgeCalculatorActivity.class,
                new Intent(app, AgeCalculatorActivity.class)).setup().get();
    }

    private AgeCalculatorDescribe describe(Intent intent) {
        return Robolectric.buildActivity(AgeCalculatorDescribe.class, intent).setup().get();
    }

    private AgeCalculatorDescribe describe(String today, String birth) {
        return describe(new Intent(app, AgeCalculatorDescribe.class)
                .putExtra("todayDate", today).putExtra("birthDate", birth));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Reads the message from the toast's custom view; with no toast shown, getLatestToast returns
     * null and this throws.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    private static void assertAge(Activity a, String years, String months, String days) {
        assertEquals(years, text(a, R.id.t_ageYears));
        assertEquals(months, text(a, R.id.t_ageMonths));
        assertEquals(days, text(a, R.id.t_ageDays));
    }

    /**
     * Builds the zero-padded day-month-year form with dashes that the screen fills in by default;
     * 5 March 2024 gives 05-03-2024.
     */
    private static String dmy(LocalDate d) {
        return String.format("%02d-%02d-%04d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
    }

    @Test
    public void calculateOpensTheAgeAndTotals() {
        AgeCalculatorActivity a = calculator();
        assertEquals(dmy(LocalDate.now()), field(a, R.id.et_todayDate).getText().toString());
        field(a, R.id.et_todayDate).setText("15-02-2024");
        field(a, R.id.et_birthDate).setText("10-01-1990");
        a.findViewById(R.id.t_calculate).performClick();

        // These are short weekday names: 15 February 2024 was a Thursday and 10 January 1990 a
        // Wednesday.
        assertEquals("Thu", text(a, R.id.t_todayWeekday));
        assertEquals("Wed", text(a, R.id.t_birthWeekday));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(AgeCalculatorDescribe.class.getName(), started.getComponent().getClassName());
        assertEquals("15-02-2024", started.getStringExtra("todayDate"));
        assertEquals("10-01-1990", started.getStringExtra("birthDate"));

        AgeCalculatorDescribe d = describe(started);
        // 10 January 1990 to 10 January 2024 is 34 years, to 10 February one month, then five days
        // to the 15th; each part is padded to two digits.
        assertAge(d, "34", "01", "05");
        assertEquals("34", text(d, R.id.t_totalYears));
        // Total months are 34 × 12 + 1 = 409; weeks are 12454 days divided by 7, rounded down to
        // 1779.
        assertEquals("409", text(d, R.id.t_totalMonths));
        assertEquals("1779", text(d, R.id.t_totalWeeks));
        // 34 years of 365 days plus 8 leap days make 12418, and 36 more days to 15 February make
        // 12454; hours, minutes and seconds multiply on by 24, 60 and 60.
        assertEquals("12454", text(d, R.id.t_totalDays));
        assertEquals("298896", text(d, R.id.t_totalHours));
        assertEquals("17933760", text(d, R.id.t_totalMinutes));
        assertEquals("1076025600", text(d, R.id.t_totalSeconds));
    }

    @Test
    public void showsTheCountdownAndTheNextTenBirthdays() {
        LocalDate today = LocalDate.now();
        LocalDate next = today.plusDays(10);
        // The birth date lies ten days ahead, 28 years back, so the 28th birthday is ten days off
        // and the age is still 27.
        AgeCalculatorDescribe d = describe(dmy(today), dmy(next.minusYears(28)));

        assertEquals("27", text(d, R.id.t_ageYears));
        assertEquals("00", text(d, R.id.t_totalMonthsLeft));
        assertEquals("10", text(d, R.id.t_totalDaysLeft));
        assertEquals(View.GONE, d.findViewById(R.id.t_noData).getVisibility());
        Date nextDate = Date.from(next.atStartOfDay(ZoneId.systemDefault()).toInstant());
        String weekday = new SimpleDateFormat("EEEE").format(nextDate);
        assertEquals(weekday, text(d, R.id.t_weekday));
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(nextDate) + ",   " + weekday,
                text(d, R.id.t_upcomingDate1));
        Date tenth = Date.from(next.plusYears(9).atStartOfDay(ZoneId.systemDefault()).toInstant());
        assertTrue(text(d, R.id.t_upcomingDate10).startsWith(new SimpleDateFormat("dd MMM yyyy").format(tenth)));

        // a birthday today: no countdown
        d = describe(dmy(today), dmy(today.minusYears(28)));
        // On the birthday itself the countdown block is hidden, and the no-data text shows the
        // birthday-today message.
        assertEquals(View.VISIBLE, d.findViewById(R.id.t_noData).getVisibility());
        assertEquals(app.getString(R.string.age_birthday_today), text(d, R.id.t_noData));
        assertEquals(View.GONE, d.findViewById(R.id.ll_result).getVisibility());
    }

    @Test
    public void refusesMissingAndMalformedDates() {
        AgeCalculatorActivity a = calculator();
        a.findViewById(R.id.t_calculate).performClick();
        assertEquals(app.getString(R.string.enterBirthDate), toastText());
        field(a, R.id.et_birthDate).setText("10-01-1990");
        a.findViewById(R.id.t_calculate).performClick();
        assertEquals("Wed", text(a, R.id.t_birthWeekday));
        // Takes the started intent off the queue, so the assertNull checks below see only new
        // starts.
        shadowOf(a).getNextStartedActivity();


        // A day past the month's end, 29 February in a common year, a bare year and month 13 each
        // set an error on the field, start nothing and clear the weekday.
        for (String bad : new String[] {"31-04-2020", "29-02-2023", "1990", "10-13-1990"}) {
            field(a, R.id.et_birthDate).setText(bad);
            a.findViewById(R.id.t_calculate).performClick();
            assertEquals(bad, app.getString(R.string.invalidDateFormat) + " DD-MM-YYYY",
                    String.valueOf(field(a, R.id.et_birthDate).getError()));
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals("", text(a, R.id.t_birthWeekday));
        }
        // A malformed today date is flagged on its own field even when the birth date, 29 February
        // of the leap year 2000, is valid.
        field(a, R.id.et_todayDate).setText("15.13.2024");
        field(a, R.id.et_birthDate).setText("29-02-2000");
        a.findViewById(R.id.t_calculate).performClick();
        assertEquals(app.getString(R.string.invalidDateFormat) + " DD-MM-YYYY",
                String.valueOf(field(a, R.id.et_todayDate).getError()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void resetClearsTheBirthDateAndRefillsToday() {
        AgeCalculatorActivity a = calculator();
        field(a, R.id.et_todayDate).setText("15-02-2024");
        field(a, R.id.et_birthDate).setText("10-01-1990");
        // Reset empties the birth date, puts today back in the default form and confirms with a
        // toast.
        a.findViewById(R.id.t_reset).performClick();
        assertEquals("", field(a, R.id.et_birthDate).getText().toString());
        assertEquals(dmy(LocalDate.now()), field(a, R.id.et_todayDate).getText().toString());
        assertEquals(app.getString(R.string.resetSuccess), toastText());
    }

    @Test
    public void pickerStartsOnTheTypedDateAndWritesThePickedOne() {
        AgeCalculatorActivity a = calculator();
        field(a, R.id.et_birthDate).setText("10-01-1990");
        a.findViewById(R.id.card_birthDate).performClick();
        // Idling runs the fragment transaction, so the picker fragment exists before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        AgeCalculatorActivity.BirthDatePickerFragment f = (AgeCalculatorActivity.BirthDatePickerFragment)
                a.getSupportFragmentManager().findFragmentByTag("DatePicker");
        DatePickerDialog dialog = (DatePickerDialog) f.getDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(1990, picker.getYear());
        assertEquals(0, picker.getMonth());
        assertEquals(10, picker.getDayOfMonth());

        // Months count from 0, so month 5 is June and the positive button writes back 02-06-1991.
        dialog.updateDate(1991, 5, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02-06-1991", field(a, R.id.et_birthDate).getText().toString());
    }

    @Test
    public void savedFormatAndSeparatorServeBothScreens() {
        // commit writes synchronously, so the activity built next reads the month-first format and
        // the slash separator.
        app.getSharedPreferences(app.getString(R.string.stringPrefsName), Context.MODE_PRIVATE).edit()
                .putString("myDateFormate", "MM-dd-yyyy").putString("selectedDateFormate", "MM/dd/yyyy")
                .putString("mySeprator", "/").commit();
        AgeCalculatorActivity a = calculator();
        LocalDate now = LocalDate.now();
        assertEquals(String.format("%02d/%02d/%04d", now.getMonthValue(), now.getDayOfMonth(), now.getYear()),
                field(a, R.id.et_todayDate).getText().toString());
        assertEquals("MM/DD/YYYY", String.valueOf(field(a, R.id.et_birthDate).getHint()));

        // typing adds the separators
        EditText birth = field(a, R.id.et_birthDate);
        // Appending one digit at a time lets the field's text watcher insert a separator after the
        // first and second pairs.
        for (char c : "01101990".toCharArray()) {
            birth.getText().append(c);
        }
        assertEquals("01/10/1990", birth.getText().toString());
        field(a, R.id.et_todayDate).setText("02/15/2024");
        a.findViewById(R.id.t_calculate).performClick();
        // These are the first test's dates in month-first order, so the age is again 34 years, 1
        // month and 5 days.
        assertAge(describe(shadowOf(a).getNextStartedActivity()), "34", "01", "05");
    }

    @Test
    public void sharesTheAgeAsText() {
        AgeCalculatorDescribe d = describe("15-02-2024", "10-01-1990");
        d.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("My Birthdate is 10-01-1990\n\nI am  34 years  01 months  &  05 days old.\n\n",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // WhatsApp is not installed here
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, Robolectric throws ActivityNotFoundException when nothing
        // installed takes the intent, so the share starts nothing and shows the not-installed
        // toast.
        d.findViewById(R.id.ic_whatsapp).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(app.getString(R.string.msg_err_share_not_app), toastText());
    }

    @Test
    public void dateRules() {
        // month end: 31 January plus one month is 28 February
        AgeCalculatorDescribe d = describe("01-03-2023", "31-01-2023");
        // One month reaches 28 February and one day more reaches 1 March, for 28 + 1 = 29 days in
        // total.
        assertAge(d, "00", "01", "01");
        assertEquals("29", text(d, R.id.t_totalDays));
        // leap-day birthday: a year is complete on 28 February of a common year
        assertAge(describe("28-02-2023", "29-02-2000"), "23", "00", "00");
        // A day earlier, 22 years end on 28 February 2022, 11 months reach 28 January 2023 and 30
        // days reach 27 February.
        assertAge(describe("27-02-2023", "29-02-2000"), "22", "11", "30");
        // a birth date after today shows the mirrored span
        assertAge(describe("10-01-1990", "15-02-2024"), "34", "01", "05");
        // more seconds than an int holds
        d = describe("15-02-2024", "10-01-1950");
        // 10 January 1950 to 15 February 2024 is 27064 days. 27064 × 1440 = 38972160 minutes, but
        // 27064 × 86400 = 2338329600 seconds passes the int limit of 2147483647, so the seconds
        // read NA.
        assertEquals("NA", text(d, R.id.t_totalSeconds));
        assertEquals("38972160", text(d, R.id.t_totalMinutes));
    }
}
