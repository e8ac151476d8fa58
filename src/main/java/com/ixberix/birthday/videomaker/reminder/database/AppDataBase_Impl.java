/*
 * Concrete Room database behind AppDataBase, holding the two tables NotiReminderModal and
 * BirthdayReminder. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and
 * checks those tables. On open, RoomOpenHelper compares the identity hash stored in
 * room_master_table with the hashes passed here, then creates tables, migrates or validates the
 * schema. Callbacks registered on the builder (mCallbacks) are forwarded on create, open and
 * destructive migration. The invalidation tracker watches both tables, and one ReminderRoomDao is
 * created lazily and shared by all callers.
 */
package com.ixberix.birthday.videomaker.reminder.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.reminder.dao.ReminderDao;
import app.reminder.dao.ReminderRoomDao;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // This field is volatile so the unsynchronized first read in reminderDao sees a fully built DAO
  // or null, never a half-constructed one.
  private volatile ReminderDao _reminderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version is 1. The two hash strings after the delegate identify this schema and are
    // checked against the row written into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema, or every later open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotiReminderModal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `birthId` TEXT, `dayBefore` INTEGER NOT NULL, `dayOfReminder` TEXT, `notificationId` TEXT, `notificationTime` INTEGER NOT NULL, `ord` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BirthdayReminder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `birthDate` INTEGER NOT NULL, `birthdayId` TEXT, `note` TEXT, `personImage` TEXT, `personName` TEXT, `soundUrl` TEXT, `audioName` TEXT, `type` INTEGER NOT NULL)");
        // room_master_table holds a single row with id 42, and INSERT OR REPLACE overwrites it, so
        // only the current identity hash is kept.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7bedf5ec27e525fddadd0864b80476a6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays and is rewritten by
        // createAllTables afterwards. Callbacks are then told that data was lost.
        _db.execSQL("DROP TABLE IF EXISTS `NotiReminderModal`");
        _db.execSQL("DROP TABLE IF EXISTS `BirthdayReminder`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection must be stored before internalInitInvalidationTracker and the callbacks run, because
        // both may query through this database.
        mDatabase = _db;
        // This sets up change tracking on this connection, so observers of either table are
        // notified after writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // No work is needed before a migration; the body is left empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {

      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes any triggers named as FTS content-sync triggers, so none survive a migration
        // into this schema, which has no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, notNull, primary-key position and default. For
        // example, id is notNull with position 1 (the sole key), while every other column has
        // position 0, meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsNotiReminderModal = new HashMap<String, TableInfo.Column>(7);
        _columnsNotiReminderModal.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotiReminderModal.put("birthId", new TableInfo.Column("birthId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotiReminderModal.put("dayBefore", new TableInfo.Column("dayBefore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotiReminderModal.put("dayOfReminder", new TableInfo.Column("dayOfReminder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotiReminderModal.put("notificationId", new TableInfo.Column("notificationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotiReminderModal.put("notificationTime", new TableInfo.Column("notificationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotiReminderModal.put("ord", new TableInfo.Column("ord", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotiReminderModal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotiReminderModal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotiReminderModal = new TableInfo("NotiReminderModal", _columnsNotiReminderModal, _foreignKeysNotiReminderModal, _indicesNotiReminderModal);
        // TableInfo.read reads the real table layout from the open file. equals compares columns,
        // foreign keys and indices, so an extra or retyped column counts as a mismatch.
        final TableInfo _existingNotiReminderModal = TableInfo.read(_db, "NotiReminderModal");
        // A false result makes RoomOpenHelper refuse to open the database and report the Expected
        // and Found text below.
        if (! _infoNotiReminderModal.equals(_existingNotiReminderModal)) {
          return new RoomOpenHelper.ValidationResult(false, "NotiReminderModal(com.ixberix.birthday.videomaker.reminder.Model.NotiReminderModal).\n"
                  + " Expected:\n" + _infoNotiReminderModal + "\n"
                  + " Found:\n" + _existingNotiReminderModal);
        }
        // BirthdayReminder is checked the same way against its nine columns. It is reached only if
        // NotiReminderModal already matched.
        final HashMap<String, TableInfo.Column> _columnsBirthdayReminder = new HashMap<String, TableInfo.Column>(9);
        _columnsBirthdayReminder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayReminder.put("birthDate", new TableInfo.Column("birthDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayReminder.put("birthdayId", new TableInfo.Column("birthdayId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayReminder.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayReminder.put("personImage", new TableInfo.Column("personImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayReminder.put("personName", new TableInfo.Column("personName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayReminder.put("soundUrl", new TableInfo.Column("soundUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayReminder.put("audioName", new TableInfo.Column("audioName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayReminder.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBirthdayReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBirthdayReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBirthdayReminder = new TableInfo("BirthdayReminder", _columnsBirthdayReminder, _foreignKeysBirthdayReminder, _indicesBirthdayReminder);
        final TableInfo _existingBirthdayReminder = TableInfo.read(_db, "BirthdayReminder");
        if (! _infoBirthdayReminder.equals(_existingBirthdayReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "BirthdayReminder(com.ixberix.birthday.videomaker.reminder.Model.BirthdayReminder).\n"
                  + " Expected:\n" + _infoBirthdayReminder + "\n"
                  + " Found:\n" + _existingBirthdayReminder);
        }
        // Both tables matched exactly, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7bedf5ec27e525fddadd0864b80476a6", "1281ab2cef2034dcdd324f6477546db9");
    // The RoomOpenHelper is registered as the SQLite callback, so the platform's create, upgrade
    // and open hooks run through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The factory comes from the builder configuration. It is the default framework helper unless
    // a different factory was set.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread only throws when main-thread queries are not allowed, and AppDataBase's
    // builder allows them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or neither is.
      // DELETE keeps the AUTOINCREMENT counters, so new ids continue after the highest old one.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NotiReminderModal`");
      _db.execSQL("DELETE FROM `BirthdayReminder`");
      super.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached because a delete threw, endTransaction rolls
      // both deletes back.
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the two named
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NotiReminderModal","BirthdayReminder");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // ReminderRoomDao reports which type converter classes it needs. Room checks at initialization
    // that each of them was supplied to the builder.
    _typeConvertersMap.put(ReminderDao.class, ReminderRoomDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ReminderDao reminderDao() {
    // Fast path without a lock once the DAO exists. The second null check inside the lock stops
    // two threads from each creating one.
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderRoomDao(this);
        }
        return _reminderDao;
      }
    }
  }
}
