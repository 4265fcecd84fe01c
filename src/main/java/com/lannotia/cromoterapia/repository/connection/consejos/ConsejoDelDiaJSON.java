/*
 * Fetches the full text of one daily tip by its numeric code, as a background task of the core
 * REST base class, and stores the outcome in the shared responseData for that class to hand back.
 * The JSON holds a status, a version and one block per language, and the block chosen follows the
 * device language.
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

import java.util.Locale;

import org.json.JSONObject;

public class ConsejoDelDiaJSON extends AbstractConectionApiRest<Consejo, String> {

    /**
     * Base address; the tip code and "/datos.json" are appended to it for each request.
     */
    private static final String urlConnection = "https://tips.example/consejos/";

    public ConsejoDelDiaJSON(HomeActivity homeActivity) {
        super(homeActivity, false);
    }

    @Override
    protected Void doInBackground(Object... objects) {

        // A new ResponseData per run, so a previous result never leaks into this one; apiStatus
        // stays at the error value unless the server's own status is read.
        responseData = new ResponseData<>();

        // The caller must pass the tip code as the first argument, boxed as a Long; any other type
        // fails this cast before the try block.
        Long codigo = (Long) objects[0];

        String estadoPeticion = ConstantesCore.API_STATUS_ERROR;

        try {

            // For code 42 the request goes to the base address followed by "42/datos.json".
            String urlConsejo = urlConnection + codigo + "/datos.json";

            JSONObject respuesta = new JSONObject(ManagerComunicacion.requestGET(urlConsejo, null, null));

            // The status comes from the server body; if parsing fails after this line, that status
            // is still stored but dataResponse stays unset.
            estadoPeticion = respuesta.getString(ConstantesCore.API_STATUS);
            if (estadoPeticion.equals(ConstantesCore.API_STATUS_OK)) {

                // "es" and "pt" pick those blocks, and any other language falls back to the
                // "default" block.
                String idiomaPreferido = Locale.getDefault().getLanguage();
                JSONObject objetoParse;
                if (idiomaPreferido.contains("es")) {
                    objetoParse = respuesta.getJSONObject("es");
                } else if (idiomaPreferido.contains("pt")) {
                    objetoParse = respuesta.getJSONObject("pt");
                } else {
                    objetoParse = respuesta.getJSONObject("default");
                }

                Consejo consejo = new Consejo();
                consejo.setCodigo(codigo);
                consejo.setTituloConsejo(objetoParse.getString("tituloConsejo"));
                consejo.setDescripcionConsejo(objetoParse.getString("descripcionConsejo"));
                consejo.setImagenConsejo(objetoParse.getString("imagenConsejo"));
                consejo.setEnlaceConsejo(objetoParse.getString("enlaceConsejo"));
                consejo.setAutorConsejo(objetoParse.getString("autorConsejo"));
                consejo.setEstado(Constantes.CONSEJO_ESTADO_OK);
                // The version is read from the top level of the response, not from the language
                // block.
                consejo.setVersion(respuesta.getInt("version"));
                responseData.dataResponse = consejo;
            }

        } catch (Exception ex) {
            Log.e(Constantes.TAG, "Error al intentar obtener el consejo de hoy: " + ex);
        }

        responseData.apiStatus = estadoPeticion;

        return null;
    }
}
