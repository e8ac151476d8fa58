/*
 * Stores birthday reminders and their notification rows in SQLite through Room, as the ReminderDao
 * implementation. The constructor only builds reusable insert, update and delete adapters and
 * shared delete statements over the given database. Each write method runs one of them inside its
 * own transaction. The synchronous read methods acquire a pooled query, map cursor rows into
 * Reminder or NotiReminder objects and release the query in a finally block, while
 * observeAllBirthdayReminders keeps its query alive for repeated re-runs. Notification rows belong
 * to a reminder when NotiReminderModal.birthId equals BirthdayReminder.birthdayId, which is the
 * join getTodayNotiReminders uses.
 */
package app.reminder.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import entity.NotiReminder;
import entity.Reminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class ReminderRoomDao implements ReminderDao {
    /**
     * Database that every adapter and statement is bound to; it also provides the transaction
     * calls and the invalidation tracker behind the LiveData query.
     */
    private final RoomDatabase __db;

    /**
     * Insert adapter for BirthdayReminder rows, kept for the object's lifetime so its prepared
     * statement is reused on each call.
     */
    private final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;

    /**
     * Insert adapter for NotiReminderModal rows, used by insertNotiReminder.
     */
    private final EntityInsertionAdapter<NotiReminder> __insertionAdapterOfNotiReminder;

    /**
     * Deletes a BirthdayReminder row by id alone; no other field of the passed entity is read.
     */
    private final EntityDeletionOrUpdateAdapter<Reminder> __deletionAdapterOfReminder;

    /**
     * Update adapter for NotiReminderModal rows, matching the row to change by id.
     */
    private final EntityDeletionOrUpdateAdapter<NotiReminder> __updateAdapterOfNotiReminder;

    /**
     * Update adapter for BirthdayReminder rows, used by updateBirthdayReminder.
     */
    private final EntityDeletionOrUpdateAdapter<Reminder> __updateAdapterOfReminder;

    /**
     * Shared statement for deleting by birthdayId; every acquire must be paired with a release so
     * later calls can take it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBirthdayRemindersByBirthdayId;

    /**
     * Shared statement for deleting one notification row by id, with the same acquire and release
     * pairing.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteNotiReminder;

    /**
     * Creates the adapter and statement objects; no SQL runs in the constructor itself.
     */
    public ReminderRoomDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity still holding id 0 is
                // stored without a caller-chosen id, while an id such as 7 is inserted as 7. OR
                // ABORT makes any constraint conflict, such as a repeated unique key, abort the
                // statement and throw.
                return "INSERT OR ABORT INTO `BirthdayReminder` (`id`,`birthDate`,`birthdayId`,`note`,`personImage`,`personName`,`soundUrl`,`audioName`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Reminder entity) {
                // Bind indexes follow the column order in createQuery, so adding, removing or
                // reordering a column must change both places together.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getBirthDate());
                // Nullable string fields bind SQL NULL explicitly, because bindString does not
                // accept a Java null.
                if (entity.getBirthdayId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getBirthdayId());
                }
                if (entity.getNote() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getNote());
                }
                if (entity.getPersonImage() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPersonImage());
                }
                if (entity.getPersonName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPersonName());
                }
                if (entity.getSoundUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSoundUrl());
                }
                if (entity.getAudioName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAudioName());
                }
                // type, like id and birthDate, is bound as a number and so is never stored as NULL
                // from this adapter.
                statement.bindLong(9, entity.getType());
            }
        };
        this.__insertionAdapterOfNotiReminder = new EntityInsertionAdapter<NotiReminder>(__db) {
            @Override
            protected String createQuery() {
                // Uses the same nullif(?, 0) rule on id, so a new notification row with id 0 does
                // not carry a caller-chosen id.
                return "INSERT OR ABORT INTO `NotiReminderModal` (`id`,`birthId`,`dayBefore`,`dayOfReminder`,`notificationId`,`notificationTime`,`ord`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, NotiReminder entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getBirthId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBirthId());
                }
                // dayBefore is stored as a number of days; getTodayNotiReminders splices it into a
                // date modifier such as '-2 day'.
                statement.bindLong(3, entity.getDayBefore());
                if (entity.getDayOfReminder() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDayOfReminder());
                }
                if (entity.getNotificationId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getNotificationId());
                }
                // notificationTime is stored as a long; ord is the sort key that
                // getNotiRemindersByBirthId orders by.
                statement.bindLong(6, entity.getNotificationTime());
                statement.bindLong(7, entity.getOrd());
            }
        };
        this.__deletionAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `BirthdayReminder` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Reminder entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfNotiReminder = new EntityDeletionOrUpdateAdapter<NotiReminder>(__db) {
            @Override
            protected String createQuery() {
                // id is both the new value (parameter 1) and the WHERE key (parameter 8), both
                // taken from getId, so the row keeps its id and is found by it.
                return "UPDATE OR ABORT `NotiReminderModal` SET `id` = ?,`birthId` = ?,`dayBefore` = ?,`dayOfReminder` = ?,`notificationId` = ?,`notificationTime` = ?,`ord` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, NotiReminder entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getBirthId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBirthId());
                }
                statement.bindLong(3, entity.getDayBefore());
                if (entity.getDayOfReminder() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDayOfReminder());
                }
                if (entity.getNotificationId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getNotificationId());
                }
                statement.bindLong(6, entity.getNotificationTime());
                statement.bindLong(7, entity.getOrd());
                // The WHERE parameter repeats the id from index 1; passing an id that matches no
                // row updates nothing.
                statement.bindLong(8, entity.getId());
            }
        };
        this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
            @Override
            protected String createQuery() {
                // Ten parameters: nine SET values followed by the id again as the WHERE key, so
                // the row is matched and kept by id.
                return "UPDATE OR ABORT `BirthdayReminder` SET `id` = ?,`birthDate` = ?,`birthdayId` = ?,`note` = ?,`personImage` = ?,`personName` = ?,`soundUrl` = ?,`audioName` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Reminder entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getBirthDate());
                if (entity.getBirthdayId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getBirthdayId());
                }
                if (entity.getNote() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getNote());
                }
                if (entity.getPersonImage() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPersonImage());
                }
                if (entity.getPersonName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPersonName());
                }
                if (entity.getSoundUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSoundUrl());
                }
                if (entity.getAudioName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAudioName());
                }
                statement.bindLong(9, entity.getType());
                // WHERE key; it must equal the value bound at index 1 for the id to stay
                // unchanged.
                statement.bindLong(10, entity.getId());
            }
        };
        this.__preparedStmtOfDeleteBirthdayRemindersByBirthdayId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every BirthdayReminder row with this birthdayId, not just the first;
                // NotiReminderModal rows are not touched by this statement.
                return "delete from BirthdayReminder where birthdayId=?";
            }
        };
        this.__preparedStmtOfDeleteNotiReminder = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes at most the single notification row with this id.
                return "delete from NotiReminderModal where id=?";
            }
        };
    }

    /**
     * Room queries this for type converters; the list is empty because every mapped column is a
     * number or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The inner select shifts each birthDate back by dayBefore days in local time and keeps the
     * rows whose month and day equal today's local month and day, so the year never matters.
     * birthDate is in milliseconds, hence the division by 1000 before 'unixepoch'. For example, a
     * 15 March birthday with dayBefore 2 becomes 13 March and is returned every 13 March. A 1
     * January birthday with dayBefore 1 becomes 31 December of the prior year and matches on 31
     * December. The outer select returns only the notification columns and drops dt.
     */
    @Override
    public List<NotiReminder> getTodayNotiReminders() {
        // The join keeps only notification rows whose notificationId is not null. A reminder with
        // no such row still yields a row with NULL notification columns, but its NULL dayBefore
        // makes the modifier '-'||NULL||' day' NULL, which makes datetime, strftime and the
        // comparison NULL, so WHERE drops it.
        final String _sql = "SELECT `id`, `birthId`, `dayBefore`, `dayOfReminder`, `notificationId`, `notificationTime`, `ord` FROM (SELECT datetime(birthDate/1000,'unixepoch','localtime' ,'-'||dayBefore||' day') dt ,noti.* \n" +
                "from BirthdayReminder bir\n" +
                "left JOIN NotiReminderModal noti on noti.birthId = bir.birthdayId\n" +
                "and noti.notificationId is not null\n" +
                "where strftime('%m-%d', datetime(birthDate/1000,'unixepoch','localtime' ,'-'||dayBefore||' day')) == strftime('%m-%d', datetime('now','localtime')))";
        // Pooled query with zero bind arguments; it goes back to Room's pool only through the
        // release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Fails fast if this thread is inside a suspending transaction, where this blocking query
        // must not run.
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and the null cancellation signal
        // means the query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop, so each row is read by
            // index; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBirthId = CursorUtil.getColumnIndexOrThrow(_cursor, "birthId");
            final int _cursorIndexOfDayBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "dayBefore");
            final int _cursorIndexOfDayOfReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfReminder");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
            final int _cursorIndexOfOrd = CursorUtil.getColumnIndexOrThrow(_cursor, "ord");
            // Pre-sized to the row count; when no row is due today the method returns an empty
            // list, not null.
            final List<NotiReminder> _result = new ArrayList<NotiReminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NotiReminder _item;
                _item = new NotiReminder();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpBirthId;
                // String columns check isNull first so a SQL NULL becomes a Java null rather than
                // going through getString.
                if (_cursor.isNull(_cursorIndexOfBirthId)) {
                    _tmpBirthId = null;
                } else {
                    _tmpBirthId = _cursor.getString(_cursorIndexOfBirthId);
                }
                _item.setBirthId(_tmpBirthId);
                final int _tmpDayBefore;
                _tmpDayBefore = _cursor.getInt(_cursorIndexOfDayBefore);
                _item.setDayBefore(_tmpDayBefore);
                final String _tmpDayOfReminder;
                if (_cursor.isNull(_cursorIndexOfDayOfReminder)) {
                    _tmpDayOfReminder = null;
                } else {
                    _tmpDayOfReminder = _cursor.getString(_cursorIndexOfDayOfReminder);
                }
                _item.setDayOfReminder(_tmpDayOfReminder);
                final String _tmpNotificationId;
                if (_cursor.isNull(_cursorIndexOfNotificationId)) {
                    _tmpNotificationId = null;
                } else {
                    _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
                }
                _item.setNotificationId(_tmpNotificationId);
                final long _tmpNotificationTime;
                _tmpNotificationTime = _cursor.getLong(_cursorIndexOfNotificationTime);
                _item.setNotificationTime(_tmpNotificationTime);
                final int _tmpOrd;
                _tmpOrd = _cursor.getInt(_cursorIndexOfOrd);
                _item.setOrd(_tmpOrd);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is always closed and the statement
            // returned to the pool.
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public void insertBirthdayReminder(Reminder reminders) {
        __db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction; if it throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
            // The new row id is discarded; conflicts from OR ABORT reach the caller as exceptions.
            __insertionAdapterOfReminder.insert(reminders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }


    @Override
    public void deleteBirthdayReminder(Reminder delReminder) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes the row whose id equals delReminder's id; if none matches, nothing changes
            // and no error is raised.
            __deletionAdapterOfReminder.handle(delReminder);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }


    @Override
    public void updateBirthdayReminder(Reminder reminders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The row is found by the entity's id; if no row has that id, no rows change and
            // nothing signals it.
            __updateAdapterOfReminder.handle(reminders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts one notification row in its own transaction; as with reminders, an id of 0 is stored
     * through nullif(?, 0).
     */
    public void insertNotiReminder(NotiReminder notiReminder) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfNotiReminder.insert(notiReminder);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }


    @Override
    public void deleteNotiReminder(int id) {
        __db.assertNotSuspendingTransaction();
        // The id is bound before the transaction opens, and the outer finally returns the shared
        // statement even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotiReminder.acquire();
        _stmt.bindLong(1, id);
        try {
            __db.beginTransaction();
            try {
                // Deletes at most the row with this id; the affected-row count is ignored, so a
                // missing id is silent.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteNotiReminder.release(_stmt);
        }
    }

    @Override
    public void deleteBirthdayRemindersByBirthdayId(String birthdayReminderId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBirthdayRemindersByBirthdayId.acquire();
        // A null id binds SQL NULL, and birthdayId=NULL is never true in SQL, so such a call
        // deletes nothing.
        if (birthdayReminderId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, birthdayReminderId);
        }
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteBirthdayRemindersByBirthdayId.release(_stmt);
        }
    }


    /**
     * Returns LiveData holding a List<Reminder>. Room re-runs the callable when observers are
     * active and again whenever its invalidation tracker sees a change to BirthdayReminder. The
     * raw LiveData type means callers must cast the emitted value themselves.
     */
    @Override
    public LiveData observeAllBirthdayReminders() {
        final String _sql = "select * from BirthdayReminder";
        // Acquired once and shared by every re-run of the callable below, so it is released in
        // finalize and not after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table list names what to watch; false marks the query as not needing a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"BirthdayReminder"}, false, new Callable<List<Reminder>>() {
            @Override
            public List<Reminder> call() throws Exception {
                // Only the cursor is closed after each run; the statement stays open for the next
                // invalidation.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
                    final int _cursorIndexOfBirthdayId = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdayId");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int _cursorIndexOfPersonImage = CursorUtil.getColumnIndexOrThrow(_cursor, "personImage");
                    final int _cursorIndexOfPersonName = CursorUtil.getColumnIndexOrThrow(_cursor, "personName");
                    final int _cursorIndexOfSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "soundUrl");
                    final int _cursorIndexOfAudioName = CursorUtil.getColumnIndexOrThrow(_cursor, "audioName");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    // An empty table yields an empty list, never null.
                    final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Reminder _item;
                        _item = new Reminder();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpBirthDate;
                        _tmpBirthDate = _cursor.getLong(_cursorIndexOfBirthDate);
                        _item.setBirthDate(_tmpBirthDate);
                        final String _tmpBirthdayId;
                        if (_cursor.isNull(_cursorIndexOfBirthdayId)) {
                            _tmpBirthdayId = null;
                        } else {
                            _tmpBirthdayId = _cursor.getString(_cursorIndexOfBirthdayId);
                        }
                        _item.setBirthdayId(_tmpBirthdayId);
                        final String _tmpNote;
                        if (_cursor.isNull(_cursorIndexOfNote)) {
                            _tmpNote = null;
                        } else {
                            _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        }
                        _item.setNote(_tmpNote);
                        final String _tmpPersonImage;
                        if (_cursor.isNull(_cursorIndexOfPersonImage)) {
                            _tmpPersonImage = null;
                        } else {
                            _tmpPersonImage = _cursor.getString(_cursorIndexOfPersonImage);
                        }
                        _item.setPersonImage(_tmpPersonImage);
                        final String _tmpPersonName;
                        if (_cursor.isNull(_cursorIndexOfPersonName)) {
                            _tmpPersonName = null;
                        } else {
                            _tmpPersonName = _cursor.getString(_cursorIndexOfPersonName);
                        }
                        _item.setPersonName(_tmpPersonName);
                        final String _tmpSoundUrl;
                        if (_cursor.isNull(_cursorIndexOfSoundUrl)) {
                            _tmpSoundUrl = null;
                        } else {
                            _tmpSoundUrl = _cursor.getString(_cursorIndexOfSoundUrl);
                        }
                        _item.setSoundUrl(_tmpSoundUrl);
                        final String _tmpAudioName;
                        if (_cursor.isNull(_cursorIndexOfAudioName)) {
                            _tmpAudioName = null;
                        } else {
                            _tmpAudioName = _cursor.getString(_cursorIndexOfAudioName);
                        }
                        _item.setAudioName(_tmpAudioName);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled statement only when the callable is garbage collected, so the
            // timing depends on the collector.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }


    @Override
    public long getNotificationTime(String birthId) {
        // LIMIT 1 returns a single notification row for the birthId; with several rows there is no
        // ORDER BY, so which time is read is not fixed.
        final String _sql = "select notificationTime from NotiReminderModal where birthId=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (birthId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, birthId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            // With no matching row, which includes any null birthId because =NULL never matches,
            // the result is 0, the same value as a stored time of 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public Reminder getBirthdayReminderByBirthdayId(String birthdayId) {
        // Maps only the first matching row; other rows with the same birthdayId are ignored, and
        // no match returns null.
        final String _sql = "select * from BirthdayReminder where birthdayId =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (birthdayId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, birthdayId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
            final int _cursorIndexOfBirthdayId = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdayId");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfPersonImage = CursorUtil.getColumnIndexOrThrow(_cursor, "personImage");
            final int _cursorIndexOfPersonName = CursorUtil.getColumnIndexOrThrow(_cursor, "personName");
            final int _cursorIndexOfSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "soundUrl");
            final int _cursorIndexOfAudioName = CursorUtil.getColumnIndexOrThrow(_cursor, "audioName");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final Reminder _result;
            // moveToFirst is false on an empty result, which is what selects the null branch
            // below.
            if (_cursor.moveToFirst()) {
                _result = new Reminder();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpBirthDate;
                _tmpBirthDate = _cursor.getLong(_cursorIndexOfBirthDate);
                _result.setBirthDate(_tmpBirthDate);
                final String _tmpBirthdayId;
                if (_cursor.isNull(_cursorIndexOfBirthdayId)) {
                    _tmpBirthdayId = null;
                } else {
                    _tmpBirthdayId = _cursor.getString(_cursorIndexOfBirthdayId);
                }
                _result.setBirthdayId(_tmpBirthdayId);
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                _result.setNote(_tmpNote);
                final String _tmpPersonImage;
                if (_cursor.isNull(_cursorIndexOfPersonImage)) {
                    _tmpPersonImage = null;
                } else {
                    _tmpPersonImage = _cursor.getString(_cursorIndexOfPersonImage);
                }
                _result.setPersonImage(_tmpPersonImage);
                final String _tmpPersonName;
                if (_cursor.isNull(_cursorIndexOfPersonName)) {
                    _tmpPersonName = null;
                } else {
                    _tmpPersonName = _cursor.getString(_cursorIndexOfPersonName);
                }
                _result.setPersonName(_tmpPersonName);
                final String _tmpSoundUrl;
                if (_cursor.isNull(_cursorIndexOfSoundUrl)) {
                    _tmpSoundUrl = null;
                } else {
                    _tmpSoundUrl = _cursor.getString(_cursorIndexOfSoundUrl);
                }
                _result.setSoundUrl(_tmpSoundUrl);
                final String _tmpAudioName;
                if (_cursor.isNull(_cursorIndexOfAudioName)) {
                    _tmpAudioName = null;
                } else {
                    _tmpAudioName = _cursor.getString(_cursorIndexOfAudioName);
                }
                _result.setAudioName(_tmpAudioName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public int getNotiReminderCountById(int id) {
        final String _sql = "select * from NotiReminderModal where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // getInt(0) reads the first column of the first row with this id; when no row has the
            // id, the result is 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public List<NotiReminder> getNotiRemindersByBirthId(String birthdayId) {
        // Rows come back sorted by ord ascending; a birthId with no rows, or a null one, gives an
        // empty list.
        final String _sql = "select * from NotiReminderModal where birthId=? order by ord Asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (birthdayId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, birthdayId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBirthId = CursorUtil.getColumnIndexOrThrow(_cursor, "birthId");
            final int _cursorIndexOfDayBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "dayBefore");
            final int _cursorIndexOfDayOfReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfReminder");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
            final int _cursorIndexOfOrd = CursorUtil.getColumnIndexOrThrow(_cursor, "ord");
            // Pre-sized to the row count; each row becomes one NotiReminder in cursor order, which
            // keeps the ord sorting.
            final List<NotiReminder> _result = new ArrayList<NotiReminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NotiReminder _item;
                _item = new NotiReminder();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpBirthId;
                if (_cursor.isNull(_cursorIndexOfBirthId)) {
                    _tmpBirthId = null;
                } else {
                    _tmpBirthId = _cursor.getString(_cursorIndexOfBirthId);
                }
                _item.setBirthId(_tmpBirthId);
                final int _tmpDayBefore;
                _tmpDayBefore = _cursor.getInt(_cursorIndexOfDayBefore);
                _item.setDayBefore(_tmpDayBefore);
                final String _tmpDayOfReminder;
                if (_cursor.isNull(_cursorIndexOfDayOfReminder)) {
                    _tmpDayOfReminder = null;
                } else {
                    _tmpDayOfReminder = _cursor.getString(_cursorIndexOfDayOfReminder);
                }
                _item.setDayOfReminder(_tmpDayOfReminder);
                final String _tmpNotificationId;
                if (_cursor.isNull(_cursorIndexOfNotificationId)) {
                    _tmpNotificationId = null;
                } else {
                    _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
                }
                _item.setNotificationId(_tmpNotificationId);
                final long _tmpNotificationTime;
                _tmpNotificationTime = _cursor.getLong(_cursorIndexOfNotificationTime);
                _item.setNotificationTime(_tmpNotificationTime);
                final int _tmpOrd;
                _tmpOrd = _cursor.getInt(_cursorIndexOfOrd);
                _item.setOrd(_tmpOrd);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
