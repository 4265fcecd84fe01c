package com.lannotia.android.core.repository.conectividad.reportes;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerComunicacion;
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
        errorNoDisponible = context.getResources().getString(R.string.com_aporte_error_no_disponible);
    }

    @Override
    protected Void doInBackground(Object... objects) {
        responseData = new ResponseData<>();
        responseData.apiMessage = "";
        responseData.apiStatus = "0";
        try {
            JSONObject respuesta = ManagerComunicacion.requestApiGET(urlReportes,null);
            // Si el estado es correcto enviamos el reporte...
            if ("1".equals(respuesta.optString("status"))) {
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
                datos.put("idSession", respuesta.optString("idSession",""));
                datos.put("idApp", this.appId);
                datos.put("titulo", titulo);
                datos.put("nombre", nombre);
                datos.put("mail", mail);
                datos.put("mensaje", message);
                datos.put("language",Locale.getDefault().getLanguage().toLowerCase());

                // Montamos los datos para enviar la petición POST, y capturamos la respuesta
                JSONObject respuestaReporte = ManagerComunicacion.requestApiPOST(this.urlReportes, datos);
                responseData.apiMessage = respuestaReporte.optString("msg");
                responseData.apiStatus = respuestaReporte.optString("status","");
                if ("1".equals(responseData.apiStatus)) {
                    // Si está correcto devolvemos el mensaje de la API
                    responseData.dataResponse = responseData.apiMessage;
                    Log.v("LANNOTIA_CORE",responseData.apiMessage);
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
