/*
 * Logs a user in with one POST carrying the nick, the email, the access key with its numeric tipo,
 * and the device language. The credentials are fixed at construction, so execute needs no
 * arguments. On status "1" the usuario in the response becomes the result. With processIdSesion
 * true, the base class then saves the session id returned here, or clears it on "-1".
 */
package com.lannotia.android.core.repository.conectividad.registro;

import android.content.Context;
import android.util.Log;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerComunicacion;
import com.lannotia.android.core.model.ConstantesCore;
import com.lannotia.android.core.model.ResponseData;
import com.lannotia.android.core.model.usuario.Usuario;
import com.lannotia.android.core.model.usuario.UsuarioAcceso;
import com.lannotia.android.core.repository.conectividad.AbstractConectionApiRest;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class LoginUsuarioApiRest extends AbstractConectionApiRest<Usuario, String> {

    private final String email;
    private final String nick;
    private final UsuarioAcceso usuarioAcceso;
    private final String urlLogin;

    /**
     * usuarioAcceso must be non-null; otherwise doInBackground fails at getKeyAcceso and reports
     * the general error.
     */
    public LoginUsuarioApiRest(Context context, String email, String nick, UsuarioAcceso usuarioAcceso) {
        super(context, true);
        this.email = email;
        this.nick = nick;
        this.usuarioAcceso = usuarioAcceso;
        this.urlLogin = context.getResources().getString(R.string.url_login);
    }

    @Override
    protected Void doInBackground(Object... params) {
        this.responseData = new ResponseData<>();
        this.responseData.apiMessage = "";
        this.responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;

        try {
            HashMap<String, String> hashRequest = new HashMap<String, String>();
            hashRequest.put(ConstantesCore.API_USUARIO_NICK, this.nick);
            hashRequest.put(ConstantesCore.API_USUARIO_EMAIL, this.email);
            hashRequest.put(ConstantesCore.API_USUARIO_KEY, this.usuarioAcceso.getKeyAcceso());
            // tipo is sent as decimal text, so ACCESO_FACEBOOK goes as "1".
            hashRequest.put(ConstantesCore.API_USUARIO_KEY_TIPO, String.valueOf(this.usuarioAcceso.getTipo()));
            hashRequest.put(ConstantesCore.API_LANGUAGE, Locale.getDefault().getLanguage().toLowerCase());

            JSONObject jsonResponse = ManagerComunicacion.requestApiPOST(this.urlLogin, hashRequest);
            this.responseData.apiMessage = jsonResponse.optString(ConstantesCore.API_MSG, "");
            // A response without a status counts as "0", and a missing idSession gives "", which
            // the base class saves.
            this.responseData.apiStatus = jsonResponse.optString(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
            this.responseData.apiSesionId = jsonResponse.optString(ConstantesCore.API_IDSESSION, "");

            if (ConstantesCore.API_STATUS_OK.equals(this.responseData.apiStatus)) {
                if (jsonResponse.has(ConstantesCore.API_USUARIO)) {
                    // Status "1" without a usuario leaves dataResponse null, and onResultOk is
                    // still called.
                    this.responseData.dataResponse = new Usuario(new JSONObject(jsonResponse.optString(ConstantesCore.API_USUARIO)));
                    Log.v(ConstantesCore.TAG, this.responseData.apiMessage);
                } else {
                    Log.e(ConstantesCore.TAG, "No viene usuario para guardar, se borra el token...");
                }
            } else {
                Log.e(ConstantesCore.TAG, this.responseData.apiMessage);
                // Both "0" and "-1" put the server message into errorResponse.
                this.responseData.errorResponse =  this.responseData.apiMessage;
            }
        } catch (Exception ex) {
            // A response that cannot be read is an error even if it had status "1".
            this.responseData.apiStatus = ConstantesCore.API_STATUS_ERROR;
            this.responseData.apiMessage = this.errorGeneral;
            this.responseData.errorResponse = this.responseData.apiMessage;
        }
        return null;
    }
}
