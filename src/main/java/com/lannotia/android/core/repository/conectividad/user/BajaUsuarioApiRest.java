package com.lannotia.android.core.repository.conectividad.user;

import android.content.Context;
import android.util.Log;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerComunicacion;
import com.lannotia.android.core.model.ConstantesCore;
import com.lannotia.android.core.model.ResponseData;
import com.lannotia.android.core.repository.conectividad.AbstractConectionApiRest;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Repositorio que comunica con la API...
 */

public class BajaUsuarioApiRest extends AbstractConectionApiRest<String, String> {
    private final String urlBorrarPerfil;
    /**
     * Set through setIdSesion before the task runs. Otherwise the request map holds null under the
     * idSession key.
     */
    private String idSesion;

    /**
     * Clase para hacer baja al usuario
     * @param context -> El contexto de la aplicación
     */
    public BajaUsuarioApiRest(Context context) {
        super(context, true);
        urlBorrarPerfil = context.getResources().getString(R.string.url_baja_perfil);
    }

    @Override
    protected Void doInBackground(Object... objects) {
        responseData = new ResponseData<>();
        responseData.apiMessage = "";
        responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;
        // The current session id is kept when nothing is read from a response, for example when an
        // exception is thrown first.
        responseData.apiSesionId = this.idSesion;
        try {
            // 2) Preparamos los datos a enviar al servicio rest
            HashMap<String, String> datos = new HashMap<>();
            datos.put(ConstantesCore.API_IDSESSION, this.idSesion);
            datos.put(ConstantesCore.API_LANGUAGE, Locale.getDefault().getLanguage().toLowerCase());
            // 3) Montamos los datos para enviar la petición POST, y capturamos la respuesta
            JSONObject respuesta = ManagerComunicacion.requestApiPOST(this.urlBorrarPerfil, datos);
            responseData.apiStatus = respuesta.optString(ConstantesCore.API_STATUS,ConstantesCore.API_STATUS_ERROR);
            responseData.apiMessage = respuesta.optString(ConstantesCore.API_MSG,"");
            // The session id from the response replaces the current one, as an empty string if the
            // key is absent. On success it is then cleared to null.
            responseData.apiSesionId = respuesta.optString(ConstantesCore.API_IDSESSION,"");
            // Si está todo correcto...
            if (ConstantesCore.API_STATUS_OK.equals(responseData.apiStatus)) {
                // Indicamos que la baja se ha realizado
                responseData.dataResponse = "1";
                // Indicamos al UI que borre el sessionId
                responseData.apiSesionId = null;
                Log.v(ConstantesCore.TAG, responseData.apiMessage);
            } else {
                // En cualquier otro caso, lanzamos un error...
                Log.e(ConstantesCore.TAG, responseData.apiMessage);
                responseData.errorResponse = responseData.apiMessage;
            }
        } catch (Exception e) {
            responseData.apiMessage = errorGeneral;
        }
        return null;
    }

    /**
     * Guardamos el id de sesión del usuario
     * @param idSesion -> El id de sesión del usuario
     */
    public void setIdSesion(String idSesion) {
        this.idSesion = idSesion;
    }
}
