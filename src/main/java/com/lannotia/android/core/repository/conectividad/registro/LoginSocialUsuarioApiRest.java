/*
 * Logs in a user coming from a social provider in two requests. A GET fetches a fresh session
 * token; then a POST sends that token, the device language and the user as JSON text to the social
 * login URL. On status "1" the response is parsed into a Usuario, and the base class saves the
 * session id from the login response. The Usuario to send is expected as the first execute
 * argument.
 */
package com.lannotia.android.core.repository.conectividad.registro;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerComunicacion;
import com.lannotia.android.core.model.ConstantesCore;
import com.lannotia.android.core.model.ResponseData;
import com.lannotia.android.core.model.usuario.Usuario;
import com.lannotia.android.core.repository.conectividad.AbstractConectionApiRest;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class LoginSocialUsuarioApiRest  extends AbstractConectionApiRest<Usuario, String> {

    private final String urlAuth;
    private final String urlLoginSocial;

    /**
     * processIdSesion is true, so onPostExecute saves the session id this task ends with.
     */
    public LoginSocialUsuarioApiRest(AppCompatActivity activity) {
        super(activity, true);
        this.urlAuth = activity.getString(R.string.url_get_token);
        this.urlLoginSocial = activity.getString(R.string.url_login_social);
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Starts as an error with an empty message, so every early exit still reports status "0".
        this.responseData = new ResponseData<>();
        this.responseData.apiMessage = "";
        this.responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;

        try {
            // Para poder hacer el login debemos tener un id de sesión válida.
            JSONObject jsonAuth = ManagerComunicacion.requestApiGET(this.urlAuth, null);
            // If the token request fails, status stays "0" and onResultError gets its message.
            if (ConstantesCore.API_STATUS_OK.equals(jsonAuth.optString(ConstantesCore.API_STATUS))) {
                Usuario usuario = (Usuario) params[0];

                HashMap<String, String> hashRequest = new HashMap<String, String>();
                hashRequest.put(ConstantesCore.API_IDSESSION, jsonAuth.optString(ConstantesCore.API_IDSESSION, ""));
                // Language code of the default locale, for example "es" for a Spanish locale.
                hashRequest.put(ConstantesCore.API_LANGUAGE, Locale.getDefault().getLanguage().toLowerCase());
                hashRequest.put(ConstantesCore.API_USUARIO, usuario.toJSON().toString());
                JSONObject jsonResponse = ManagerComunicacion.requestApiPOST(this.urlLoginSocial, hashRequest);

                this.responseData.apiStatus = jsonResponse.optString(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
                this.responseData.apiMessage = jsonResponse.optString(ConstantesCore.API_MSG, "");
                // The session id saved afterwards comes from this response, not from the token
                // request, and a response without idSession saves "". When the token request
                // fails, apiSesionId stays null and the base class saves "".
                this.responseData.apiSesionId = jsonResponse.optString(ConstantesCore.API_IDSESSION, "");

                if (ConstantesCore.API_STATUS_OK.equals(this.responseData.apiStatus)) {
                    if (jsonResponse.has(ConstantesCore.API_USUARIO)) {
                        // optString returns the user object's JSON text, which is parsed again.
                        // Status "1" without a usuario key leaves dataResponse null, so onResultOk
                        // receives null.
                        this.responseData.dataResponse = new Usuario(new JSONObject(jsonResponse.optString(ConstantesCore.API_USUARIO)));
                        Log.v(ConstantesCore.TAG, this.responseData.apiMessage);
                    } else {
                        Log.e(ConstantesCore.TAG, "No viene usuario para guardar, se borra el token...");
                        // TODO: ¿Debo borrar el idSession?
                    }
                } else {
                    Log.e(ConstantesCore.TAG, this.responseData.apiMessage);
                    this.responseData.errorResponse =  this.responseData.apiMessage;
                }
            } else {
                Log.e(ConstantesCore.TAG, this.responseData.apiMessage);
                // errorResponse takes the token response's message, while apiMessage stays empty.
                this.responseData.errorResponse = jsonAuth.optString(ConstantesCore.API_MSG, "");
            }
        } catch (Exception ex) {
            // Any failure, including a missing param or bad JSON, gives status "0" and the
            // general error.
            this.responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;
            this.responseData.apiMessage = this.errorGeneral;
            this.responseData.errorResponse = this.responseData.apiMessage;
        }

        return null;
    }

}
