/*
 * Sends a user's feedback report in two calls. A GET to the reports URL must answer with the OK
 * status and an id session. The title, name, mail and message, with device details appended to the
 * message, are then POSTed to the same URL with the app id and the device language. Results go
 * into the inherited responseData. A non-OK reply at either step is replaced by the same
 * not-available text, and any exception by the general error text. doInBackground expects four
 * String arguments in order: title, name, mail, message.
 */
package com.lannotia.android.core.repository.conectividad.reportes;

import android.content.Context;
import android.os.Build;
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
 * Clase para el envío del reporte del usuario
 */

public class ReporteUsuarioApiRest extends AbstractConectionApiRest<String, String> {

    private final String urlReportes;
    private final String appId;
    private final String errorNoDisponible;

    public ReporteUsuarioApiRest(Context context) {
        super(context, false);
        urlReportes = context.getResources().getString(R.string.url_reportes);
        appId = context.getResources().getString(R.string.appId);
        // Text used for every non-OK status, so the API's own message is not passed on when a call
        // fails.
        errorNoDisponible = context.getResources().getString(R.string.com_aporte_error_no_disponible);
    }

    @Override
    protected Void doInBackground(Object... objects) {
        responseData = new ResponseData<>();
        responseData.apiMessage = "";
        responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;
        try {
            JSONObject respuesta = ManagerComunicacion.requestApiGET(urlReportes,null);
            // Si el estado es correcto enviamos el reporte...
            if (ConstantesCore.API_STATUS_OK.equals(respuesta.optString(ConstantesCore.API_STATUS))) {
                // Arguments 0 to 3 must be Strings; a missing one or a wrong type throws and falls
                // to the catch block.
                String titulo = (String) objects[0];
                String nombre = (String) objects[1];
                String mail = (String) objects[2];
                String mensaje = (String) objects[3];
                // Info relativa al dispositivo
                String message = mensaje + "\n\nAPI: " + android.os.Build.VERSION.SDK_INT;
                message = message + "\nAndroid: " + Build.VERSION.CODENAME;
                message = message + "\nModel: " + android.os.Build.MODEL;
                message = message + "\nDevice: " + android.os.Build.DEVICE;

                HashMap<String, String> datos = new HashMap<>();
                datos.put(ConstantesCore.API_IDSESSION, respuesta.optString(ConstantesCore.API_IDSESSION,""));
                datos.put(ConstantesCore.API_APORTE_ID_APP, this.appId);
                datos.put(ConstantesCore.API_APORTE_TITULO, titulo);
                datos.put(ConstantesCore.API_APORTE_NOMBRE, nombre);
                datos.put(ConstantesCore.API_APORTE_MAIL, mail);
                datos.put(ConstantesCore.API_APORTE_MENSAJE, message);
                datos.put(ConstantesCore.API_LANGUAGE,Locale.getDefault().getLanguage().toLowerCase());

                // Montamos los datos para enviar la petición POST, y capturamos la respuesta
                JSONObject respuestaReporte = ManagerComunicacion.requestApiPOST(this.urlReportes, datos);
                responseData.apiMessage = respuestaReporte.optString(ConstantesCore.API_MSG);
                // A missing status becomes "", which fails the OK check below.
                responseData.apiStatus = respuestaReporte.optString(ConstantesCore.API_STATUS,"");
                if (ConstantesCore.API_STATUS_OK.equals(responseData.apiStatus)) {
                    // Si está correcto devolvemos el mensaje de la API
                    responseData.dataResponse = responseData.apiMessage;
                    Log.v(ConstantesCore.TAG,responseData.apiMessage);
                } else {
                    // Si status != 1
                    responseData.apiMessage = errorNoDisponible;
                    responseData.errorResponse = responseData.apiMessage;
                }
            } else {
                responseData.apiMessage = errorNoDisponible;
                responseData.errorResponse = responseData.apiMessage;
            }
        } catch (Exception e) {
            responseData.apiMessage = errorGeneral;
            responseData.errorResponse = responseData.apiMessage;
        }
        return null;
    }
}
