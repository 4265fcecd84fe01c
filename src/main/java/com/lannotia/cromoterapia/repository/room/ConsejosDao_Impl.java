/*
 * Stores and reads Consejo records in the consejos table through Room, with every call blocking
 * the caller's thread. Writes use two adapters built once in the constructor: one binds every
 * Consejo field for an insert-or-replace, and the other binds only codigo for a delete. Each write
 * method wraps its whole batch in one transaction. Each read acquires a pooled RoomSQLiteQuery,
 * binds its arguments and runs it through DBUtil.query. It then maps the rows into new Consejo
 * objects or reads a single column, and closes the cursor and releases the statement in a finally
 * block. Calls share only the database handle and the two adapters.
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

import com.lannotia.cromoterapiacore.model.Consejo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ConsejosDao against one RoomDatabase; every method runs synchronously and returns
 * plain values rather than observable ones.
 */
@SuppressWarnings("unchecked")
public final class ConsejosDao_Impl implements ConsejosDao {
  /**
   * Database handle used for transactions, queries and the adapters; set once in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert-or-replace SQL and its ten-parameter binding; insertConsejos drives it.
   */
  private final EntityInsertionAdapter<Consejo> __insertionAdapterOfConsejo;

  /**
   * Holds the delete-by-codigo SQL and its binding; deleteConsejos drives it.
   */
  private final EntityDeletionOrUpdateAdapter<Consejo> __deletionAdapterOfConsejo;

  public ConsejosDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConsejo = new EntityInsertionAdapter<Consejo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any existing row that conflicts on a unique or
        // primary key and then insert the new one, so re-inserting a Consejo overwrites the stored
        // copy instead of failing.
        return "INSERT OR REPLACE INTO `consejos`(`codigo`,`tituloConsejo`,`descripcionConsejo`,`autorConsejo`,`imagenConsejo`,`enlaceConsejo`,`vistasConsejo`,`estado`,`version`,`favorito`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Consejo value) {
        // Placeholder numbers follow the column order in createQuery: 1 is codigo through 10
        // favorito, so adding or moving a column means renumbering every bind below.
        stmt.bindLong(1, value.getCodigo());
        // The text fields may be null, so each is bound as SQL NULL instead of calling bindString
        // with a null value.
        if (value.getTituloConsejo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTituloConsejo());
        }
        if (value.getDescripcionConsejo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescripcionConsejo());
        }
        if (value.getAutorConsejo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAutorConsejo());
        }
        if (value.getImagenConsejo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImagenConsejo());
        }
        if (value.getEnlaceConsejo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEnlaceConsejo());
        }
        // vistasConsejo, version and favorito, like codigo, are bound as integers with no null
        // check.
        stmt.bindLong(7, value.getVistasConsejo());
        if (value.getEstado() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEstado());
        }
        stmt.bindLong(9, value.getVersion());
        stmt.bindLong(10, value.getFavorito());
      }
    };
    this.__deletionAdapterOfConsejo = new EntityDeletionOrUpdateAdapter<Consejo>(__db) {
      @Override
      public String createQuery() {
        // Only codigo identifies the row to delete, so the other fields of the passed Consejo are
        // ignored.
        return "DELETE FROM `consejos` WHERE `codigo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Consejo value) {
        stmt.bindLong(1, value.getCodigo());
      }
    };
  }

  @Override
  public void insertConsejos(Consejo... consejos) {
    // Fails fast if the caller is inside a suspending Room transaction, which this blocking call
    // could not take part in.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole varargs batch. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch. An
    // empty batch commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConsejo.insert(consejos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConsejos(Consejo... consejos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the bound DELETE once per element. An element whose codigo matches no
      // row deletes nothing and raises no error.
      __deletionAdapterOfConsejo.handleMultiple(consejos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String existeConsejo(long codigo) {
    // Returns the estado of the row with this codigo. It gives null both when no row exists and
    // when that row's estado is NULL, so callers can't tell those two cases apart.
    final String _sql = "SELECT estado FROM consejos WHERE codigo = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, codigo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      // moveToFirst is false on an empty result. Only the first row is read, so the codigo 7
      // lookup yields "O" if that row's estado is 'O', and null if no row has codigo 7.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both happen even if
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Consejo> getConsejo(long codigo) {
    // SELECT * is matched by an equality on codigo, so the list has one element per matching row
    // and is empty when none match.
    final String _sql = "SELECT * FROM consejos WHERE codigo = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, codigo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name because SELECT * follows the table's column order.
      // A renamed or missing column throws here instead of being read silently from the wrong
      // position.
      final int _cursorIndexOfCodigo = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo");
      final int _cursorIndexOfTituloConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "tituloConsejo");
      final int _cursorIndexOfDescripcionConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "descripcionConsejo");
      final int _cursorIndexOfAutorConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "autorConsejo");
      final int _cursorIndexOfImagenConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "imagenConsejo");
      final int _cursorIndexOfEnlaceConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "enlaceConsejo");
      final int _cursorIndexOfVistasConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "vistasConsejo");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfFavorito = CursorUtil.getColumnIndexOrThrow(_cursor, "favorito");
      // getCount pre-sizes the list to the number of rows the cursor holds.
      final List<Consejo> _result = new ArrayList<Consejo>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits every row exactly once.
      while(_cursor.moveToNext()) {
        final Consejo _item;
        _item = new Consejo();
        _item.setCodigo(_cursor.getLong(_cursorIndexOfCodigo));
        _item.setTituloConsejo(_cursor.getString(_cursorIndexOfTituloConsejo));
        _item.setDescripcionConsejo(_cursor.getString(_cursorIndexOfDescripcionConsejo));
        _item.setAutorConsejo(_cursor.getString(_cursorIndexOfAutorConsejo));
        _item.setImagenConsejo(_cursor.getString(_cursorIndexOfImagenConsejo));
        _item.setEnlaceConsejo(_cursor.getString(_cursorIndexOfEnlaceConsejo));
        _item.setVistasConsejo(_cursor.getInt(_cursorIndexOfVistasConsejo));
        _item.setEstado(_cursor.getString(_cursorIndexOfEstado));
        _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _item.setFavorito(_cursor.getInt(_cursorIndexOfFavorito));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Consejo> getConsejoUltimo() {
    // Keeps only rows with estado 'O' and returns the one with the smallest vistasConsejo. With
    // views 5, 2 and 9 the row with 2 is returned. The list is empty if no row has estado 'O'.
    // SQLite does not define which of several tied rows comes first.
    final String _sql = "SELECT * FROM consejos WHERE estado = 'O' ORDER BY vistasConsejo ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfCodigo = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo");
      final int _cursorIndexOfTituloConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "tituloConsejo");
      final int _cursorIndexOfDescripcionConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "descripcionConsejo");
      final int _cursorIndexOfAutorConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "autorConsejo");
      final int _cursorIndexOfImagenConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "imagenConsejo");
      final int _cursorIndexOfEnlaceConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "enlaceConsejo");
      final int _cursorIndexOfVistasConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "vistasConsejo");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfFavorito = CursorUtil.getColumnIndexOrThrow(_cursor, "favorito");
      final List<Consejo> _result = new ArrayList<Consejo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Consejo _item;
        _item = new Consejo();
        _item.setCodigo(_cursor.getLong(_cursorIndexOfCodigo));
        _item.setTituloConsejo(_cursor.getString(_cursorIndexOfTituloConsejo));
        _item.setDescripcionConsejo(_cursor.getString(_cursorIndexOfDescripcionConsejo));
        _item.setAutorConsejo(_cursor.getString(_cursorIndexOfAutorConsejo));
        _item.setImagenConsejo(_cursor.getString(_cursorIndexOfImagenConsejo));
        _item.setEnlaceConsejo(_cursor.getString(_cursorIndexOfEnlaceConsejo));
        _item.setVistasConsejo(_cursor.getInt(_cursorIndexOfVistasConsejo));
        _item.setEstado(_cursor.getString(_cursorIndexOfEstado));
        _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _item.setFavorito(_cursor.getInt(_cursorIndexOfFavorito));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Consejo> getConsejoAlternativo() {
    // Works like getConsejoUltimo without the estado filter, so any row with the fewest views is
    // returned. The list is empty only when the table is empty.
    final String _sql = "SELECT * FROM consejos ORDER BY vistasConsejo ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfCodigo = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo");
      final int _cursorIndexOfTituloConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "tituloConsejo");
      final int _cursorIndexOfDescripcionConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "descripcionConsejo");
      final int _cursorIndexOfAutorConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "autorConsejo");
      final int _cursorIndexOfImagenConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "imagenConsejo");
      final int _cursorIndexOfEnlaceConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "enlaceConsejo");
      final int _cursorIndexOfVistasConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "vistasConsejo");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfFavorito = CursorUtil.getColumnIndexOrThrow(_cursor, "favorito");
      final List<Consejo> _result = new ArrayList<Consejo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Consejo _item;
        _item = new Consejo();
        _item.setCodigo(_cursor.getLong(_cursorIndexOfCodigo));
        _item.setTituloConsejo(_cursor.getString(_cursorIndexOfTituloConsejo));
        _item.setDescripcionConsejo(_cursor.getString(_cursorIndexOfDescripcionConsejo));
        _item.setAutorConsejo(_cursor.getString(_cursorIndexOfAutorConsejo));
        _item.setImagenConsejo(_cursor.getString(_cursorIndexOfImagenConsejo));
        _item.setEnlaceConsejo(_cursor.getString(_cursorIndexOfEnlaceConsejo));
        _item.setVistasConsejo(_cursor.getInt(_cursorIndexOfVistasConsejo));
        _item.setEstado(_cursor.getString(_cursorIndexOfEstado));
        _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _item.setFavorito(_cursor.getInt(_cursorIndexOfFavorito));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Consejo> getConsejos(final int favorito) {
    // Exact match on the bound favorito value. For example, 1 returns the rows stored with
    // favorito 1 and 0 returns those stored with 0.
    final String _sql = "SELECT * FROM consejos WHERE favorito = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, favorito);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfCodigo = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo");
      final int _cursorIndexOfTituloConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "tituloConsejo");
      final int _cursorIndexOfDescripcionConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "descripcionConsejo");
      final int _cursorIndexOfAutorConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "autorConsejo");
      final int _cursorIndexOfImagenConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "imagenConsejo");
      final int _cursorIndexOfEnlaceConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "enlaceConsejo");
      final int _cursorIndexOfVistasConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "vistasConsejo");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfFavorito = CursorUtil.getColumnIndexOrThrow(_cursor, "favorito");
      final List<Consejo> _result = new ArrayList<Consejo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Consejo _item;
        _item = new Consejo();
        _item.setCodigo(_cursor.getLong(_cursorIndexOfCodigo));
        _item.setTituloConsejo(_cursor.getString(_cursorIndexOfTituloConsejo));
        _item.setDescripcionConsejo(_cursor.getString(_cursorIndexOfDescripcionConsejo));
        _item.setAutorConsejo(_cursor.getString(_cursorIndexOfAutorConsejo));
        _item.setImagenConsejo(_cursor.getString(_cursorIndexOfImagenConsejo));
        _item.setEnlaceConsejo(_cursor.getString(_cursorIndexOfEnlaceConsejo));
        _item.setVistasConsejo(_cursor.getInt(_cursorIndexOfVistasConsejo));
        _item.setEstado(_cursor.getString(_cursorIndexOfEstado));
        _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _item.setFavorito(_cursor.getInt(_cursorIndexOfFavorito));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Consejo> getConsejosBusqueda(String texto) {
    // Only rows with favorito = 1 are searched. The same texto is tested against title,
    // description and author, and a row matches if any one of them does. SQLite LIKE ignores ASCII
    // case, so "Luz" also matches "luz".
    final String _sql = "SELECT * FROM consejos WHERE favorito = 1 AND (tituloConsejo LIKE ? OR descripcionConsejo LIKE ? OR autorConsejo LIKE ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // texto is bound unchanged, with no % added, so a caller wanting substring matches must pass
    // for example "%luz%". A plain "luz" matches only fields equal to it, and a null texto makes
    // each LIKE yield NULL, which matches no row.
    if (texto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, texto);
    }
    // The same value fills all three LIKE placeholders, one for each column searched.
    _argIndex = 2;
    if (texto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, texto);
    }
    _argIndex = 3;
    if (texto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, texto);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfCodigo = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo");
      final int _cursorIndexOfTituloConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "tituloConsejo");
      final int _cursorIndexOfDescripcionConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "descripcionConsejo");
      final int _cursorIndexOfAutorConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "autorConsejo");
      final int _cursorIndexOfImagenConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "imagenConsejo");
      final int _cursorIndexOfEnlaceConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "enlaceConsejo");
      final int _cursorIndexOfVistasConsejo = CursorUtil.getColumnIndexOrThrow(_cursor, "vistasConsejo");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfFavorito = CursorUtil.getColumnIndexOrThrow(_cursor, "favorito");
      final List<Consejo> _result = new ArrayList<Consejo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Consejo _item;
        _item = new Consejo();
        _item.setCodigo(_cursor.getLong(_cursorIndexOfCodigo));
        _item.setTituloConsejo(_cursor.getString(_cursorIndexOfTituloConsejo));
        _item.setDescripcionConsejo(_cursor.getString(_cursorIndexOfDescripcionConsejo));
        _item.setAutorConsejo(_cursor.getString(_cursorIndexOfAutorConsejo));
        _item.setImagenConsejo(_cursor.getString(_cursorIndexOfImagenConsejo));
        _item.setEnlaceConsejo(_cursor.getString(_cursorIndexOfEnlaceConsejo));
        _item.setVistasConsejo(_cursor.getInt(_cursorIndexOfVistasConsejo));
        _item.setEstado(_cursor.getString(_cursorIndexOfEstado));
        _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _item.setFavorito(_cursor.getInt(_cursorIndexOfFavorito));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getConsejoFavoritoStatus(long codigo) {
    // Reads only the favorito column for one codigo.
    final String _sql = "SELECT favorito FROM consejos WHERE codigo = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, codigo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // A missing row gives 0, the same value a stored favorito of 0 returns, so callers can't
      // tell "not stored" from "stored as 0".
      if(_cursor.moveToFirst()) {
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
}
