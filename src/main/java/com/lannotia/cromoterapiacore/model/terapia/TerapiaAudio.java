package com.lannotia.cromoterapiacore.model.terapia;

import android.util.Log;

import com.lannotia.cromoterapiacore.model.Constantes;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Sound of a session: id is an R.raw id inside a Terapia, a page index in the pickers, or -1 for
 * a custom file whose Uri is in nombre.
 */
public class TerapiaAudio implements Serializable {
    private int id;
    private String nombre;

    public TerapiaAudio(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public TerapiaAudio(JSONObject audio) {
        if(audio != null) {
            id = audio.optInt("id");
            nombre = audio.optString("nombre", null);
        }
    }

    public int getId() { return id; }

    public String getNombre() { return nombre; }

    public void setNombre(String nombre) { this.nombre = nombre; }

    public String toJSON() {
        JSONObject audioJSON = new JSONObject();
        try {
            audioJSON.put("id", id);
            audioJSON.put("nombre", nombre);
        }catch(Exception e) {
            Log.e(Constantes.TAG, "No se puede pasar a JSON el audio...");
        }
        return audioJSON.toString();
    }
}
