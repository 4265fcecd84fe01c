package com.lannotia.android.core.repository.conectividad.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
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
 * Repositorio que comunica con la API...
 */

public class EditarUsuarioApiRest extends AbstractConectionApiRest<Usuario, String> {
    private final String urlEditarPerfil;
    /**
     * The context is held for the life of this task and passed to the multipart request.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private String idSesion;

    /**
     * Clase para la petición al servidor de la edición del perfil del usuario
     *
     * @param context -> El contexto de la aplicación
     */
    public EditarUsuarioApiRest(Context context) {
        super(context, true);
        this.context = context;
        urlEditarPerfil = context.getResources().getString(R.string.url_editar_perfil);
    }

    /**
     * objects[0] must be a Usuario. An optional objects[1] is the Uri of a newly chosen avatar
     * image.
     */
    @Override
    protected Void doInBackground(Object... objects) {
        responseData = new ResponseData<>();
        responseData.apiMessage = "";
        responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;
        responseData.apiSesionId = this.idSesion;
        // Both stay null when only the user is passed in.
        Uri fichero = null;
        String nombreCampoFichero = null;
        try {
            // 1) Extraemos el usuario y la uri de la imagen...
            Usuario usuario = (Usuario) objects[0];
            if (objects.length > 1) {
                fichero = (Uri) objects[1];
                // The form field name under which the image is sent.
                nombreCampoFichero = "avatar_img_selected";
            }
            // 2) Preparamos los datos a enviar al servicio rest
            HashMap<String, String> datos = new HashMap<>();
            datos.put(ConstantesCore.API_IDSESSION, this.idSesion);
            datos.put(ConstantesCore.API_LANGUAGE, Locale.getDefault().getLanguage().toLowerCase());
            datos.put(ConstantesCore.API_USUARIO, usuario.toJSON().toString());
            // 3) Montamos los datos para enviar la petición POST, y capturamos la respuesta
            JSONObject respuesta = ManagerComunicacion.requestApiMULTIPART(this.context,this.urlEditarPerfil, datos, fichero, nombreCampoFichero);
            responseData.apiStatus = respuesta.optString(ConstantesCore.API_STATUS,ConstantesCore.API_STATUS_ERROR);
            responseData.apiMessage = respuesta.optString(ConstantesCore.API_MSG,"");
            // The session id from the response replaces the current one, as an empty string if the
            // key is absent.
            responseData.apiSesionId = respuesta.optString(ConstantesCore.API_IDSESSION,"");
            // Si está todo correcto y hemos recibido un usuario...
            if (ConstantesCore.API_STATUS_OK.equals(responseData.apiStatus)) {
                // An OK status without a user object counts as a failure, and dataResponse is not
                // set.
                if (respuesta.has(ConstantesCore.API_USUARIO)) {
                    // Si todo está correcto y hay usuario...
                    responseData.dataResponse = new Usuario(new JSONObject(respuesta.optString(
                            ConstantesCore.API_USUARIO)));
                    Log.v(ConstantesCore.TAG, responseData.apiMessage);
                } else {
                    // No viene el usuario así que lanzamos error...
                    responseData.errorResponse = responseData.apiMessage;
                    Log.e(ConstantesCore.TAG, "No viene usuario para guardar, se borra el token...");
                }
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
     * Guardamos el id de la sesión
     * @param idSesion -> El id de sesión
     */
    public void setIdSesion(String idSesion) {
        this.idSesion = idSesion;
    }
}
