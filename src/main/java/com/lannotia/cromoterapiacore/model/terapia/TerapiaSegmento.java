/*
 * Stores one step of a therapy (its order, a chakra number and a duration) and round-trips them
 * through JSON under the same three keys. Terapia builds and serializes its segment list through
 * this constructor and toJSON.
 */
package com.lannotia.cromoterapiacore.model.terapia;

import android.util.Log;

import com.lannotia.cromoterapiacore.model.Constantes;

import java.io.Serializable;

import org.json.JSONObject;

public class TerapiaSegmento implements Serializable {
    private int order;
    private int chakra;
    private long duracion;

    public TerapiaSegmento() { }

    /**
     * Missing or non-numeric keys fall back to 0 through optInt and optLong, so a null or empty
     * object yields a segment with every field at 0.
     */
    public TerapiaSegmento(JSONObject segmento) {
        if(segmento != null) {
            try {
                order = segmento.optInt("order");
                chakra = segmento.optInt("chakra");
                duracion = segmento.optLong("duracion");
            } catch (Exception e) {
                Log.e(Constantes.TAG, "No se puede parsear el segmento...");
            }
        }
    }

    public int getChakra() { return chakra; }

    public void setChakra(int chakra) { this.chakra = chakra; }

    public long getDuracion() { return duracion; }

    public void setDuracion(long duracion) { this.duracion = duracion; }

    public int getOrder() { return order; }

    public void setOrder(int order) { this.order = order; }

    /**
     * Returns text rather than a JSONObject, which is why Terapia.toJSON re-parses it before
     * adding it to its array.
     */
    public String toJSON() {
        JSONObject segmentoJSON = new JSONObject();
        try {
            segmentoJSON.put("order", order);
            segmentoJSON.put("chakra", chakra);
            segmentoJSON.put("duracion", duracion);
        }catch(Exception e) {
            Log.e(Constantes.TAG, "No se puede pasar a JSON el segmento...");
        }
        return segmentoJSON.toString();
    }
}
