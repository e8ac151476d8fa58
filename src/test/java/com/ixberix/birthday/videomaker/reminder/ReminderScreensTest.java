/*
 * Runs the reminder screens (list, add/edit editor, detail) as a user would under Robolectric,
 * over a fresh database from ReminderStoreTest for each test. save() fills the editor through its
 * real date dialog, offset list and time picker, then taps save; addReminder reads the saved
 * Reminder back from the editor's result intent. Other tests check the list's order and search,
 * the detail's edit and delete round-trip to the store and list, the days-left label (including
 * across a summer-time shift), and the alarms ReminderAlarmScheduler sets and the notification
 * AlarmReceiver posts.
 */
package com.ixberix.birthday.videomaker.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.Finger;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.SplashActivity;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.reminder.activity.ActivityReminderList;
import com.ixberix.birthday.videomaker.reminder.activity.AddBirthdayActivity;
import com.ixberix.birthday.videomaker.reminder.activity.ViewDetailActivity;
import com.ixberix.birthday.videomaker.reminder.notification.AlarmReceiver;
import com.ixberix.birthday.videomaker.reminder.notification.ReminderAlarmScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.adapter.ReminderAdapter;
import app.reminder.dao.ReminderDao;
import entity.NotiReminder;
import entity.Reminder;
import helper.ReminderUtils;

/** The reminder screens, run as the user does: they compile with the screens cycle. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set freshly before each test and used to check what the screens wrote.
     */
    private ReminderDao dao;

    @Before
    public void freshDatabase() throws Exception {
        // Each test starts from an empty store, so counts such as 2 rows or 1 alarm depend only on
        // that test.
        dao = ReminderStoreTest.freshDao(context);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the editor, picks the date through its dialog and the first offset at 9:30, saves. */
    private AddBirthdayActivity save(Intent intent, String name, LocalDate date, boolean addReminder) {
        // The intent decides whether the editor adds a new reminder or edits an existing one.
        AddBirthdayActivity editor = Robolectric.buildActivity(AddBirthdayActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.inputText)).setText(name);
        if (date != null) {
            editor.findViewById(R.id.footerLayout).performClick();
            Dialog dateDialog = ShadowDialog.getLatestDialog();
            ((DatePicker) dateDialog.findViewById(R.id.description_message)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            // Clicking this view is what applies the picked date in the screen's dialog.
            dateDialog.findViewById(R.id.btn_negative).performClick();
        }
        if (addReminder) {
            editor.findViewById(R.id.layoutMiddle).performClick();
            RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
            // The dialog's list gets no child views until it is measured and laid out; without
            // this getChildAt(0) would be null.
            options.measure(0, 0);
            options.layout(0, 0, 1000, 2000);
            // The first offset option opens the time picker, set here to 9:30 and confirmed.
            options.getChildAt(0).performClick();
            TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
            timeDialog.updateTime(9, 30);
            timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The editor's save action; when the input is valid it finishes with a result.
        editor.findViewById(ViewIds.viewId2131361796).performClick();
        idle();
        return editor;
    }

    private Reminder addReminder(String name, LocalDate date) {
        AddBirthdayActivity editor = save(new Intent(context, AddBirthdayActivity.class).putExtra(ReminderUtils.EXTRA_TYPE, 1), name, date, true);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved Reminder comes back parcelled in the result intent.
        return shadowOf(editor).getResultIntent().getParcelableExtra(ReminderUtils.EXTRA_REMINDER);
    }

    @SuppressWarnings("unchecked")
    private static List<Reminder> shown(ActivityReminderList list) {
        // The list loads off the main thread, so this polls up to 200 times with 10 ms sleeps,
        // about 2 seconds, until the adapter is set.
        for (int i = 0; i < 200; i++) {
            idle();
            RecyclerView rows = list.findViewById(R.id.resultRv);
            if (rows.getAdapter() != null) {
                return ((ReminderAdapter) rows.getAdapter()).getItems();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("the list never loaded");
    }

    @Test
    public void twoAddedRemindersAreListedNearestFirstAndSearchFindsOne() {
        LocalDate today = LocalDate.now();
        // Ann's day was 10 days ago, so her next one is about 355 days away; Bob's is in 5 days,
        // so Bob is listed first.
        addReminder("Ann", today.minusDays(10).withYear(1990));
        addReminder("Bob", today.plusDays(5).withYear(1985));

        ActivityReminderList list = Robolectric.buildActivity(ActivityReminderList.class).setup().get();
        List<Reminder> rows = shown(list);
        assertEquals(2, rows.size());
        assertEquals("Bob", rows.get(0).getPersonName());
        assertEquals("Ann", rows.get(1).getPersonName());
        // save picked one offset, so Bob's reminder has exactly one notification row.
        assertEquals(1, dao.getNotiRemindersByBirthId(rows.get(0).getBirthdayId()).size());

        ((EditText) list.findViewById(R.id.editSearch)).setText("an");
        // The adapter is read right after setText without idling, so the filter is expected to
        // apply at once.
        List<Reminder> found = ((ReminderAdapter) ((RecyclerView) list.findViewById(R.id.resultRv)).getAdapter()).getItems();
        assertEquals(1, found.size());
        assertEquals("Ann", found.get(0).getPersonName());
    }

    @Test
    public void anEmptyNameIsRefusedWithTheScreensMessage() {
        AddBirthdayActivity editor = save(new Intent(context, AddBirthdayActivity.class).putExtra(ReminderUtils.EXTRA_TYPE, 1), "", null, true);

        assertFalse(editor.isFinishing());
        assertEquals(context.getString(R.string.plz_write_name),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void aTappedRowOpensTheDetailWhoseEditAndDeleteReachTheStoreAndTheList() {
        Reminder saved = addReminder("Cat", LocalDate.now().withYear(2000));
        ActivityReminderList list = Robolectric.buildActivity(ActivityReminderList.class).setup().get();
        assertEquals(1, shown(list).size());
        RecyclerView rows = list.findViewById(R.id.resultRv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.card_view).performClick();
        idle();
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        // The row opens the detail for a result with this request code.
        assertEquals(1111, toDetail.requestCode);

        ViewDetailActivity detail = Robolectric.buildActivity(ViewDetailActivity.class, toDetail.intent).setup().get();
        assertEquals("Cat", ((TextView) detail.findViewById(R.id.body_text)).getText().toString());
        // The detail shows the age: for a birth year of 2000 that is the current year minus 2000.
        assertEquals(String.valueOf(LocalDate.now().getYear() - 2000), ((TextView) detail.findViewById(R.id.date_text)).getText().toString());

        detail.findViewById(R.id.left_panel).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddBirthdayActivity.class.getName(), edit.getComponent().getClassName());
        // Editing renames the person and, through save, adds one more offset, so the reminder then
        // has two notification rows.
        AddBirthdayActivity editor = save(edit, "Catherine", null, true);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Catherine", dao.getBirthdayReminderByBirthdayId(saved.getBirthdayId()).getPersonName());
        assertEquals(2, dao.getNotiRemindersByBirthId(saved.getBirthdayId()).size());

        // Rebuilds the detail with the reminder reloaded from the store, because the old intent
        // still carries the copy from before the rename.
        Intent again = new Intent(toDetail.intent).putExtra(ReminderUtils.EXTRA_REMINDER, dao.getBirthdayReminderByBirthdayId(saved.getBirthdayId()));
        detail = Robolectric.buildActivity(ViewDetailActivity.class, again).setup().get();
        detail.findViewById(R.id.right_panel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteSubtitleCard).performClick();
        // Deleting removes the reminder and all of its notification rows.
        assertNull(dao.getBirthdayReminderByBirthdayId(saved.getBirthdayId()));
        assertTrue(dao.getNotiRemindersByBirthId(saved.getBirthdayId()).isEmpty());

        // Passes the detail's result back to the list, which removes the deleted row from its
        // adapter.
        shadowOf(list).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(((ReminderAdapter) rows.getAdapter()).getItems().isEmpty());
    }

    @Test
    public void theDaysLeftLabelCountsToTheNextOccasion() {
        ReminderAdapter adapter = new ReminderAdapter(Robolectric.buildActivity(Activity.class).get());
        LocalDate today = LocalDate.now();
        assertEquals("Today", adapter.formatDaysLeft(ReminderUtils.toMillis(millis(today.withYear(1990)))));
        assertEquals("Tomorrow", adapter.formatDaysLeft(ReminderUtils.toMillis(millis(today.plusDays(1).withYear(1990)))));
        assertEquals("5\nDays", adapter.formatDaysLeft(ReminderUtils.toMillis(millis(today.plusDays(5).withYear(1990)))));
        // Twenty days past means the next occasion is about 345 days ahead, and the label shows it
        // as 11 months.
        assertEquals("11\nMonths", adapter.formatDaysLeft(ReminderUtils.toMillis(millis(today.minusDays(20).withYear(1990)))));

        // summer time starts in 10 days, so the 60 days to come are an hour short: still 2 months
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 10);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 200);
        TimeZone zone = TimeZone.getDefault();
        // A zone at UTC+0 whose summer time begins 10 days from now and ends 200 days from now,
        // each shift one hour (3600000 ms) at the start of the day.
        TimeZone.setDefault(new SimpleTimeZone(0, "Spring", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, 3600000,
                end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 3600000));
        try {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_YEAR, 60);
            // Sixty days ahead crosses the shift, so the gap is an hour short of 60 full days, and
            // the label must still read 2 months.
            assertEquals("2\nMonths", adapter.formatDaysLeft(date.getTimeInMillis()));
        } finally {
            // Restores the default zone so the invented zone cannot reach later tests.
            TimeZone.setDefault(zone);
        }
    }

    private static long millis(LocalDate date) {
        // Noon keeps the instant well inside its day, so an hour's shift cannot move it to a
        // neighbouring date.
        return date.atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A tap at the view's centre, dispatched through the window that holds it. */
    private static void touch(View view) {
        Finger.tap(view);
        idle();
    }

    @Test
    public void movingTodaysReminderToAnotherDayLeavesNoAlarmForToday() {
        Calendar late = Calendar.getInstance();
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 58);
        late.set(Calendar.SECOND, 0);
        late.set(Calendar.MILLISECOND, 0);
        // A birthday today with one notification row due at 23:58 today.
        dao.insertBirthdayReminder(ReminderStoreTest.reminder("mk", "Mirela Kovac", millis(LocalDate.now().withYear(1991))));
        dao.insertNotiReminder(ReminderStoreTest.notification("mk", 0, 0, late.getTimeInMillis()));
        ReminderAlarmScheduler.updateAll(context);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Scheduling produces exactly one reminder alarm due before midnight.
        assertEquals(1, remindersDueToday(alarms));

        Intent edit = new Intent(context, AddBirthdayActivity.class)
                .putExtra(ReminderUtils.EXTRA_REMINDER, dao.getBirthdayReminderByBirthdayId("mk")).putExtra(ReminderUtils.EXTRA_TYPE, 1);
        AddBirthdayActivity editor = Robolectric.buildActivity(AddBirthdayActivity.class, edit).setup().get();
        idle();
        // Real taps through the window reach the same views that a user would touch.
        touch(editor.findViewById(R.id.footerLayout));
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        LocalDate moved = LocalDate.now().plusDays(5);
        ((DatePicker) dateDialog.findViewById(R.id.description_message)).updateDate(1991, moved.getMonthValue() - 1, moved.getDayOfMonth());
        touch(dateDialog.findViewById(R.id.btn_negative));
        touch(editor.findViewById(ViewIds.viewId2131361796));

        assertTrue(editor.isFinishing());
        // After the move, no reminder alarm is left before midnight, so the old 23:58 alarm was
        // cancelled.
        assertEquals(0, remindersDueToday(alarms));
    }

    /** The reminder alarms (not the midnight refresh) set to go off before the next midnight. */
    private static int remindersDueToday(ShadowAlarmManager alarms) {
        // Midnight here is the start of tomorrow in the default zone.
        long midnight = LocalDate.now().plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        int due = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // Only alarms whose intent carries the SHOW_REMINDER action are counted; the refresh
            // alarm carries another action value.
            if (alarm.getTriggerAtMs() < midnight && fired.getIntExtra(com.ixberix.birthday.videomaker.ultil.AppUtils.alarmActionKey, 0) == ReminderAlarmScheduler.SHOW_REMINDER) {
                due++;
            }
        }
        return due;
    }

    @Test
    public void aSavedReminderAlarmPostsTheNotificationThatOpensTheSplash() {
        // 23:59 today is still ahead of the current time, so the scheduler keeps this alarm.
        Calendar lateToday = Calendar.getInstance();
        lateToday.set(Calendar.HOUR_OF_DAY, 23);
        lateToday.set(Calendar.MINUTE, 59);
        lateToday.set(Calendar.SECOND, 0);
        lateToday.set(Calendar.MILLISECOND, 0);
        Reminder reminder = ReminderStoreTest.reminder("due", "Dan", millis(LocalDate.now().withYear(1995)));
        dao.insertBirthdayReminder(reminder);
        NotiReminder row = ReminderStoreTest.notification("due", 0, 0, lateToday.getTimeInMillis());
        dao.insertNotiReminder(row);
        ReminderAlarmScheduler.updateAll(context);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // Only the alarm set for exactly 23:59 is fired, with its saved intent passed to the
            // receiver directly as the system would.
            if (alarm.getTriggerAtMs() == lateToday.getTimeInMillis()) {
                new AlarmReceiver().onReceive(context, fired);
            }
        }

        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification is posted on the reminder channel and its title names the person.
        assertEquals("com.ixberix.birthday.videomaker.reminder", posted.get(0).getChannelId());
        assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Dan"));
        // Tapping the notification opens the splash screen flagged as coming from a notification.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("IsFromNotification", false));
    }
}
