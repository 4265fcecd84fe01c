/*
 * Fetches the profile of the user behind a session id with a single POST and returns it as a
 * Usuario. The session id must be set with setIdSesion before execute, since doInBackground reads
 * the field rather than execute arguments. Afterwards the base class saves the id the server sends
 * back, or the id that was sent if the request fails.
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

public class PerfilUsuarioApiRest  extends AbstractConectionApiRest<Usuario, String> {

    private final String urlObtenerPerfil;
    private String idSesion;

    public PerfilUsuarioApiRest(Context context) {
        super(context, true);
        this.urlObtenerPerfil = context.getResources().getString(R.string.url_obtener_perfil);
    }

    @Override
    protected Void doInBackground(Object... params) {
        this.responseData = new ResponseData<>();
        this.responseData.apiMessage = "";
        this.responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;
        // Seeded with the sent id, so a failed request saves that same id again; a null id is
        // saved as "".
        this.responseData.apiSesionId = this.idSesion;

        try {
            HashMap<String, String> hashRequest = new HashMap<String, String>();
            hashRequest.put(ConstantesCore.API_IDSESSION, this.idSesion);
            hashRequest.put(ConstantesCore.API_LANGUAGE, Locale.getDefault().getLanguage().toLowerCase());
            JSONObject jsonResponse = ManagerComunicacion.requestApiPOST(this.urlObtenerPerfil, hashRequest);

            // There is no fallback here: a response without idSession yields "", so the saved
            // session becomes empty even on status "1".
            this.responseData.apiSesionId = jsonResponse.optString(ConstantesCore.API_IDSESSION);
            this.responseData.apiStatus = jsonResponse.optString(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
            this.responseData.apiMessage = jsonResponse.optString(ConstantesCore.API_MSG, "");

            // Status "1" without a usuario leaves dataResponse null for onResultOk.
            if (ConstantesCore.API_STATUS_OK.equals(this.responseData.apiStatus)) {
                if (jsonResponse.has(ConstantesCore.API_USUARIO)) {
                    // optString gives the user object's JSON text, which is parsed again. Text
                    // that is not an object throws and ends in the general error.
                    this.responseData.dataResponse = new Usuario(new JSONObject(jsonResponse.optString(ConstantesCore.API_USUARIO)));
                    Log.v(ConstantesCore.TAG, this.responseData.apiMessage);
                } else {
                    Log.e(ConstantesCore.TAG, "No viene usuario para guardar, se borra el token...");
                }
            } else {
                Log.e(ConstantesCore.TAG, this.responseData.apiMessage);
                this.responseData.errorResponse =  this.responseData.apiMessage;
            }
        } catch (Exception ex) {
            this.responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;
            this.responseData.apiMessage = this.errorGeneral;
            this.responseData.errorResponse = this.responseData.apiMessage;
        }

        return null;
    }

    public String getIdSesion() {
        return idSesion;
    }

    /**
     * Call this before execute, because the field is read on the background thread.
     */
    public void setIdSesion(String idSesion) {
        this.idSesion = idSesion;
    }
}
