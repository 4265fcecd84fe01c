/*
 * Registers a new user with the REST API in two calls. A GET to the token URL must return the OK
 * status and an id session. That id session, the device language and the user's JSON are then
 * POSTed to the register URL. The outcome is left in the inherited responseData field rather than
 * returned, and the method always returns null. The first argument to doInBackground must be a
 * Usuario.
 */
package com.lannotia.android.core.repository.conectividad.registro;

import android.content.Context;
import android.util.Log;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerComunicacion;
import com.lannotia.android.core.model.ConstantesCore;
import com.lannotia.android.core.model.ResponseData;
import com.lannotia.android.core.model.usuario.Usuario;
import com.lannotia.android.core.repository.conectividad.AbstractConectionApiRest;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Repositorio para registrar un nuevo usuario
 */
public class RegistroUsuarioApiRest extends AbstractConectionApiRest<String, String> {

    private final String urlAuth;
    private final String urlRegister;

    public RegistroUsuarioApiRest(Context context) {
        super(context, false);
        urlAuth = context.getString(R.string.url_get_token);
        urlRegister = context.getString(R.string.url_registro);
    }


    @Override
    protected Void doInBackground(Object... objects) {
        // Starts from an error status with an empty message, so any early exit leaves an error
        // result.
        responseData = new ResponseData<>();
        responseData.apiMessage = "";
        responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;
        try {
            // 1) Antes de registrar un usuario hay que conectar con la API y recuperar un idSession
            JSONObject respuesta = ManagerComunicacion.requestApiGET(urlAuth,null);
            // Only an OK status continues; optString yields "" for a missing status, which also
            // takes the else branch.
            if (ConstantesCore.API_STATUS_OK.equals(respuesta.optString(ConstantesCore.API_STATUS))) {
                // 2) Extraemos el usuario
                Usuario usuario = (Usuario) objects[0];
                // 3) Preparamos los datos a enviar al servicio rest
                HashMap<String, String> datos = new HashMap<>();
                // A missing id session is sent as an empty string.
                datos.put(ConstantesCore.API_IDSESSION, respuesta.optString(ConstantesCore.API_IDSESSION,""));
                datos.put(ConstantesCore.API_LANGUAGE, Locale.getDefault().getLanguage().toLowerCase());
                datos.put(ConstantesCore.API_USUARIO, usuario.toJSON().toString());
                // 4) Montamos los datos para enviar la petición POST, y capturamos la respuesta
                JSONObject respuestaRegistro = ManagerComunicacion.requestApiPOST(urlRegister, datos);
                // Status and message come from the register reply, and both data and error hold
                // that same message, so callers tell success apart by apiStatus.
                responseData.apiStatus = respuestaRegistro.optString(ConstantesCore.API_STATUS,ConstantesCore.API_STATUS_ERROR);
                responseData.apiMessage = respuestaRegistro.optString(ConstantesCore.API_MSG,"");
                responseData.dataResponse = responseData.apiMessage;
                responseData.errorResponse = responseData.apiMessage;
                Log.v(ConstantesCore.TAG,responseData.apiMessage);
            } else {
                // Si status != 1
                responseData.apiMessage = respuesta.optString(ConstantesCore.API_MSG,"");
                responseData.errorResponse = responseData.apiMessage;
            }
        } catch (Exception e) {
            // Any exception ends here with the inherited general error text, including a failed
            // cast of objects[0] or a failed request.
            responseData.apiMessage = errorGeneral;
            responseData.errorResponse = responseData.apiMessage;
        }
        return null;
    }
}
