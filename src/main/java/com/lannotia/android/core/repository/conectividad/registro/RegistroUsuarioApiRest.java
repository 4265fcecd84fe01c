package com.lannotia.android.core.repository.conectividad.registro;

import android.content.Context;
import android.util.Log;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerComunicacion;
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
        responseData = new ResponseData<>();
        responseData.apiMessage = "";
        responseData.apiStatus = "0";
        try {
            // 1) Antes de registrar un usuario hay que conectar con la API y recuperar un idSession
            JSONObject respuesta = ManagerComunicacion.requestApiGET(urlAuth,null);
            if ("1".equals(respuesta.optString("status"))) {
                // 2) Extraemos el usuario
                Usuario usuario = (Usuario) objects[0];
                // 3) Preparamos los datos a enviar al servicio rest
                HashMap<String, String> datos = new HashMap<>();
                datos.put("idSession", respuesta.optString("idSession",""));
                datos.put("language", Locale.getDefault().getLanguage().toLowerCase());
                datos.put("usuario", usuario.toJSON().toString());
                // 4) Montamos los datos para enviar la petición POST, y capturamos la respuesta
                JSONObject respuestaRegistro = ManagerComunicacion.requestApiPOST(urlRegister, datos);
                responseData.apiStatus = respuestaRegistro.optString("status","0");
                responseData.apiMessage = respuestaRegistro.optString("msg","");
                responseData.dataResponse = responseData.apiMessage;
                responseData.errorResponse = responseData.apiMessage;
                Log.v("LANNOTIA_CORE",responseData.apiMessage);
            } else {
                // Si status != 1
                responseData.apiMessage = respuesta.optString("msg","");
                responseData.errorResponse = responseData.apiMessage;
            }
        } catch (Exception e) {
            responseData.apiMessage = errorGeneral;
            responseData.errorResponse = responseData.apiMessage;
        }
        return null;
    }
}
