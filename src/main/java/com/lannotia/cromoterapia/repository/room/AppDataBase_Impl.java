/*
 * Concrete database behind AppDataBase: it builds the SQLite open helper whose callback creates,
 * drops and checks the consejos and terapias tables, registers both tables for change tracking,
 * and hands out one lazily created DAO of each kind. A new file goes through createAllTables, and
 * after migrations validateMigration compares the live schema with the expected one. Both DAO
 * fields are shared across threads and filled at most once under the instance lock. clearAllTables
 * empties both tables in one transaction, then checkpoints and compacts the file.
 */
package com.lannotia.cromoterapia.repository.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Volatile so the unlocked first read in the getters sees a DAO that is fully built by another
   * thread.
   */
  private volatile SesionesDao _sesionesDao;

  private volatile ConsejosDao _consejosDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version given to the delegate has to match the @Database version; the two hash strings
    // passed after it are what RoomOpenHelper compares with the hash stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive entity fields map to NOT NULL columns and object fields to nullable ones;
        // codigo is the primary key, which is what lets the REPLACE insert overwrite an existing
        // consejo.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `consejos` (`codigo` INTEGER NOT NULL, `tituloConsejo` TEXT, `descripcionConsejo` TEXT, `autorConsejo` TEXT, `imagenConsejo` TEXT, `enlaceConsejo` TEXT, `vistasConsejo` INTEGER NOT NULL, `estado` TEXT, `version` INTEGER NOT NULL, `favorito` INTEGER NOT NULL, PRIMARY KEY(`codigo`))");
        // tiempoInicio is the primary key, so two sessions with the same start value cannot both
        // be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `terapias` (`tiempoInicio` INTEGER NOT NULL, `duracion` INTEGER NOT NULL, `tiempoEnTerapia` INTEGER NOT NULL, `timeChakra1` INTEGER NOT NULL, `timeChakra2` INTEGER NOT NULL, `timeChakra3` INTEGER NOT NULL, `timeChakra4` INTEGER NOT NULL, `timeChakra5` INTEGER NOT NULL, `timeChakra6` INTEGER NOT NULL, `timeChakra7` INTEGER NOT NULL, `infoTerapia` TEXT, PRIMARY KEY(`tiempoInicio`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema hash; if it differs from the hash handed to RoomOpenHelper,
        // opening the database fails instead of reading a mismatched schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d080dbf12ca587fe83882305ab26b61')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped, so room_master_table survives and is rewritten
        // when createAllTables runs next.
        _db.execSQL("DROP TABLE IF EXISTS `consejos`");
        _db.execSQL("DROP TABLE IF EXISTS `terapias`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added through the builder and is null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised because the tracker
        // works through this open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step so those triggers do not fire while tables are being
        // changed.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes name, SQL type, not-null flag and primary-key position; for example
        // codigo is INTEGER, not null, position 1, while text columns are nullable with position
        // 0.
        final HashMap<String, TableInfo.Column> _columnsConsejos = new HashMap<String, TableInfo.Column>(10);
        _columnsConsejos.put("codigo", new TableInfo.Column("codigo", "INTEGER", true, 1));
        _columnsConsejos.put("tituloConsejo", new TableInfo.Column("tituloConsejo", "TEXT", false, 0));
        _columnsConsejos.put("descripcionConsejo", new TableInfo.Column("descripcionConsejo", "TEXT", false, 0));
        _columnsConsejos.put("autorConsejo", new TableInfo.Column("autorConsejo", "TEXT", false, 0));
        _columnsConsejos.put("imagenConsejo", new TableInfo.Column("imagenConsejo", "TEXT", false, 0));
        _columnsConsejos.put("enlaceConsejo", new TableInfo.Column("enlaceConsejo", "TEXT", false, 0));
        _columnsConsejos.put("vistasConsejo", new TableInfo.Column("vistasConsejo", "INTEGER", true, 0));
        _columnsConsejos.put("estado", new TableInfo.Column("estado", "TEXT", false, 0));
        _columnsConsejos.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsConsejos.put("favorito", new TableInfo.Column("favorito", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsejos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsejos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConsejos = new TableInfo("consejos", _columnsConsejos, _foreignKeysConsejos, _indicesConsejos);
        final TableInfo _existingConsejos = TableInfo.read(_db, "consejos");
        // A mismatch throws and aborts opening, so changing an entity needs both a new version and
        // a migration that yields exactly this column set.
        if (! _infoConsejos.equals(_existingConsejos)) {
          throw new IllegalStateException("Migration didn't properly handle consejos(com.lannotia.cromoterapiacore.model.Consejo).\n"
                  + " Expected:\n" + _infoConsejos + "\n"
                  + " Found:\n" + _existingConsejos);
        }
        // Same check for terapias: eleven columns, tiempoInicio as the only primary key, no
        // foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsTerapias = new HashMap<String, TableInfo.Column>(11);
        _columnsTerapias.put("tiempoInicio", new TableInfo.Column("tiempoInicio", "INTEGER", true, 1));
        _columnsTerapias.put("duracion", new TableInfo.Column("duracion", "INTEGER", true, 0));
        _columnsTerapias.put("tiempoEnTerapia", new TableInfo.Column("tiempoEnTerapia", "INTEGER", true, 0));
        _columnsTerapias.put("timeChakra1", new TableInfo.Column("timeChakra1", "INTEGER", true, 0));
        _columnsTerapias.put("timeChakra2", new TableInfo.Column("timeChakra2", "INTEGER", true, 0));
        _columnsTerapias.put("timeChakra3", new TableInfo.Column("timeChakra3", "INTEGER", true, 0));
        _columnsTerapias.put("timeChakra4", new TableInfo.Column("timeChakra4", "INTEGER", true, 0));
        _columnsTerapias.put("timeChakra5", new TableInfo.Column("timeChakra5", "INTEGER", true, 0));
        _columnsTerapias.put("timeChakra6", new TableInfo.Column("timeChakra6", "INTEGER", true, 0));
        _columnsTerapias.put("timeChakra7", new TableInfo.Column("timeChakra7", "INTEGER", true, 0));
        _columnsTerapias.put("infoTerapia", new TableInfo.Column("infoTerapia", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTerapias = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTerapias = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTerapias = new TableInfo("terapias", _columnsTerapias, _foreignKeysTerapias, _indicesTerapias);
        final TableInfo _existingTerapias = TableInfo.read(_db, "terapias");
        if (! _infoTerapias.equals(_existingTerapias)) {
          throw new IllegalStateException("Migration didn't properly handle terapias(com.lannotia.cromoterapiacore.model.TerapiaEntity).\n"
                  + " Expected:\n" + _infoTerapias + "\n"
                  + " Found:\n" + _existingTerapias);
        }
      }
    }, "3d080dbf12ca587fe83882305ab26b61", "df93af2875a27441b99792bb96b16461");
    // The helper gets the app context, the database file name from the builder and the callback
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the helper implementation can be
    // swapped there without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist here, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to the two listed tables notify any observers that watch them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "consejos", "terapias");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, which
    // the repository does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `consejos`");
      _db.execSQL("DELETE FROM `terapias`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends because SQLite refuses VACUUM
      // inside a transaction; the inTransaction check skips it when an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SesionesDao getSesionesDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each creating one.
    if (_sesionesDao != null) {
      return _sesionesDao;
    } else {
      synchronized(this) {
        if(_sesionesDao == null) {
          _sesionesDao = new SesionesDao_Impl(this);
        }
        return _sesionesDao;
      }
    }
  }

  @Override
  public ConsejosDao getConsejosDao() {
    // Same lazy, locked creation as getSesionesDao, guarding its own field.
    if (_consejosDao != null) {
      return _consejosDao;
    } else {
      synchronized(this) {
        if(_consejosDao == null) {
          _consejosDao = new ConsejosDao_Impl(this);
        }
        return _consejosDao;
      }
    }
  }
}
