/*
 * Models a user account that is built from the API's user JSON, edited through setters and turned
 * back into JSON for requests. The JSON constructor and toJSON use the same ConstantesCore keys,
 * so a user read from a response can be sent back with the same fields; activacion is handled by
 * neither. setAcceso and setRol create their lists on first use and avoid adding a second access
 * of the same tipo or a repeated role. hasTipoAcceso and getAcceso search that access list.
 */
package com.lannotia.android.core.model.usuario;

import android.util.Log;

import com.lannotia.android.core.model.ConstantesCore;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Usuario de la aplicación. Contiene todas los datos de un usuario del sistema
 */
public class Usuario implements Serializable, Cloneable {
    // Versión Serializable
    private static final long serialVersionUID = 1L;
    /**
     * Values of estado. The JSON constructor leaves estado at 0 (pendiente) when the key is
     * missing.
     */
    public static final int ESTADO_BAJA = -1;
    public static final int ESTADO_PENDIENTE = 0;
    public static final int ESTADO_ACTIVADO = 1;

    /** Identificador usuario */
    private long cuu;
    /** Email del usuario */
    private String email;
    /** Nick del usuario */
    private String nick;
    /** Clave de activación */
    private String activacion;
    /** Roles que tiene */
    private ArrayList<String> roles;
    /** Accesos */
    private ArrayList<UsuarioAcceso> accesos;
    /** -1 De baja, 0 Pendiente, 1 Activado */
    private int estado;
    /** Información relativa al usuario */
    private UsuarioInfo informacion;

    public Usuario(){

    }

    /**
     * A null json leaves every field at its default: cuu and estado are 0, and the strings, lists
     * and informacion are null. With json present, a missing cuu becomes -1 and a missing email or
     * nick becomes an empty string.
     */
    public Usuario(JSONObject json) {

        if(json != null) {
            this.cuu = json.optLong(ConstantesCore.API_USUARIO_CUU, -1);
            this.email = json.optString(ConstantesCore.API_USUARIO_EMAIL);
            this.nick = json.optString(ConstantesCore.API_USUARIO_NICK);
            this.estado=json.optInt(ConstantesCore.API_USUARIO_ESTADO);

            // Always built, even when the info key is absent and optJSONObject returns null, so
            // informacion is non-null for any non-null json.
            this.informacion = new UsuarioInfo(json.optJSONObject(ConstantesCore.API_USUARIO_INFO));

            // The lists stay null when the key is missing or not an array; hasTipoAcceso,
            // getAcceso and toJSON all check for that.
            JSONArray jsonArray = json.optJSONArray(ConstantesCore.API_USUARIO_ACCESOS);
            if (jsonArray != null) {
                this.accesos = new ArrayList<UsuarioAcceso>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Non-object entries give an access built from null, whose tipo stays 0, which
                    // is the same as ACCESO_LANNOTIA.
                    UsuarioAcceso usuarioAcceso = new UsuarioAcceso(jsonArray.optJSONObject(i));
                    this.accesos.add(usuarioAcceso);
                }
            }

            jsonArray = json.optJSONArray(ConstantesCore.API_USUARIO_ROLES);
            if (jsonArray != null) {
                this.roles = new ArrayList<String>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // optString stores non-string entries as their text, so a number 2 becomes the
                    // role "2".
                    this.roles.add(jsonArray.optString(i));
                }
            }
        }
    }

    /**
     * Linear scan that returns true at the first access with that tipo. It returns false when the
     * list is null or empty.
     */
    public boolean hasTipoAcceso(int tipo){
        if(this.accesos != null){
            for (UsuarioAcceso item : this.accesos){
                if (item.getTipo() == tipo){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first access with that tipo, or null when none matches or the list is null.
     */
    public UsuarioAcceso getAcceso(int tipo){
        if(this.accesos != null){
            for (UsuarioAcceso item : this.accesos){
                if (item.getTipo() == tipo){
                    return item;
                }
            }
        }
        return null;
    }

    public long getCuu() {
        return this.cuu;
    }

    public void setCuu(long cuu) {
        this.cuu = cuu;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getActivacion() {
        return this.activacion;
    }

    public void setActivacion(String activacion) {
        this.activacion = activacion;
    }

    public int getEstado() {
        return this.estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public UsuarioInfo getInformacion() {
        return informacion;
    }

    public void setInformacion(UsuarioInfo informacion) {
        this.informacion = informacion;
    }

    public ArrayList<UsuarioAcceso> getAccesos() {
        return accesos;
    }

    public void setAccesos(ArrayList<UsuarioAcceso> accesos) {
        this.accesos = accesos;
    }

    public ArrayList<String> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<String> roles) {
        this.roles = roles;
    }

    /**
     * Adds the access when no entry has its tipo; otherwise only the key of the first matching
     * entry is replaced. Example: with a Google access keyed "a", setAcceso(new UsuarioAcceso(2,
     * "b")) leaves one entry, now keyed "b". The argument must be non-null.
     */
    public void setAcceso(UsuarioAcceso usuarioAcceso){
        if(this.accesos == null){
            this.accesos = new ArrayList<UsuarioAcceso>();
        }

        if(!this.hasTipoAcceso(usuarioAcceso.getTipo())){
            this.accesos.add(usuarioAcceso);
        } else {
            // getAcceso cannot return null here because hasTipoAcceso has just found a match.
            this.getAcceso(usuarioAcceso.getTipo()).setKeyAcceso(usuarioAcceso.getKeyAcceso());
        }
    }

    /**
     * contains uses equals, so calling setRol("0") twice leaves a single "0" role.
     */
    public void setRol(String rol){
        if(this.roles == null){
            this.roles = new ArrayList<String>();
        }

        if(!this.roles.contains(rol)){
            this.roles.add(rol);
        }
    }

    /**
     * cuu and estado are always written. A null email or nick is left out, because JSONObject.put
     * with a null value drops the key. Lists and informacion are written only when non-null, so a
     * null list and an empty list produce different JSON.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put(ConstantesCore.API_USUARIO_CUU, this.cuu);
            json.put(ConstantesCore.API_USUARIO_EMAIL, this.email);
            json.put(ConstantesCore.API_USUARIO_NICK, this.nick);
            json.put(ConstantesCore.API_USUARIO_ESTADO, this.estado);
            if (this.informacion != null) {
                json.put(ConstantesCore.API_USUARIO_INFO, this.informacion.toJSON());
            }
            if (this.accesos != null) {
                JSONArray jsonArray = new JSONArray();

                for (UsuarioAcceso usuarioAcceso : this.accesos){
                    jsonArray.put(usuarioAcceso.toJSON());
                }

                json.put(ConstantesCore.API_USUARIO_ACCESOS, jsonArray);
            }
            if(this.roles != null){
                JSONArray jsonArray = new JSONArray();

                for (String item: this.roles){
                    jsonArray.put(item);
                }

                json.put(ConstantesCore.API_USUARIO_ROLES, jsonArray);
            }
        } catch (Exception e) {
            // Even on an exception, the partly filled object is still returned.
            Log.e(ConstantesCore.TAG, "Error al tranformar el usuario en JSON");
        }
        return json;
    }
}
