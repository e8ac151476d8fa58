/*
 * Declares the storage operations for birthday reminders and their notification rows. It covers
 * inserts, updates and deletes, lookups keyed by birthday id, an observable list of every
 * reminder, and a query for notification rows due today.
 */
package app.reminder.dao;

import androidx.lifecycle.LiveData;

import entity.NotiReminder;
import entity.Reminder;

import java.util.List;

public interface ReminderDao {

    LiveData observeAllBirthdayReminders();

    // Insert reminders
    void insertBirthdayReminder(Reminder reminders);

    /**
     * Reads the notification time stored for a birthday id.
     */
    long getNotificationTime(String birthId);

    Reminder getBirthdayReminderByBirthdayId(String birthdayId);

    // delete birthday here
    void deleteBirthdayRemindersByBirthdayId(String birthdayReminderId);

    void updateBirthdayReminder(Reminder reminders);

    void insertNotiReminder(NotiReminder notiReminder);

    List<NotiReminder> getNotiRemindersByBirthId(String birthdayId);

    void deleteNotiReminder(int id);

    void deleteBirthdayReminder(Reminder delReminder);

    int getNotiReminderCountById(int id);

    List<NotiReminder> getTodayNotiReminders();
}
