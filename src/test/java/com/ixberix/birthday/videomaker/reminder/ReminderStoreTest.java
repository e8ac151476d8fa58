/*
 * Checks the reminder database, the days-until rule and the alarm scheduler under Robolectric.
 * Before each test the AppDataBase singleton is closed and dropped by reflection, so a new
 * database is built. Helpers make Reminder and NotiReminder rows, and birth dates shifted from
 * today into a chosen year. LiveData is read by observing it while the main looper is pumped. The
 * alarm test reads back what the shadow AlarmManager recorded after resetAll and updateAll.
 */
package com.ixberix.birthday.videomaker.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ixberix.birthday.videomaker.reminder.database.AppDataBase;
import com.ixberix.birthday.videomaker.reminder.notification.ReminderAlarmScheduler;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.reminder.dao.ReminderDao;
import entity.NotiReminder;
import entity.Reminder;
import helper.ReminderUtils;

@RunWith(RobolectricTestRunner.class)
public class ReminderStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ReminderDao dao;

    @Before
    public void freshDatabase() throws Exception {
        dao = freshDao(context);
    }

    /** Closes and forgets the database singleton, so each test starts from an empty database. */
    static ReminderDao freshDao(Context context) throws Exception {
        // Reaches the private static singleton field; if AppDataBase renames it, every test fails
        // in setup.
        Field instance = AppDataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((AppDataBase) instance.get(null)).close();
        }
        // With the field null, getInstance must build a new database instead of returning the
        // cached one.
        instance.set(null, null);
        return AppDataBase.getInstance(context).reminderDao();
    }

    static Reminder reminder(String birthdayId, String name, long birthDate) {
        Reminder reminder = new Reminder();
        reminder.setBirthdayId(birthdayId);
        reminder.setPersonName(name);
        reminder.setBirthDate(birthDate);
        reminder.setNote("");
        reminder.setType(1);
        return reminder;
    }

    /**
     * Links the row to a reminder through birthdayId; each call draws a new notification id, and
     * time is in epoch milliseconds.
     */
    static NotiReminder notification(String birthdayId, int daysBefore, int order, long time) {
        NotiReminder row = new NotiReminder();
        row.setBirthId(birthdayId);
        row.setNotificationId(ReminderUtils.generateId());
        row.setDayBefore(daysBefore);
        row.setOrd(order);
        row.setNotificationTime(time);
        return row;
    }

    /**
     * Shifts today by the given days, then sets the year, and returns noon of that local day. On
     * 10 March, daysFromToday(3, 1990) is 13 March 1990 at 12:00, and withYear turns 29 February
     * into 28 February in a common year.
     */
    private static long daysFromToday(int days, int year) {
        LocalDate day = LocalDate.now().plusDays(days).withYear(year);
        return day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @SuppressWarnings("unchecked")
    private static List<Reminder> awaitValue(LiveData live) throws InterruptedException {
        List<List<Reminder>> seen = new ArrayList<>();
        Observer<List<Reminder>> observer = seen::add;
        live.observeForever(observer);
        for (int i = 0; i < 400 && seen.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        live.removeObserver(observer);
        return seen.get(seen.size() - 1);
    }

    @Test
    public void storesRemindersWithTheirNotificationRowsInOrderAndDeletesThem() throws Exception {
        dao.insertBirthdayReminder(reminder("a", "Ann", daysFromToday(3, 1990)));
        dao.insertBirthdayReminder(reminder("b", "Bob", daysFromToday(1, 1985)));
        dao.insertNotiReminder(notification("a", 7, 7, 1000));
        // Ann's rows go in as order 7 then 0, so the read below checks sorting by order, not by
        // insertion.
        dao.insertNotiReminder(notification("a", 0, 0, 2000));
        dao.insertNotiReminder(notification("b", 1, 1, 3000));

        List<Reminder> all = awaitValue(dao.observeAllBirthdayReminders());
        assertEquals(2, all.size());
        List<NotiReminder> rowsOfA = dao.getNotiRemindersByBirthId("a");
        assertEquals(2, rowsOfA.size());
        assertEquals(0, rowsOfA.get(0).getOrd());
        assertEquals(7, rowsOfA.get(1).getOrd());
        // Bob's single row gives 3000.
        assertEquals(3000, dao.getNotificationTime("b"));

        Reminder ann = dao.getBirthdayReminderByBirthdayId("a");
        assertEquals("Ann", ann.getPersonName());
        // Ann's rows are deleted by id before the reminder; Bob's row must outlive both steps.
        for (NotiReminder row : dao.getNotiRemindersByBirthId("a")) {
            dao.deleteNotiReminder(row.getId());
        }
        dao.deleteBirthdayReminder(ann);

        assertNull(dao.getBirthdayReminderByBirthdayId("a"));
        assertTrue(dao.getNotiRemindersByBirthId("a").isEmpty());
        assertEquals(1, dao.getNotiRemindersByBirthId("b").size());
        assertEquals("Bob", awaitValue(dao.observeAllBirthdayReminders()).get(0).getPersonName());
    }

    @Test
    public void daysUntilCountsToTheNextOccasionAcrossTheYearEnd() {
        // Only month and day count, so a 1990 date still gives 0 for today and 1 for tomorrow.
        assertEquals(0, ReminderUtils.daysUntil(daysFromToday(0, 1990)));
        assertEquals(1, ReminderUtils.daysUntil(daysFromToday(1, 1990)));
        LocalDate today = LocalDate.now();
        // Yesterday's date comes round a year on: on 10 March 2025 that is 9 March 2026, 364 days
        // ahead.
        long toNextYear = ChronoUnit.DAYS.between(today, today.minusDays(1).plusYears(1));
        assertEquals(toNextYear, ReminderUtils.daysUntil(daysFromToday(-1, 1990)));
        assertTrue(ReminderUtils.daysUntil(daysFromToday(-1, 1990)) > ReminderUtils.daysUntil(daysFromToday(2, 2001)));
    }

    @Test
    public void updateAllArmsTodaysRemindersForTheReceiverAndTheMidnightRefresh() {
        Calendar lateToday = Calendar.getInstance();
        lateToday.set(Calendar.HOUR_OF_DAY, 23);
        lateToday.set(Calendar.MINUTE, 59);
        lateToday.set(Calendar.SECOND, 0);
        lateToday.set(Calendar.MILLISECOND, 0);
        dao.insertBirthdayReminder(reminder("due", "Cat", daysFromToday(0, 1990)));
        dao.insertNotiReminder(notification("due", 0, 0, lateToday.getTimeInMillis()));
        // One reminder due today, with rows for zero and three days before, both at 23:59.
        dao.insertNotiReminder(notification("due", 3, 3, lateToday.getTimeInMillis()));

        ReminderAlarmScheduler.resetAll(context);
        ReminderAlarmScheduler.updateAll(context);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        int shown = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals("com.ixberix.birthday.videomaker.reminder.notification.AlarmReceiver", intent.getComponent().getClassName());
            // Alarms with action 1113 must fire at lateToday and carry the id; every other alarm
            // must carry 1124.
            if (intent.getIntExtra(AppUtils.alarmActionKey, 0) == 1113) {
                shown++;
                assertEquals(lateToday.getTimeInMillis(), alarm.getTriggerAtMs());
                assertEquals("due", intent.getStringExtra(AppUtils.birthdayIdKey));
            } else {
                assertEquals(1124, intent.getIntExtra(AppUtils.alarmActionKey, 0));
            }
        }
        // There is just one 1113 alarm, although the reminder has two rows.
        assertEquals(1, shown);
    }
}
