/*
 * Downloads the index of available daily tips and turns each entry into a placeholder Consejo that
 * holds only its code and version, in the background step of the core REST base class. The full
 * text of each tip is fetched separately, and the placeholder state marks tips that still need
 * that download.
 */
package com.lannotia.cromoterapia.repository.connection.consejos;

import android.util.Log;

import com.lannotia.android.core.manager.ManagerComunicacion;
import com.lannotia.android.core.model.ConstantesCore;
import com.lannotia.android.core.model.ResponseData;
import com.lannotia.android.core.repository.conectividad.AbstractConectionApiRest;
import com.lannotia.cromoterapia.ui.activity.HomeActivity;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsejosDiariosJSON extends AbstractConectionApiRest<ArrayList<Consejo>,String> {

    private static final String urlConnection = "https://tips.example/consejos/consejos.json";

    public ConsejosDiariosJSON(HomeActivity homeActivity) {
        super(homeActivity, false);
    }

    @Override
    protected Void doInBackground(Object... objects) {

        responseData = new ResponseData<>();
        ArrayList<Consejo> listaConsejos = new ArrayList<>();

        String estadoPeticion;

        try {

            JSONObject respuesta = new JSONObject(ManagerComunicacion.requestGET(urlConnection, null, null));

            // The status is marked OK as soon as the body parses as JSON, even before the
            // "consejos" array is read.
            estadoPeticion = ConstantesCore.API_STATUS_OK;
            JSONArray arrayConsejos = respuesta.getJSONArray("consejos");

            int sizeArray = arrayConsejos.length();
            for (int i = 0; i < sizeArray; i++) {
                JSONObject consejoJSON = arrayConsejos.getJSONObject(i);

                // optLong and optInt return 0 when the key is missing or not a number, so a bad
                // entry becomes code 0 or version 0 instead of failing.
                long codigo = consejoJSON.optLong("codigo");
                int version = consejoJSON.optInt("version");

                Consejo consejo = new Consejo();
                consejo.setCodigo(codigo);
                // Empty strings and zero views stand in for content that is not yet downloaded.
                consejo.setEstado(Constantes.CONSEJO_ESTADO_DESCARGAR);
                consejo.setAutorConsejo("");
                consejo.setDescripcionConsejo("");
                consejo.setEnlaceConsejo("");
                consejo.setImagenConsejo("");
                consejo.setTituloConsejo("");
                consejo.setVistasConsejo(0);
                consejo.setVersion(version);

                listaConsejos.add(consejo);
            }

        } catch (Exception ex) {
            Log.e(Constantes.TAG, "Error al obtgener los consejos diarios: "+ex);
            // Any failure, including a missing "consejos" array or a non-object entry, switches
            // the status to error.
            estadoPeticion = ConstantesCore.API_STATUS_ERROR;
        }

        // The list is always assigned, never null; after a failure it still holds the entries
        // added before the exception.
        responseData.dataResponse = listaConsejos;
        responseData.apiStatus = estadoPeticion;

        return null;
    }
}
