/*
 * Single access point to the local database for therapy sessions and advice entries. Each method
 * calls one DAO query, catches any exception, prints it and returns a default instead (0, false,
 * null or an empty list), so callers cannot tell a failure from an empty result. Session rows are
 * turned back into Terapia objects by parsing the JSON kept in each row, and advice lookups unwrap
 * single-row list queries into one Consejo or null.
 */
package com.lannotia.cromoterapia.repository.room;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.TerapiaEntity;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppRepositorioData {

    /**
     * Set by the first getInstance call and never cleared, so every later caller shares the one
     * database opened with that first context.
     */
    private static AppRepositorioData instancia = null;
    private AppDataBase appDataBase;

    // Patron singleton
    public static AppRepositorioData getInstance(Context context)
    {
        // The check and assignment are not locked, and the context given on later calls is
        // ignored.
        if (instancia == null) {
            instancia = new AppRepositorioData(context);
        }
        return instancia;
    }

    public AppRepositorioData(Context context) {
        // allowMainThreadQueries lets every method here run on the UI thread, and it also lets
        // clearAllTables pass its thread check.
        appDataBase = Room.databaseBuilder(context, AppDataBase.class,"cromoterapia-bbdd")
                .allowMainThreadQueries().build();
    }

    public void insertSesion(TerapiaEntity... sesion)
    {
        try {
            // Any database error is only printed, so a failed insert returns normally to the
            // caller.
            appDataBase.getSesionesDao().insertSesion(sesion) ;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteSesion(TerapiaEntity... sesion)
    {
        try {
            appDataBase.getSesionesDao().deleteSesion(sesion) ;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Terapia> getTerapias()
    {
        // Stays empty when the query fails.
        ArrayList<Terapia>terapias = new ArrayList<>() ;
        try {
            List<TerapiaEntity> terapiaEntities = appDataBase.getSesionesDao().getTerapias();

            for (TerapiaEntity terapiaEntity: terapiaEntities) {
                // Each row's infoTerapia text is parsed as a JSONObject; if one row fails to
                // parse, the loop stops there and the list keeps only the rows before it.
                terapias.add(new Terapia(new JSONObject(terapiaEntity.getInfoTerapia())));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return terapias ;
    }

    public long getTiempoTotal()
    {
        long tiempo = 0 ;
        try {
            // On any exception the value stays 0.
            tiempo = appDataBase.getSesionesDao().getTiempoTotal() ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tiempo ;
    }

    public long getTiempoTerapiaTotal()
    {
        long tiempo = 0 ;
        try {
            tiempo = appDataBase.getSesionesDao().getTiempoTerapiaTotal() ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tiempo ;
    }

    /**
     * chackra is zero-based: 0 reads the first chakra total and 6 the seventh, so 3 calls
     * getTiempoTotalChakra4; a value outside 0 to 6 matches no case and returns 0.
     */
    public long getTiempoTotalChackra(int chackra)
    {
        long tiempo = 0 ;
        try {
            switch (chackra)
            {
                case 0:
                    tiempo = appDataBase.getSesionesDao().getTiempoTotalChakra1() ;
                    break;
                case 1:
                    tiempo = appDataBase.getSesionesDao().getTiempoTotalChakra2() ;
                    break;
                case 2:
                    tiempo = appDataBase.getSesionesDao().getTiempoTotalChakra3() ;
                    break;
                case 3:
                    tiempo = appDataBase.getSesionesDao().getTiempoTotalChakra4() ;
                    break;
                case 4:
                    tiempo = appDataBase.getSesionesDao().getTiempoTotalChakra5() ;
                    break;
                case 5:
                    tiempo = appDataBase.getSesionesDao().getTiempoTotalChakra6() ;
                    break;
                case 6:
                    tiempo = appDataBase.getSesionesDao().getTiempoTotalChakra7() ;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tiempo ;
    }

    public void insertConsejo(Consejo... consejo)
    {
        try {
            // The DAO inserts with REPLACE, so a consejo whose codigo is already stored overwrites
            // that row.
            appDataBase.getConsejosDao().insertConsejos(consejo) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteConsejo(Consejo... consejo)
    {
        try {
            appDataBase.getConsejosDao().deleteConsejos(consejo) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean existeConsejo(long codigo)
    {
        boolean existe = false ;
        try {
            String status = appDataBase.getConsejosDao().existeConsejo(codigo);
            // The DAO returns the row's estado, so a missing row (null) and a row whose estado is
            // null or empty both count as absent.
            existe = !TextUtils.isEmpty(status) ;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return existe ;
    }

    public Consejo getConsejo(long codigo)
    {
        Consejo consejo = null ;

        try {
            List<Consejo> consejos = appDataBase.getConsejosDao().getConsejo(codigo);

            // The query filters on the primary key, so at most one row comes back; no row gives
            // null.
            if (consejos != null && consejos.size() > 0) consejo = consejos.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consejo ;
    }

    public Consejo getConsejoUltimo()
    {
        Consejo consejo = null ;

        try {
            // Picks the consejo with estado 'O' and the lowest view count; null when no row has
            // that estado.
            List<Consejo> consejos = appDataBase.getConsejosDao().getConsejoUltimo();

            if (consejos != null && consejos.size() > 0) consejo = consejos.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consejo ;
    }

    public Consejo getConsejoAlternativo()
    {
        Consejo consejo = null ;

        try {
            // Same lowest-view pick without the estado filter, so it finds a row whenever the
            // table is not empty.
            List<Consejo> consejos = appDataBase.getConsejosDao().getConsejoAlternativo();

            if (consejos != null && consejos.size() > 0) consejo = consejos.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consejo ;
    }

    public ArrayList<Consejo> getConsejosFavoritos()
    {
        ArrayList<Consejo>consejos = new ArrayList<>() ;

        try {
            // Only rows whose favorito equals Consejo.FAV_SI are returned.
            if (appDataBase != null) consejos.addAll(appDataBase.getConsejosDao().getConsejos(Consejo.FAV_SI)) ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consejos ;
    }

    public ArrayList<Consejo> getConsejosBuscar(String palabra)
    {
        ArrayList<Consejo>consejos = new ArrayList<>() ;

        try {
            // The word is wrapped in % so LIKE matches it anywhere in the text, e.g. "luz" becomes
            // "%luz%"; any % or _ inside the word also acts as a wildcard, and a null word becomes
            // the text "null".
            if (appDataBase != null) consejos.addAll(appDataBase.getConsejosDao().getConsejosBusqueda("%" + palabra + "%")) ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consejos ;
    }

    public boolean isConsejoFavorito(long codigo)
    {
        boolean favorito = false ;

        try {
            // A missing row reads as 0, so the result stays false.
            int estado = appDataBase.getConsejosDao().getConsejoFavoritoStatus(codigo) ;

            // Any favorito value other than Consejo.FAV_SI leaves the result false.
            if (estado == Consejo.FAV_SI) favorito = true ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return favorito ;
    }
}
