/*
 * Sends an email and a PIN to the access recovery URL after getting a fresh session token, and
 * returns the user the server sends back. execute takes the email and the PIN as its first two
 * arguments. processIdSesion is false, so neither the token nor any id in the response is saved,
 * and the outcome is chosen only by the response status.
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

public class RecordarEnviarPinApiRest  extends AbstractConectionApiRest<Usuario, String> {

    private final String urlEnvioPin;
    private final String urlAuth;

    public RecordarEnviarPinApiRest(Context context) {
        super(context, false);
        this.urlAuth = context.getString(R.string.url_get_token);
        this.urlEnvioPin = context.getString(R.string.url_recuperar_acceso_envio_pin);
    }


    @Override
    protected Void doInBackground(Object... params) {
        this.responseData = new ResponseData<>();
        this.responseData.apiMessage = "";
        this.responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;

        try {
            JSONObject jsonAuth =  ManagerComunicacion.requestApiGET(this.urlAuth, null);
            // A token failure leaves status "0" and reports the token response's message as the
            // error.
            if (ConstantesCore.API_STATUS_OK.equals(jsonAuth.optString(ConstantesCore.API_STATUS))) {
                // A missing second argument throws and ends with the general error.
                String email = (String) params[0];
                String pin = (String) params[1];

                HashMap<String, String> hashRequest = new HashMap<String, String>();
                hashRequest.put(ConstantesCore.API_IDSESSION, jsonAuth.optString(ConstantesCore.API_IDSESSION, ""));
                hashRequest.put(ConstantesCore.API_LANGUAGE, Locale.getDefault().getLanguage().toLowerCase());
                hashRequest.put(ConstantesCore.API_USUARIO_EMAIL, email);
                hashRequest.put(ConstantesCore.API_USUARIO_PIN, pin);

                JSONObject jsonResponse = ManagerComunicacion.requestApiPOST(this.urlEnvioPin, hashRequest);
                this.responseData.apiStatus = jsonResponse.optString(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);

                // isNull also skips a usuario sent as JSON null. The user is parsed whatever the
                // status, but onPostExecute passes it on only for "1".
                if(jsonResponse.has(ConstantesCore.API_USUARIO) && !jsonResponse.isNull(ConstantesCore.API_USUARIO)){
                    this.responseData.dataResponse = new Usuario(new JSONObject(jsonResponse.optString(ConstantesCore.API_USUARIO)));
                    Log.v(ConstantesCore.TAG, this.responseData.apiMessage);
                } else {
                    Log.e(ConstantesCore.TAG, "No viene usuario para guardar, se borra el token...");
                }

                // The message is read after the user, so if parsing the user throws, the catch
                // below replaces it with the general error.
                this.responseData.apiMessage = jsonResponse.optString(ConstantesCore.API_MSG, "");
                // Set on every path, since onPostExecute uses it only when the status is not "1".
                this.responseData.errorResponse = this.responseData.apiMessage;
            } else {
                this.responseData.apiMessage = jsonAuth.optString(ConstantesCore.API_MSG, "");
                this.responseData.errorResponse =  this.responseData.apiMessage;
            }
        } catch (Exception ex) {
            this.responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;
            this.responseData.apiMessage = this.errorGeneral;
            this.responseData.errorResponse = this.responseData.apiMessage;
        }
        return null;
    }
}
