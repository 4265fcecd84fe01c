/*
 * Holds a therapy timeline (start time, total duration, time spent in therapy, an optional
 * TerapiaAudio and an ordered list of TerapiaSegmento) and converts it to and from JSON text. The
 * JSON constructor reads each key and builds one TerapiaSegmento per array entry. toJSON writes
 * the same keys back, so its output passed through new JSONObject can rebuild the object.
 */
package com.lannotia.cromoterapiacore.model.terapia;

import android.util.Log;

import com.lannotia.cromoterapiacore.model.Constantes;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Terapia implements Serializable {
    private ArrayList<TerapiaSegmento> segmentos;
    private long tiempoInicio;
    private long duracion;
    private long tiempoEnTerapia;
    private TerapiaAudio terapiaAudio;

    public Terapia() {}

    /**
     * Keys missing from the JSON leave the long fields at 0, because optLong defaults to 0. A null
     * argument leaves segmentos null, while any non-null argument gets an empty list first.
     */
    public Terapia(JSONObject terapiaJSON) {
        if(terapiaJSON != null) {
            try {
                tiempoInicio = terapiaJSON.optLong("tiempoInicio");
                duracion = terapiaJSON.optLong("duracion");
                tiempoEnTerapia = terapiaJSON.optLong("tiempoEnTerapia");
                JSONObject audioJSON = terapiaJSON.optJSONObject("terapiaAudio");
                if(audioJSON != null) { terapiaAudio = new TerapiaAudio(audioJSON); }
                segmentos = new ArrayList<>();
                // getJSONArray throws when the key is missing or is not an array. The catch then
                // keeps the empty list built above, along with the fields and audio already set,
                // and segments parsed before a failing entry also stay.
                JSONArray segmentosJSON = terapiaJSON.getJSONArray("segmentos");
                if(segmentosJSON != null) {
                    int numSegs = segmentosJSON.length();
                    for(int s=0; s<numSegs; s++) {
                        segmentos.add(new TerapiaSegmento(segmentosJSON.getJSONObject(s)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public long getTiempoInicio() { return tiempoInicio; }

    public void setTiempoInicio(long tiempoInicio) { this.tiempoInicio = tiempoInicio; }

    public long getDuracion() { return duracion; }

    public void setDuracion(long duracion) { this.duracion = duracion; }

    public ArrayList<TerapiaSegmento> getSegmentos() { return segmentos; }

    public void setSegmentos(ArrayList<TerapiaSegmento> segmentos) { this.segmentos = segmentos; }

    public TerapiaAudio getTerapiaAudio() { return terapiaAudio; }

    public void setTerapiaAudio(TerapiaAudio terapiaAudio) { this.terapiaAudio = terapiaAudio; }

    public long getTiempoEnTerapia() { return tiempoEnTerapia; }

    public void setTiempoEnTerapia(long tiempoEnTerapia) { this.tiempoEnTerapia = tiempoEnTerapia; }

    public String toJSON() {
        JSONObject terapiaJSON = new JSONObject();
        try {
            terapiaJSON.put("tiempoInicio", tiempoInicio);
            terapiaJSON.put("duracion", duracion);
            terapiaJSON.put("tiempoEnTerapia", tiempoEnTerapia);
            // The nested toJSON returns a string, so it is re-parsed to nest it as an object
            // rather than as a quoted string.
            if(terapiaAudio != null) { terapiaJSON.put("terapiaAudio", new JSONObject(terapiaAudio.toJSON())); }
            JSONArray segsJson = new JSONArray();
            if(segmentos != null) {
                for(TerapiaSegmento s : segmentos) {
                    segsJson.put(new JSONObject(s.toJSON()));
                }
            }
            // The key is always written, as an empty array when segmentos is null, so getJSONArray
            // in the constructor finds it on reload.
            terapiaJSON.put("segmentos", segsJson);
        }catch(Exception e) {
            Log.e(Constantes.TAG, "No se puede pasar la terapia a JSON");
        }
        return terapiaJSON.toString();
    }
}
