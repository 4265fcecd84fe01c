/*
 * Static helpers keyed by a chakra order code, the strings "1" to "7". Three lookups return color
 * resource ids in plain, translucent and dark translucent variants. obtenerChakra builds a
 * populated ChakraInfo from string and color resources, and obtenerChakras builds one for each
 * code in the codigoOrdenColor array. The JSON pair writes only the code and rebuilds the other
 * fields through obtenerChakra when reading. A formatter turns milliseconds into an
 * hours:minutes:seconds string.
 */
package com.lannotia.cromoterapia.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.Constantes;

import java.util.ArrayList;

import org.json.JSONObject;

public class UtilCromo {

    /**
     * Returns an R.color id, not a resolved color, so the caller must resolve it through a
     * Context. Any code outside "1" to "7" gets violeta, the same as "7". A null code throws
     * NullPointerException, because a String switch calls hashCode.
     */
    public static int obtenerColorRecurso(String codigoOrdenColor) {
        int color = R.color.violeta;
        switch (codigoOrdenColor) {
            case "1":
                color = R.color.rojo;
                break;
            case "2":
                color = R.color.naranja;
                break;
            case "3":
                color = R.color.amarillo;
                break;
            case "4":
                color = R.color.verde;
                break;
            case "5":
                color = R.color.azul;
                break;
            case "6":
                color = R.color.indigo;
                break;
            case "7":
                color = R.color.violeta;
                break;
        }
        return color;
    }

    /**
     * Uses the same code mapping and the same violeta default as obtenerColorRecurso, but returns
     * the translucent color ids.
     */
    public static int obtenerColorTransluz(String codigoOrdenColor) {
        int color = R.color.violeta_transluz;
        switch (codigoOrdenColor) {
            case "1":
                color = R.color.rojo_transluz;
                break;
            case "2":
                color = R.color.naranja_transluz;
                break;
            case "3":
                color = R.color.amarillo_transluz;
                break;
            case "4":
                color = R.color.verde_transluz;
                break;
            case "5":
                color = R.color.azul_transluz;
                break;
            case "6":
                color = R.color.indigo_transluz;
                break;
            case "7":
                color = R.color.violeta_transluz;
                break;
        }
        return color;
    }

    /**
     * Uses the same code mapping and the same violeta default, but returns the dark translucent
     * color ids.
     */
    public static int obtenerColorTransluzDark(String codigoOrdenColor) {
        int color = R.color.violeta_transluz_dark;
        switch (codigoOrdenColor) {
            case "1":
                color = R.color.rojo_transluz_dark;
                break;
            case "2":
                color = R.color.naranja_transluz_dark;
                break;
            case "3":
                color = R.color.amarillo_transluz_dark;
                break;
            case "4":
                color = R.color.verde_transluz_dark;
                break;
            case "5":
                color = R.color.azul_transluz_dark;
                break;
            case "6":
                color = R.color.indigo_transluz_dark;
                break;
            case "7":
                color = R.color.violeta_transluz_dark;
                break;
        }
        return color;
    }

    /**
     * Writes only the order code; JSONToColorData rebuilds every other field from resources. A
     * failing put is logged, and the object is still returned without the key.
     */
    public static JSONObject ColorDataToJSON(ChakraInfo chakraInfo) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("codigoOrdenColor", chakraInfo.getCodigoOrdenColor());
        } catch (Exception ex) {
            Log.v(Constantes.TAG, "Problema al convertir de ChakraInfo a JSON");
        }
        return jsonObject;
    }

    /**
     * Any exception while parsing or reading the key is logged, and an empty ChakraInfo is
     * returned instead of throwing. For example, {"codigoOrdenColor":"3"} yields the amarillo
     * chakra built by obtenerChakra.
     */
    public static ChakraInfo JSONToColorData(Context context, String jsonString) {
        ChakraInfo chakraInfo = new ChakraInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            chakraInfo = obtenerChakra(context, jsonObject.getString("codigoOrdenColor"));
        } catch (Exception ex) {
            Log.v(Constantes.TAG, "Problema al convertir JSON a ChakraInfo");
        }
        return chakraInfo;
    }

    /**
     * The code is stored before the switch, so an unknown code still returns a ChakraInfo with
     * only the code set and every other field at its default. Colors are resolved to color ints
     * here, unlike the three lookups above, while the image is kept as a drawable resource id.
     */
    public static ChakraInfo obtenerChakra(Context context, String codigoOrdenColor) {
        Resources resources = context.getResources();
        ChakraInfo chakraInfo = new ChakraInfo();
        chakraInfo.setCodigoOrdenColor(codigoOrdenColor);
        switch (codigoOrdenColor) {
            case "1":
                chakraInfo.setNombreColor(resources.getString(R.string.rojo_nombre_color));
                chakraInfo.setNombreChakra(resources.getString(R.string.rojo_nombre_chakra_color));
                chakraInfo.setIntroColor(resources.getString(R.string.rojo_intro_color));
                chakraInfo.setDescripcionBreve(resources.getString(R.string.rojo_descripcion_color));
                chakraInfo.setCodColor(resources.getColor(R.color.rojo));
                chakraInfo.setCodColorSession(resources.getColor(R.color.rojo_session));
                chakraInfo.setImagenChakra(R.drawable.ic_chakra_1);
                break;
            case "2":
                chakraInfo.setNombreColor(resources.getString(R.string.naranja_nombre_color));
                chakraInfo.setNombreChakra(resources.getString(R.string.naranja_nombre_chakra_color));
                chakraInfo.setIntroColor(resources.getString(R.string.naranja_intro_color));
                chakraInfo.setDescripcionBreve(resources.getString(R.string.naranja_descripcion_color));
                chakraInfo.setCodColor(resources.getColor(R.color.naranja));
                chakraInfo.setCodColorSession(resources.getColor(R.color.naranja_session));
                chakraInfo.setImagenChakra(R.drawable.ic_chakra_2);
                break;
            case "3":
                chakraInfo.setNombreColor(resources.getString(R.string.amarillo_nombre_color));
                chakraInfo.setNombreChakra(resources.getString(R.string.amarillo_nombre_chakra_color));
                chakraInfo.setIntroColor(resources.getString(R.string.amarillo_intro_color));
                chakraInfo.setDescripcionBreve(resources.getString(R.string.amarillo_descripcion_color));
                chakraInfo.setCodColor(resources.getColor(R.color.amarillo));
                chakraInfo.setCodColorSession(resources.getColor(R.color.amarillo_session));
                chakraInfo.setImagenChakra(R.drawable.ic_chakra_3);
                break;
            case "4":
                chakraInfo.setNombreColor(resources.getString(R.string.verde_nombre_color));
                chakraInfo.setNombreChakra(resources.getString(R.string.verde_nombre_chakra_color));
                chakraInfo.setIntroColor(resources.getString(R.string.verde_intro_color));
                chakraInfo.setDescripcionBreve(resources.getString(R.string.verde_descripcion_color));
                chakraInfo.setCodColor(resources.getColor(R.color.verde));
                chakraInfo.setCodColorSession(resources.getColor(R.color.verde_session));
                chakraInfo.setImagenChakra(R.drawable.ic_chakra_4);
                break;
            case "5":
                chakraInfo.setNombreColor(resources.getString(R.string.azul_nombre_color));
                chakraInfo.setNombreChakra(resources.getString(R.string.azul_nombre_chakra_color));
                chakraInfo.setIntroColor(resources.getString(R.string.azul_intro_color));
                chakraInfo.setDescripcionBreve(resources.getString(R.string.azul_descripcion_color));
                chakraInfo.setCodColor(resources.getColor(R.color.azul));
                chakraInfo.setCodColorSession(resources.getColor(R.color.azul_session));
                // From this case on, the drawable number no longer equals the code: "5" uses
                // ic_chakra_6, "6" uses ic_chakra_7 and "7" uses ic_chakra_8.
                chakraInfo.setImagenChakra(R.drawable.ic_chakra_6);
                break;
            case "6":
                chakraInfo.setNombreColor(resources.getString(R.string.indigo_nombre_color));
                chakraInfo.setNombreChakra(resources.getString(R.string.indigo_nombre_chakra_color));
                chakraInfo.setIntroColor(resources.getString(R.string.indigo_intro_color));
                chakraInfo.setDescripcionBreve(resources.getString(R.string.indigo_descripcion_color));
                chakraInfo.setCodColor(resources.getColor(R.color.indigo));
                chakraInfo.setCodColorSession(resources.getColor(R.color.indigo_session));
                chakraInfo.setImagenChakra(R.drawable.ic_chakra_7);
                break;
            case "7":
                chakraInfo.setNombreColor(resources.getString(R.string.violeta_nombre_color));
                chakraInfo.setNombreChakra(resources.getString(R.string.violeta_nombre_chakra_color));
                chakraInfo.setIntroColor(resources.getString(R.string.violeta_intro_color));
                chakraInfo.setDescripcionBreve(resources.getString(R.string.violeta_descripcion_color));
                chakraInfo.setCodColor(resources.getColor(R.color.violeta));
                chakraInfo.setCodColorSession(resources.getColor(R.color.violeta_session));
                chakraInfo.setImagenChakra(R.drawable.ic_chakra_8);
                break;
        }

        return chakraInfo;
    }

    /**
     * The list follows the resource array in order and count, including any repeated code; each
     * entry is built independently by obtenerChakra.
     */
    public static ArrayList<ChakraInfo> obtenerChakras(Context context){

        ArrayList<ChakraInfo> chakraInfos = new ArrayList<>();
        String[] codigoColores = context.getResources().getStringArray(R.array.codigoOrdenColor);
        for (String codigoColor: codigoColores) {
            chakraInfos.add(obtenerChakra(context, codigoColor));
        }

        return chakraInfos;
    }

    /**
     * Takes milliseconds; each integer division truncates, so fractions of a second are dropped.
     * Hours do not wrap at 24 and can run past two digits. For example, 3,725,000 ms gives 3725 s,
     * 62 min and 1 h, which formats as "01:02:05".
     */
    public static String tiempoToFormatoHorasMinutosSegundos(long tiempo) {
        long segundos = tiempo / 1000;
        long minutos = segundos / 60;
        long horas = minutos / 60;

        String stringSegundos = Long.toString(segundos % 60);
        String stringMinutos = Long.toString(minutos % 60);
        String stringHoras = Long.toString(horas);

        // Each field gets a leading zero only when its value is below 10, so every part of a
        // non-negative time has at least two digits.
        if (horas < 10) stringHoras = "0" + stringHoras;
        if (minutos % 60 < 10) stringMinutos = "0" + stringMinutos;
        if (segundos % 60 < 10) stringSegundos = "0" + stringSegundos;

        return stringHoras + ":" + stringMinutos + ":" + stringSegundos;
    }
}
