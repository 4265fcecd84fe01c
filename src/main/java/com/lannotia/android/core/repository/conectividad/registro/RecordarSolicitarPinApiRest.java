/*
 * Asks the server to start access recovery for an email. A GET fetches a fresh session token; then
 * a POST sends that token, the device language and the email. The email, taken as the first
 * execute argument, is passed back as the success result, and the server message becomes the error
 * text. processIdSesion is false, so no session id is saved.
 */
package com.lannotia.android.core.repository.conectividad.registro;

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

public class RecordarSolicitarPinApiRest  extends AbstractConectionApiRest<String, String> {

    private final String urlAccesoPedirPin;
    private final String urlAuth;

    public RecordarSolicitarPinApiRest(Context context) {
        super(context, false);
        this.urlAuth = context.getString(R.string.url_get_token);
        this.urlAccesoPedirPin = context.getString(R.string.url_recuperar_acceso_pedir_pin);
    }

    @Override
    protected Void doInBackground(Object... params) {
        this.responseData = new ResponseData<>();
        this.responseData.apiMessage = "";
        this.responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;

        try {
            JSONObject jsonAuth =  ManagerComunicacion.requestApiGET(this.urlAuth, null);
            // When the token request fails, the status stays "0" and the token response's message
            // becomes the error.
            if (ConstantesCore.API_STATUS_OK.equals(jsonAuth.optString(ConstantesCore.API_STATUS))) {
                String email = (String) params[0];

                HashMap<String, String> hashRequest = new HashMap<String, String>();
                hashRequest.put(ConstantesCore.API_IDSESSION, jsonAuth.optString(ConstantesCore.API_IDSESSION, ""));
                hashRequest.put(ConstantesCore.API_LANGUAGE, Locale.getDefault().getLanguage().toLowerCase());
                hashRequest.put(ConstantesCore.API_USUARIO_EMAIL, email);

                JSONObject jsonResponse = ManagerComunicacion.requestApiPOST(this.urlAccesoPedirPin, hashRequest);
                // A response without a status counts as "0".
                this.responseData.apiStatus = jsonResponse.optString(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
                this.responseData.apiMessage = jsonResponse.optString(ConstantesCore.API_MSG, "");
                // Both set regardless of status; onPostExecute delivers the one that matches it.
                this.responseData.errorResponse = this.responseData.apiMessage;
                // The input email is the success result, so onResultOk receives exactly what was
                // passed to execute.
                this.responseData.dataResponse = email;
                Log.v(ConstantesCore.TAG, this.responseData.apiMessage);
            } else {
                this.responseData.apiMessage = jsonAuth.optString(ConstantesCore.API_MSG, "");
                this.responseData.errorResponse =  this.responseData.apiMessage;
            }
        } catch (Exception ex) {
            // The status is left as it was, so a failure before the response is read keeps the
            // initial "0".
            this.responseData.apiMessage = this.errorGeneral;
            this.responseData.errorResponse = this.responseData.apiMessage;
        }

        return null;
    }
}
