/*
 * Room stores and loads the columns through the getters and setters. The Parcel constructor and
 * writeToParcel carry the same nine fields in the same order with the same types. equals and
 * hashCode both rest on id alone, so they stay consistent with each other.
 */
package entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A birthday or anniversary (type 1 is a birthday): one row of BirthdayReminder, with the columns
 * that AppDataBase_Impl creates. Its notification rows point to it by birthdayId. Passed between
 * the reminder screens as a Parcelable; two objects are the same reminder when their row ids match.
 */
@Entity(tableName = "BirthdayReminder")
public class Reminder implements Parcelable {
    /**
     * With autoGenerate, Room treats an id of 0 on insert as unset and assigns a new row id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private long birthDate;
    private String birthdayId;
    private String note;
    private String personImage;
    private String personName;
    private String soundUrl;
    private String audioName;
    private int type;

    public Reminder() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, birthDate, birthdayId,
     * note, personImage, personName, soundUrl, audioName, type. A new field must be added at the
     * same position in both places.
     */
    protected Reminder(Parcel in) {
        id = in.readInt();
        birthDate = in.readLong();
        birthdayId = in.readString();
        note = in.readString();
        personImage = in.readString();
        personName = in.readString();
        soundUrl = in.readString();
        audioName = in.readString();
        type = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild Reminders and arrays of
     * them from a Parcel.
     */
    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel in) {
            return new Reminder(in);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(birthDate);
        dest.writeString(birthdayId);
        dest.writeString(note);
        dest.writeString(personImage);
        dest.writeString(personName);
        dest.writeString(soundUrl);
        dest.writeString(audioName);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so there are no special contents.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Only the row id counts, so an edited copy equals the stored row. Every object whose id
        // is still 0, such as one not yet inserted, equals every other such object.
        return o instanceof Reminder && ((Reminder) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashing on id alone matches equals, so Reminders behave correctly in hash sets and as
        // map keys.
        return id;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public long getBirthDate() { return birthDate; }
    public void setBirthDate(long birthDate) { this.birthDate = birthDate; }
    public String getBirthdayId() { return birthdayId; }
    public void setBirthdayId(String birthdayId) { this.birthdayId = birthdayId; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getPersonImage() { return personImage; }
    public void setPersonImage(String personImage) { this.personImage = personImage; }
    public String getPersonName() { return personName; }
    public void setPersonName(String personName) { this.personName = personName; }
    public String getSoundUrl() { return soundUrl; }
    public void setSoundUrl(String soundUrl) { this.soundUrl = soundUrl; }
    public String getAudioName() { return audioName; }
    public void setAudioName(String audioName) { this.audioName = audioName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
