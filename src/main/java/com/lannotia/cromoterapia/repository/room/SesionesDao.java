/*
 * Declares the Room access interface for TerapiaEntity rows in the terapias table. It covers batch
 * insert and delete, a history listing, and sums of total, in-therapy and per-chakra time across
 * every stored row.
 */
package com.lannotia.cromoterapia.repository.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lannotia.cromoterapiacore.model.TerapiaEntity;

import java.util.List;

@Dao
public interface SesionesDao {
    /**
     * REPLACE overwrites an existing row with a conflicting key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSesion(TerapiaEntity ...terapias);

    /**
     * Room deletes by each entity's primary key, ignoring the other fields.
     */
    @Delete
    void deleteSesion(TerapiaEntity ...terapias);

    /**
     * Sorts by descending tiempoInicio, so the largest start value comes first.
     */
    @Query("SELECT * FROM terapias ORDER BY tiempoInicio DESC")
    List<TerapiaEntity> getTerapias();

    /**
     * Each sum covers every row with no filter, so deleting sessions lowers all totals.
     */
    @Query("SELECT sum(tiempoEnTerapia) FROM terapias")
    long getTiempoTerapiaTotal();

    @Query("SELECT sum(duracion) FROM terapias")
    long getTiempoTotal();

    /**
     * Each of the seven chakra totals is its own query, one full pass over the table per call.
     */
    @Query("SELECT sum(timeChakra1) FROM terapias")
    long getTiempoTotalChakra1();

    @Query("SELECT sum(timeChakra2) FROM terapias")
    long getTiempoTotalChakra2();

    @Query("SELECT sum(timeChakra3) FROM terapias")
    long getTiempoTotalChakra3();

    @Query("SELECT sum(timeChakra4) FROM terapias")
    long getTiempoTotalChakra4();

    @Query("SELECT sum(timeChakra5) FROM terapias")
    long getTiempoTotalChakra5();

    @Query("SELECT sum(timeChakra6) FROM terapias")
    long getTiempoTotalChakra6();

    @Query("SELECT sum(timeChakra7) FROM terapias")
    long getTiempoTotalChakra7();
}
