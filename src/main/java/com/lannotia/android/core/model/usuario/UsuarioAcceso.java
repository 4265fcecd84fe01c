/*
 * One login credential of a user, made of a tipo from the ACCESO_ constants and its key, which
 * converts to and from the same JSON keys.
 */
package com.lannotia.android.core.model.usuario;

import android.util.Log;

import com.lannotia.android.core.model.ConstantesCore;

import java.io.Serializable;

import org.json.JSONObject;

public class UsuarioAcceso implements Serializable {
    // Versión Serializable
    private static final long serialVersionUID = 1L;

    public static final int ACCESO_LANNOTIA = 0;
    public static final int ACCESO_FACEBOOK = 1;
    public static final int ACCESO_GOOGLE = 2;
    public static final int ACCESO_GCM = 3;

    private int tipo;
    private String keyAcceso;

    public UsuarioAcceso(){}

    public UsuarioAcceso(int tipo, String keyAcceso){
        this.tipo = tipo;
        this.keyAcceso = keyAcceso;
    }

    public UsuarioAcceso(JSONObject json) {
        if (json != null) {
            // A missing or non-numeric tipo becomes -1, which matches no ACCESO_ constant. A
            // missing key becomes an empty string.
            this.tipo = json.optInt(ConstantesCore.API_USUARIO_KEY_TIPO, -1);
            this.keyAcceso = json.optString(ConstantesCore.API_USUARIO_KEY);
        }
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getKeyAcceso() {
        return keyAcceso;
    }

    public void setKeyAcceso(String keyAcceso) {
        this.keyAcceso = keyAcceso;
    }

    /**
     * Writes the keys the JSON constructor reads, so a round trip keeps tipo. A null keyAcceso is
     * dropped by put and reads back as an empty string.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(ConstantesCore.API_USUARIO_KEY, this.keyAcceso);
            json.put(ConstantesCore.API_USUARIO_KEY_TIPO, this.tipo);
        } catch (Exception e) {
            Log.e(ConstantesCore.TAG, "Error al pasar a JSON acceso del usario");
        }
        return json;
    }
}
