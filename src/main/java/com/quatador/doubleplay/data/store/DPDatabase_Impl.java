/*
 * Room database implementation over three tables: stream_data, timestamp and data_key.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates these tables
 * and records the open database in onOpen. The same three table names are registered with the
 * invalidation tracker and wiped by clearAllTables, so a table added to the schema must be added
 * in all of these places. contentDao hands out one shared CacheDao instance, created lazily.
 */
package com.quatador.doubleplay.data.store;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DPDatabase_Impl extends DPDatabase {

  // Volatile so the unlocked read in contentDao sees a fully constructed instance published by
  // another thread.
  private volatile CacheDao dataDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(10) gives the schema version. The two hashes passed after the delegate are checked
    // by RoomOpenHelper against the one stored in room_master_table, so the schema and these
    // hashes must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by uuid alone, so each uuid has at most one row here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stream_data` (`uuid` TEXT NOT NULL, `content` TEXT NOT NULL, `itemType` TEXT NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timestamp` (`fetcher` INTEGER NOT NULL, `latest` INTEGER NOT NULL, `deeplink_uuid` TEXT NOT NULL, PRIMARY KEY(`fetcher`))");
        // The key is the pair (uuid, fetcher), so one uuid may appear once under each fetcher
        // value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `data_key` (`uuid` TEXT NOT NULL, `fetcher` INTEGER NOT NULL, `item_order` INTEGER NOT NULL, PRIMARY KEY(`uuid`, `fetcher`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash that RoomOpenHelper reads back on later opens. It must
        // equal the hash passed at the end of the delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"020164ead6b7b6f793c8c967f868b892\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place, so only the three data tables are dropped.
        _db.execSQL("DROP TABLE IF EXISTS `stream_data`");
        _db.execSQL("DROP TABLE IF EXISTS `timestamp`");
        _db.execSQL("DROP TABLE IF EXISTS `data_key`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialised before user callbacks run, so those
        // callbacks already see a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column gives the type, whether it is not-null, and its primary-key
        // position, where 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsStreamData = new HashMap<String, TableInfo.Column>(3);
        _columnsStreamData.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsStreamData.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsStreamData.put("itemType", new TableInfo.Column("itemType", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStreamData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStreamData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStreamData = new TableInfo("stream_data", _columnsStreamData, _foreignKeysStreamData, _indicesStreamData);
        final TableInfo _existingStreamData = TableInfo.read(_db, "stream_data");
        // Any difference between the expected schema and the one TableInfo.read finds on disk
        // throws, with both schemas in the message.
        if (! _infoStreamData.equals(_existingStreamData)) {
          throw new IllegalStateException("Migration didn't properly handle stream_data(com.quatador.doubleplay.data.store.entity.StreamItemEntity).\n"
                  + " Expected:\n" + _infoStreamData + "\n"
                  + " Found:\n" + _existingStreamData);
        }
        final HashMap<String, TableInfo.Column> _columnsTimestamp = new HashMap<String, TableInfo.Column>(3);
        _columnsTimestamp.put("fetcher", new TableInfo.Column("fetcher", "INTEGER", true, 1));
        _columnsTimestamp.put("latest", new TableInfo.Column("latest", "INTEGER", true, 0));
        _columnsTimestamp.put("deeplink_uuid", new TableInfo.Column("deeplink_uuid", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimestamp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimestamp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimestamp = new TableInfo("timestamp", _columnsTimestamp, _foreignKeysTimestamp, _indicesTimestamp);
        final TableInfo _existingTimestamp = TableInfo.read(_db, "timestamp");
        if (! _infoTimestamp.equals(_existingTimestamp)) {
          throw new IllegalStateException("Migration didn't properly handle timestamp(com.quatador.doubleplay.data.store.entity.TimestampEntity).\n"
                  + " Expected:\n" + _infoTimestamp + "\n"
                  + " Found:\n" + _existingTimestamp);
        }
        final HashMap<String, TableInfo.Column> _columnsDataKey = new HashMap<String, TableInfo.Column>(3);
        _columnsDataKey.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        // Position 2 after uuid's 1 matches PRIMARY KEY(`uuid`, `fetcher`). Swapping that order in
        // the CREATE statement would fail this check.
        _columnsDataKey.put("fetcher", new TableInfo.Column("fetcher", "INTEGER", true, 2));
        _columnsDataKey.put("item_order", new TableInfo.Column("item_order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDataKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDataKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDataKey = new TableInfo("data_key", _columnsDataKey, _foreignKeysDataKey, _indicesDataKey);
        final TableInfo _existingDataKey = TableInfo.read(_db, "data_key");
        if (! _infoDataKey.equals(_existingDataKey)) {
          throw new IllegalStateException("Migration didn't properly handle data_key(com.quatador.doubleplay.data.store.entity.KeyEntity).\n"
                  + " Expected:\n" + _infoDataKey + "\n"
                  + " Found:\n" + _existingDataKey);
        }
      }
    }, "020164ead6b7b6f793c8c967f868b892", "b0124ea672226d56b92174d4f5a80713");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite implementation can be swapped
    // without changing this code.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Observers of these tables are notified when writes touch them. A table missing from this
    // list would never trigger updates.
    return new InvalidationTracker(this, "stream_data","timestamp","data_key");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `stream_data`");
      _db.execSQL("DELETE FROM `timestamp`");
      _db.execSQL("DELETE FROM `data_key`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so the deletions are flushed out of the
      // write-ahead log.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside an open transaction, so it is skipped when a caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CacheDao contentDao() {
    // Fast path without locking once the DAO exists.
    if (dataDao != null) {
      return dataDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so two threads racing past the first check create only one
        // StreamDataDaoImpl.
        if(dataDao == null) {
          dataDao = new StreamDataDaoImpl(this);
        }
        return dataDao;
      }
    }
  }
}
