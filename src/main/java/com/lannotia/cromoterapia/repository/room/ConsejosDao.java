/*
 * Room queries on the consejos table: insert with overwrite, delete, lookup by codigo, the
 * least-viewed entry, favourites and a text search. List-returning queries let the caller test for
 * a missing row, while getConsejoFavoritoStatus and existeConsejo return a single column value.
 */
package com.lannotia.cromoterapia.repository.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lannotia.cromoterapiacore.model.Consejo;

import java.util.List;

@Dao
public interface ConsejosDao
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertConsejos(Consejo... consejos);

    @Delete
    void deleteConsejos(Consejo... consejos);

    @Query("SELECT * FROM consejos WHERE codigo = :codigo")
    List<Consejo> getConsejo(long codigo) ;

    /**
     * LIMIT 1 with ascending views yields the least-viewed row whose estado is 'O', as a list of
     * zero or one.
     */
    @Query("SELECT * FROM consejos WHERE estado = 'O' ORDER BY vistasConsejo ASC LIMIT 1")
    List<Consejo> getConsejoUltimo() ;

    @Query("SELECT * FROM consejos ORDER BY vistasConsejo ASC LIMIT 1")
    List<Consejo> getConsejoAlternativo() ;

    @Query("SELECT favorito FROM consejos WHERE codigo = :codigo")
    int getConsejoFavoritoStatus(long codigo);

    @Query("SELECT * FROM consejos WHERE favorito = :favorito")
    List<Consejo> getConsejos(int favorito);

    /**
     * Only favourite rows are searched, and the one pattern is tested against title, description
     * and author.
     */
    @Query("SELECT * FROM consejos WHERE favorito = 1 AND (tituloConsejo LIKE :query OR descripcionConsejo LIKE :query OR autorConsejo LIKE :query)")
    List<Consejo> getConsejosBusqueda(String query);

    /**
     * Returns null when no row has this codigo, which the repository reads as absent.
     */
    @Query("SELECT estado FROM consejos WHERE codigo = :codigo")
    String existeConsejo(long codigo) ;
}
