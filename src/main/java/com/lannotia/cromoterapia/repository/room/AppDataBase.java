/*
 * Declares the version 1 Room database over the consejos and terapias entities, with the two DAO
 * accessors the repository uses.
 */
package com.lannotia.cromoterapia.repository.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.TerapiaEntity;

@Database(entities = {Consejo.class, TerapiaEntity.class }, version = 1)
public abstract class AppDataBase extends RoomDatabase {

    public abstract ConsejosDao getConsejosDao();
    public abstract SesionesDao getSesionesDao();

}
