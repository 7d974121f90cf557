/*
 * Keeps a cached stream in SQLite through Room, across three tables: stream_data holds item
 * content by uuid, data_key links each uuid to a fetcher with an order, and timestamp holds a
 * fetcher's latest time and an optional deeplink uuid. Writes use reusable insertion adapters and
 * shared delete statements, and reads build entities from cursors. Each write opens its own
 * transaction, so when a compound method calls others inside its transaction they join it and all
 * steps commit or roll back together. clearFetchers and updateKeys follow key deletions with
 * deleteOrphanStreamItems, so that items no key references are dropped.
 */
package com.quatador.doubleplay.data.store;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quatador.doubleplay.data.store.entity.DataKeyEntity;
import com.quatador.doubleplay.data.store.entity.StreamItemEntity;
import com.quatador.doubleplay.data.store.entity.TimestampEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

public final class StreamDataDaoImpl implements CacheDao
{
  /**
   * Database that every statement and query here runs on; its transactions nest, so the inner
   * calls of a compound method join the caller's transaction.
   */
  private final RoomDatabase __db;
  
  /**
   * Binds a StreamItemEntity into the three placeholders of an INSERT OR REPLACE, so a row that
   * conflicts on a key replaces the stored one instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStreamItemEntity;
  
  private final EntityInsertionAdapter __insertionAdapterOfTimestampEntity;
  
  private final EntityInsertionAdapter __insertionAdapterOfDataKeyEntity;
  
  /**
   * Compiled once and reused: each method acquires its statement, binds it, runs it and releases
   * it, so the next call can take the same compiled form.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteKeysByFetcher;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteOrphanStreamItems;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteTimestampByFetcher;
  
  public StreamDataDaoImpl(RoomDatabase database)
  {
    __db = database;
    __insertionAdapterOfStreamItemEntity = new EntityInsertionAdapter<StreamItemEntity>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, StreamItemEntity entity)
      {
        // A null field is bound as SQL NULL because bindString does not accept null; the same
        // pattern repeats for every nullable column below.
        if (entity.uuid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.uuid);
        }
        if (entity.content == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.content);
        }
        if (entity.itemType == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.itemType);
        }
      }
      
      @Override
      public String createQuery()
      {
        return "INSERT OR REPLACE INTO `stream_data`(`uuid`,`content`,`itemType`) VALUES (?,?,?)";
      }
    };
    __insertionAdapterOfTimestampEntity = new EntityInsertionAdapter<TimestampEntity>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, TimestampEntity entity)
      {
        // fetcher and latest are primitives and always bound; only itemUuid can be null, and it
        // fills the deeplink_uuid column.
        statement.bindLong(1, entity.fetcher);
        statement.bindLong(2, entity.latest);
        if (entity.itemUuid == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.itemUuid);
        }
      }
      
      @Override
      public String createQuery()
      {
        return "INSERT OR REPLACE INTO `timestamp`(`fetcher`,`latest`,`deeplink_uuid`) VALUES (?,?,?)";
      }
    };
    __insertionAdapterOfDataKeyEntity = new EntityInsertionAdapter<DataKeyEntity>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, DataKeyEntity entity)
      {
        if (entity.uuid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.uuid);
        }
        // item_order is the value getStreamItemsByFetcher sorts on, so it fixes the order in which
        // a fetcher's items are read back.
        statement.bindLong(2, entity.fetcher);
        statement.bindLong(3, entity.itemOrder);
      }
      
      @Override
      public String createQuery()
      {
        return "INSERT OR REPLACE INTO `data_key`(`uuid`,`fetcher`,`item_order`) VALUES (?,?,?)";
      }
    };
    __preparedStmtOfDeleteKeysByFetcher = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        return "delete from data_key where fetcher = ?";
      }
    };
    __preparedStmtOfDeleteOrphanStreamItems = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        // Deletes every stream item whose uuid no data_key row references; callers run it after
        // removing keys.
        return "delete from stream_data where uuid not  in (select uuid from data_key)";
      }
    };
    __preparedStmtOfDeleteTimestampByFetcher = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        return "delete from timestamp where fetcher = ?";
      }
    };
  }
  
  @Override
  public List<Long> insertStreamItems(List<StreamItemEntity> items)
  {
    // Wraps the batch insert so all rows commit as one unit; when called inside another
    // transaction it joins that one instead.
    __db.beginTransaction();
    try
    {
      // One row id per input item, in list order.
      List<Long> ids = __insertionAdapterOfStreamItemEntity.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return ids;
    }
    finally
    {
      // Reached without setTransactionSuccessful when the insert throws, which rolls back every
      // row of this batch.
      __db.endTransaction();
    }
  }
  
  @Override
  public void insertTimestamp(TimestampEntity timestamp)
  {
    __db.beginTransaction();
    try
    {
      __insertionAdapterOfTimestampEntity.insert(timestamp);
      __db.setTransactionSuccessful();
      return;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public void insertKeys(List<DataKeyEntity> keys)
  {
    __db.beginTransaction();
    try
    {
      __insertionAdapterOfDataKeyEntity.insert(keys);
      __db.setTransactionSuccessful();
      return;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public void clearFetchers(List<Integer> fetcherHashCodes)
  {
    __db.beginTransaction();
    try
    {
      // An empty list skips all three deletes; the transaction still ends successfully with
      // nothing changed.
      if (!fetcherHashCodes.isEmpty())
      {
        // Keys must go before the orphan sweep, otherwise items still referenced by those
        // fetchers' keys would survive it.
        deleteTimestampsByFetchers(fetcherHashCodes);
        deleteKeysByFetchers(fetcherHashCodes);
        deleteOrphanStreamItems();
      }
      __db.setTransactionSuccessful();
      return;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public void updateKeys(int fetcher, boolean resetTimestamp, List<String> uuids)
  {
    __db.beginTransaction();
    try
    {
      // The timestamp is dropped in the same transaction as the key changes, so a failure later in
      // the method restores it too.
      if (resetTimestamp) {
        deleteTimestampByFetcher(fetcher);
      }
      // Three cases: a non-empty list removes just those uuids for this fetcher, null removes all
      // of the fetcher's keys, and an empty list removes no keys.
      if (uuids != null && !uuids.isEmpty())
      {
        // Delete the keys in batches of at most 500 uuids per statement
        List<List<String>> batches;
        // Indexed lists are copied by position into exact-size batches; other lists are walked
        // once with an iterator.
        if (uuids instanceof RandomAccess)
        {
          int size = uuids.size();
          // Ceiling division: 1201 uuids give (1201 + 499) / 500 = 3 batches, of 500, 500 and 201.
          batches = new ArrayList<>((size + 500 - 1) / 500);
          for (int start = 0; start < size; start += 500)
          {
            int batchSize = Math.min(500, size - start);
            List<String> batch = new ArrayList<>(batchSize);
            for (int offset = 0; offset < batchSize; offset++) {
              batch.add(uuids.get(start + offset));
            }
            batches.add(batch);
          }
        }
        else
        {
          batches = new ArrayList<>();
          List<String> batch = new ArrayList<>(500);
          for (String uuid : uuids)
          {
            batch.add(uuid);
            // A full batch is stored and a fresh one started, so no batch ever holds more than 500
            // uuids.
            if (batch.size() == 500)
            {
              batches.add(batch);
              batch = new ArrayList<>(500);
            }
          }
          // Keeps the final partial batch; for 1201 uuids that is the last 201, and nothing is
          // added when the count is an exact multiple of 500.
          if (!batch.isEmpty()) {
            batches.add(batch);
          }
        }
        for (List<String> batch : batches) {
          // Each batch is its own statement, binding the fetcher plus up to 500 uuids.
          deleteKeysByUuids(fetcher, batch);
        }
        // A single sweep after all batches removes the items left without any key.
        deleteOrphanStreamItems();
      }
      else if (uuids == null)
      {
        // A null list means the whole fetcher's key set is dropped, followed by the same orphan
        // sweep.
        deleteKeysByFetcher(fetcher);
        deleteOrphanStreamItems();
      }
      __db.setTransactionSuccessful();
      return;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public List<Long> insertStreamItemsWithKeys(List<StreamItemEntity> itemList, List<DataKeyEntity> keyList)
  {
    __db.beginTransaction();
    try
    {
      // insertStreamItems and insertKeys open nested transactions that join this one, so a failure
      // in the key insert also undoes the item insert.
      List<Long> ids = insertStreamItems(itemList);
      insertKeys(keyList);
      __db.setTransactionSuccessful();
      return ids;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public void deleteKeysByFetcher(int fetcher)
  {
    // Acquired before the transaction and released only in the finally block, after
    // endTransaction, so the shared statement is returned even when execution throws.
    SupportSQLiteStatement statement = __preparedStmtOfDeleteKeysByFetcher.acquire();
    __db.beginTransaction();
    try
    {
      statement.bindLong(1, fetcher);
      statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return;
    }
    finally
    {
      __db.endTransaction();
      __preparedStmtOfDeleteKeysByFetcher.release(statement);
    }
  }
  
  @Override
  public void deleteOrphanStreamItems()
  {
    SupportSQLiteStatement statement = __preparedStmtOfDeleteOrphanStreamItems.acquire();
    __db.beginTransaction();
    try
    {
      statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return;
    }
    finally
    {
      __db.endTransaction();
      __preparedStmtOfDeleteOrphanStreamItems.release(statement);
    }
  }
  
  @Override
  public void deleteTimestampByFetcher(int fetcher)
  {
    SupportSQLiteStatement statement = __preparedStmtOfDeleteTimestampByFetcher.acquire();
    __db.beginTransaction();
    try
    {
      statement.bindLong(1, fetcher);
      statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return;
    }
    finally
    {
      __db.endTransaction();
      __preparedStmtOfDeleteTimestampByFetcher.release(statement);
    }
  }
  
  @Override
  public int countKeysByFetcher(int fetcher)
  {
    // COUNT(*) returns one row even when the fetcher has no keys, giving 0.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM data_key WHERE fetcher = ?", 1);
    query.bindLong(1, fetcher);
    Cursor cursor = __db.query(query);
    try
    {
      if (cursor.moveToFirst())
      {
        return cursor.getInt(0);
      }
      // Only reached if the cursor has no row at all.
      return 0;
    }
    finally
    {
      cursor.close();
      query.release();
    }
  }
  
  @Override
  public List<StreamItemEntity> getStreamItemsByFetcher(int fetcher)
  {
    // The join returns only items that have a key row for this fetcher, in ascending item_order;
    // an item with two key rows for the same fetcher appears twice.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from stream_data d, data_key k where k.fetcher = ? and k.uuid = d.uuid order by k.item_order asc", 1);
    query.bindLong(1, fetcher);
    Cursor cursor = __db.query(query);
    try
    {
      int uuidColumn = cursor.getColumnIndexOrThrow("uuid");
      int contentColumn = cursor.getColumnIndexOrThrow("content");
      int itemTypeColumn = cursor.getColumnIndexOrThrow("itemType");
      int keyUuidColumn = cursor.getColumnIndexOrThrow("uuid");
      // The row count is used only as the starting capacity.
      List<StreamItemEntity> result = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext())
      {
        StreamItemEntity item = new StreamItemEntity(cursor.getString(uuidColumn), cursor.getString(contentColumn), cursor.getString(itemTypeColumn));
        cursor.getString(keyUuidColumn);
        result.add(item);
      }
      return result;
    }
    finally
    {
      cursor.close();
      query.release();
    }
  }
  
  @Override
  public StreamItemEntity getStreamItem(String uuid)
  {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from stream_data where uuid = ?", 1);
    // SQL equality with NULL matches no row, so a null uuid always yields null.
    if (uuid == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, uuid);
    }
    StreamItemEntity item = null;
    Cursor cursor = __db.query(query);
    try
    {
      int uuidColumn = cursor.getColumnIndexOrThrow("uuid");
      int contentColumn = cursor.getColumnIndexOrThrow("content");
      int itemTypeColumn = cursor.getColumnIndexOrThrow("itemType");
      // Only the first row is read; when no item has this uuid the method returns null.
      if (cursor.moveToFirst()) {
        item = new StreamItemEntity(cursor.getString(uuidColumn), cursor.getString(contentColumn), cursor.getString(itemTypeColumn));
      }
      return item;
    }
    finally
    {
      cursor.close();
      query.release();
    }
  }
  
  @Override
  public TimestampEntity getTimestampByFetcher(int fetcher)
  {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from timestamp where fetcher = ?", 1);
    query.bindLong(1, fetcher);
    Cursor cursor = __db.query(query);
    try
    {
      int fetcherColumn = cursor.getColumnIndexOrThrow("fetcher");
      int latestColumn = cursor.getColumnIndexOrThrow("latest");
      int deeplinkUuidColumn = cursor.getColumnIndexOrThrow("deeplink_uuid");
      TimestampEntity timestamp = null;
      // Returns null when the fetcher has no timestamp row.
      if (cursor.moveToFirst()) {
        timestamp = new TimestampEntity(cursor.getInt(fetcherColumn), cursor.getLong(latestColumn), cursor.getString(deeplinkUuidColumn));
      }
      return timestamp;
    }
    finally
    {
      cursor.close();
      query.release();
    }
  }
  
  @Override
  public List<TimestampEntity> getDeeplinkTimestamps()
  {
    // Rows whose deeplink_uuid is null or empty are left out, and the rest come oldest latest
    // first.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from timestamp where  deeplink_uuid is not null and deeplink_uuid != \"\" order by latest asc", 0);
    Cursor cursor = __db.query(query);
    try
    {
      int fetcherColumn = cursor.getColumnIndexOrThrow("fetcher");
      int latestColumn = cursor.getColumnIndexOrThrow("latest");
      int deeplinkUuidColumn = cursor.getColumnIndexOrThrow("deeplink_uuid");
      List<TimestampEntity> result = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(new TimestampEntity(cursor.getInt(fetcherColumn), cursor.getLong(latestColumn), cursor.getString(deeplinkUuidColumn)));
      }
      return result;
    }
    finally
    {
      cursor.close();
      query.release();
    }
  }
  
  @Override
  public List<String> getUuidsByFetcher(int fetcher)
  {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select uuid from data_key where fetcher = ?", 1);
    query.bindLong(1, fetcher);
    Cursor cursor = __db.query(query);
    try
    {
      // Order follows whatever SQLite returns, since the query has no order by clause.
      List<String> result = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(cursor.getString(0));
      }
      return result;
    }
    finally
    {
      cursor.close();
      query.release();
    }
  }
  
  @Override
  public int deleteTimestampsByFetchers(List<Integer> fetchers)
  {
    // Builds one placeholder per fetcher: for [7, 9] the SQL is "delete from timestamp where
    // fetcher in (?,?)".
    StringBuilder builder = StringUtil.newStringBuilder();
    builder.append("delete from timestamp where fetcher in (");
    StringUtil.appendPlaceholders(builder, fetchers.size());
    builder.append(")");
    String sql = builder.toString();
    // Compiled anew on each call because the placeholder count depends on the list size.
    SupportSQLiteStatement statement = __db.compileStatement(sql);
    // SQLite parameters start at 1, so for [7, 9] the value 7 goes to index 1 and 9 to index 2.
    int i = 1;
    for (Integer fetcher : fetchers)
    {
      if (fetcher == null) {
        statement.bindNull(i);
      } else {
        statement.bindLong(i, fetcher.intValue());
      }
      i++;
    }
    // The statement is built and bound before the transaction opens; only execution runs inside
    // it, and the deleted row count is returned.
    __db.beginTransaction();
    try
    {
      int deleted = statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return deleted;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public int deleteKeysByFetchers(List<Integer> fetchers)
  {
    // Same construction as deleteTimestampsByFetchers, against data_key; returns the number of key
    // rows removed.
    StringBuilder builder = StringUtil.newStringBuilder();
    builder.append("delete from data_key where fetcher in (");
    StringUtil.appendPlaceholders(builder, fetchers.size());
    builder.append(")");
    String sql = builder.toString();
    SupportSQLiteStatement statement = __db.compileStatement(sql);
    int i = 1;
    for (Integer fetcher : fetchers)
    {
      if (fetcher == null) {
        statement.bindNull(i);
      } else {
        statement.bindLong(i, fetcher.intValue());
      }
      i++;
    }
    __db.beginTransaction();
    try
    {
      int deleted = statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return deleted;
    }
    finally
    {
      __db.endTransaction();
    }
  }
  
  @Override
  public void deleteKeysByUuids(int fetcher, List<String> uuids)
  {
    StringBuilder builder = StringUtil.newStringBuilder();
    // For three uuids the SQL is "delete from data_key where fetcher = ? and uuid in (?,?,?)".
    builder.append("delete from data_key where fetcher = ");
    builder.append("?");
    builder.append(" and uuid in (");
    StringUtil.appendPlaceholders(builder, uuids.size());
    builder.append(")");
    String sql = builder.toString();
    SupportSQLiteStatement statement = __db.compileStatement(sql);
    statement.bindLong(1, fetcher);
    // Index 1 holds the fetcher, so uuids fill indices 2 upward, up to 4 in the three-uuid
    // example.
    int i = 2;
    for (String uuid : uuids)
    {
      if (uuid == null) {
        statement.bindNull(i);
      } else {
        statement.bindString(i, uuid);
      }
      i++;
    }
    __db.beginTransaction();
    try
    {
      // The deleted row count is discarded; updateKeys runs the orphan sweep afterwards whatever
      // it is.
      statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return;
    }
    finally
    {
      __db.endTransaction();
    }
  }
}
