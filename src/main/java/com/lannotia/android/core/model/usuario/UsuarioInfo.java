/*
 * Holds a user's personal details and converts them to and from API JSON. Each field uses the same
 * ConstantesCore key in both directions, so the output of toJSON can be read back by the JSON
 * constructor.
 */
package com.lannotia.android.core.model.usuario;

import android.util.Log;

import com.lannotia.android.core.model.ConstantesCore;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Datos personales del usuario (bloque "info" del usuario de la API)
 */
public class UsuarioInfo implements Serializable {
    // Versión Serializable
    private static final long serialVersionUID = 1L;

    private String nombre;
    private String apellidos;
    private String telefono;
    private String avatar;
    private String pais;
    private String ciudad;
    private String direccion;

    public UsuarioInfo(){}

    /**
     * A null JSON leaves every field null; otherwise a missing key becomes an empty string,
     * because optString defaults to "", so no field ends up null.
     */
    public UsuarioInfo(JSONObject json) {
        if (json != null) {
            this.nombre = json.optString(ConstantesCore.API_USUARIO_NOMBRE);
            this.apellidos = json.optString(ConstantesCore.API_USUARIO_APELLIDOS);
            this.telefono = json.optString(ConstantesCore.API_USUARIO_TELEFONO);
            this.avatar = json.optString(ConstantesCore.API_USUARIO_AVATAR);
            this.pais = json.optString(ConstantesCore.API_USUARIO_PAIS);
            this.ciudad = json.optString(ConstantesCore.API_USUARIO_CIUDAD);
            this.direccion = json.optString(ConstantesCore.API_USUARIO_DIRECCION);
        }
    }

    public String getNombre() {
        return nombre;
    }

    public String getApellidos() {
        return apellidos;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getPais() {
        return pais;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getDireccion() {
        return direccion;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields still null, as after the
            // empty constructor, are left out of the output rather than written as null.
            json.put(ConstantesCore.API_USUARIO_NOMBRE, this.nombre);
            json.put(ConstantesCore.API_USUARIO_APELLIDOS, this.apellidos);
            json.put(ConstantesCore.API_USUARIO_TELEFONO, this.telefono);
            json.put(ConstantesCore.API_USUARIO_AVATAR, this.avatar);
            json.put(ConstantesCore.API_USUARIO_PAIS, this.pais);
            json.put(ConstantesCore.API_USUARIO_CIUDAD, this.ciudad);
            json.put(ConstantesCore.API_USUARIO_DIRECCION, this.direccion);
        } catch (Exception e) {
            // On failure the object is still returned, holding only the keys added before the
            // error.
            Log.e(ConstantesCore.TAG, "Error al pasar a JSON la información del usario");
        }
        return json;
    }
}
