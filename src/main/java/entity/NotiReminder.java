package entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One reminder of a birthday: a row of NotiReminderModal. birthId is the birthday's birthdayId,
 * dayOfReminder the offset's label ("Day of occasion", "2 day before", ...), dayBefore its days,
 * notificationTime the time of day to remind at (as millis), ord the offset's sort position.
 */
@Entity(tableName = "NotiReminderModal")
public class NotiReminder {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String birthId;
    private int dayBefore;
    private String dayOfReminder;
    private String notificationId;
    private long notificationTime;
    private int ord;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getBirthId() { return birthId; }
    public void setBirthId(String birthId) { this.birthId = birthId; }
    public int getDayBefore() { return dayBefore; }
    public void setDayBefore(int dayBefore) { this.dayBefore = dayBefore; }
    public String getDayOfReminder() { return dayOfReminder; }
    public void setDayOfReminder(String dayOfReminder) { this.dayOfReminder = dayOfReminder; }
    public String getNotificationId() { return notificationId; }
    public void setNotificationId(String notificationId) { this.notificationId = notificationId; }
    public long getNotificationTime() { return notificationTime; }
    public void setNotificationTime(long notificationTime) { this.notificationTime = notificationTime; }
    public int getOrd() { return ord; }
    public void setOrd(int ord) { this.ord = ord; }
}
