/*
 * Implements the SesionesDao operations on the Room table terapias: inserting or replacing
 * sessions, deleting them by start time, listing them newest first, and summing time columns.
 * Every call first asserts it is not inside a suspending transaction and then runs synchronously
 * on the calling thread. Writes run inside a transaction that commits only if the adapter finishes
 * without throwing. Both statement adapters are built once in the constructor on the same
 * database, and every read goes through a pooled query that is released in a finally block.
 */
package com.lannotia.cromoterapia.repository.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lannotia.cromoterapiacore.model.TerapiaEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SesionesDao_Impl implements SesionesDao {
  private final RoomDatabase __db;

  /**
   * Binds all eleven columns of an entity into the INSERT statement, in the column order of its
   * query.
   */
  private final EntityInsertionAdapter<TerapiaEntity> __insertionAdapterOfTerapiaEntity;

  private final EntityDeletionOrUpdateAdapter<TerapiaEntity> __deletionAdapterOfTerapiaEntity;

  public SesionesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTerapiaEntity = new EntityInsertionAdapter<TerapiaEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces any row that conflicts on a key or unique constraint instead
        // of failing the insert.
        return "INSERT OR REPLACE INTO `terapias`(`tiempoInicio`,`duracion`,`tiempoEnTerapia`,`timeChakra1`,`timeChakra2`,`timeChakra3`,`timeChakra4`,`timeChakra5`,`timeChakra6`,`timeChakra7`,`infoTerapia`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TerapiaEntity value) {
        stmt.bindLong(1, value.getTiempoInicio());
        stmt.bindLong(2, value.getDuracion());
        stmt.bindLong(3, value.getTiempoEnTerapia());
        stmt.bindLong(4, value.getTimeChakra1());
        stmt.bindLong(5, value.getTimeChakra2());
        stmt.bindLong(6, value.getTimeChakra3());
        stmt.bindLong(7, value.getTimeChakra4());
        stmt.bindLong(8, value.getTimeChakra5());
        stmt.bindLong(9, value.getTimeChakra6());
        stmt.bindLong(10, value.getTimeChakra7());
        // infoTerapia is the only value that can be NULL here; the ten time fields are bound as
        // longs.
        if (value.getInfoTerapia() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getInfoTerapia());
        }
      }
    };
    this.__deletionAdapterOfTerapiaEntity = new EntityDeletionOrUpdateAdapter<TerapiaEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches only on tiempoInicio, so any entity with the same start time deletes
        // that row whatever its other fields hold.
        return "DELETE FROM `terapias` WHERE `tiempoInicio` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TerapiaEntity value) {
        stmt.bindLong(1, value.getTiempoInicio());
      }
    };
  }

  @Override
  public void insertSesion(TerapiaEntity... terapias) {
    // Throws if this thread is inside a suspending transaction, before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // Begin, mark successful, end in finally: if insert throws, endTransaction runs without the
    // success mark, so every row of this varargs call is rolled back together.
    try {
      __insertionAdapterOfTerapiaEntity.insert(terapias);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSesion(TerapiaEntity... terapias) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity in the same transaction; the count of deleted rows is not
      // used.
      __deletionAdapterOfTerapiaEntity.handleMultiple(terapias);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TerapiaEntity> getTerapias() {
    final String _sql = "SELECT * FROM terapias ORDER BY tiempoInicio DESC";
    // The query has no bind arguments; the statement comes from a shared pool, which is why it is
    // released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up by name once before the loop; getColumnIndexOrThrow fails at
      // once if a column is missing.
      final int _cursorIndexOfTiempoInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "tiempoInicio");
      final int _cursorIndexOfDuracion = CursorUtil.getColumnIndexOrThrow(_cursor, "duracion");
      final int _cursorIndexOfTiempoEnTerapia = CursorUtil.getColumnIndexOrThrow(_cursor, "tiempoEnTerapia");
      final int _cursorIndexOfTimeChakra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "timeChakra1");
      final int _cursorIndexOfTimeChakra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "timeChakra2");
      final int _cursorIndexOfTimeChakra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "timeChakra3");
      final int _cursorIndexOfTimeChakra4 = CursorUtil.getColumnIndexOrThrow(_cursor, "timeChakra4");
      final int _cursorIndexOfTimeChakra5 = CursorUtil.getColumnIndexOrThrow(_cursor, "timeChakra5");
      final int _cursorIndexOfTimeChakra6 = CursorUtil.getColumnIndexOrThrow(_cursor, "timeChakra6");
      final int _cursorIndexOfTimeChakra7 = CursorUtil.getColumnIndexOrThrow(_cursor, "timeChakra7");
      final int _cursorIndexOfInfoTerapia = CursorUtil.getColumnIndexOrThrow(_cursor, "infoTerapia");
      // Sized from the row count; an empty table gives an empty list, not null.
      final List<TerapiaEntity> _result = new ArrayList<TerapiaEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TerapiaEntity _item;
        _item = new TerapiaEntity();
        _item.setTiempoInicio(_cursor.getLong(_cursorIndexOfTiempoInicio));
        _item.setDuracion(_cursor.getLong(_cursorIndexOfDuracion));
        _item.setTiempoEnTerapia(_cursor.getLong(_cursorIndexOfTiempoEnTerapia));
        _item.setTimeChakra1(_cursor.getLong(_cursorIndexOfTimeChakra1));
        _item.setTimeChakra2(_cursor.getLong(_cursorIndexOfTimeChakra2));
        _item.setTimeChakra3(_cursor.getLong(_cursorIndexOfTimeChakra3));
        _item.setTimeChakra4(_cursor.getLong(_cursorIndexOfTimeChakra4));
        _item.setTimeChakra5(_cursor.getLong(_cursorIndexOfTimeChakra5));
        _item.setTimeChakra6(_cursor.getLong(_cursorIndexOfTimeChakra6));
        _item.setTimeChakra7(_cursor.getLong(_cursorIndexOfTimeChakra7));
        // getString returns null for a NULL infoTerapia, matching the bindNull used on insert.
        _item.setInfoTerapia(_cursor.getString(_cursorIndexOfInfoTerapia));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closing and statement release run on both a normal return and an exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getTiempoTerapiaTotal() {
    // Every total delegates to the same helper with its own column.
    return sum("SELECT sum(tiempoEnTerapia) FROM terapias");
  }

  @Override
  public long getTiempoTotal() {
    return sum("SELECT sum(duracion) FROM terapias");
  }

  @Override
  public long getTiempoTotalChakra1() {
    return sum("SELECT sum(timeChakra1) FROM terapias");
  }

  @Override
  public long getTiempoTotalChakra2() {
    return sum("SELECT sum(timeChakra2) FROM terapias");
  }

  @Override
  public long getTiempoTotalChakra3() {
    return sum("SELECT sum(timeChakra3) FROM terapias");
  }

  @Override
  public long getTiempoTotalChakra4() {
    return sum("SELECT sum(timeChakra4) FROM terapias");
  }

  @Override
  public long getTiempoTotalChakra5() {
    return sum("SELECT sum(timeChakra5) FROM terapias");
  }

  @Override
  public long getTiempoTotalChakra6() {
    return sum("SELECT sum(timeChakra6) FROM terapias");
  }

  @Override
  public long getTiempoTotalChakra7() {
    return sum("SELECT sum(timeChakra7) FROM terapias");
  }

  /**
   * Runs a one-value sum query; SQL's NULL sum of an empty table reads as 0.
   */
  private long sum(String _sql) {
    // An aggregate without GROUP BY returns exactly one row, so moveToFirst succeeds even on an
    // empty table; the else branch covers only a cursor that has no rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // Example: two rows with tiempoEnTerapia 60000 and 30000 give 90000.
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
}
