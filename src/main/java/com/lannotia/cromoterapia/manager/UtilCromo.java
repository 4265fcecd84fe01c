/*
 * Static helpers for the chakra screens. Most of them take a colour code from "1" to "7" and map
 * it to this app's colour ids, drawable ids, string arrays, or a filled ChakraInfo. Others format
 * millisecond durations, measure the status bar and toolbar, and map a sound number to a raw
 * resource. The class holds no state. Only getToolbarHeight (which uses getStatusBarHeight) and
 * obtenerChakras (which uses obtenerChakra) call other helpers here. Null handling is not uniform:
 * the colour and spinner lookups fall back to violet on null. The navigation header, white image,
 * ChakraInfo and property methods switch on the string directly, so a null code throws
 * NullPointerException.
 */
package com.lannotia.cromoterapia.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.RawRes;
import androidx.core.content.ContextCompat;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.ChakraInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Clase con funcionalidad comunalizada
 *  - formato de tiempo etc.
 */
public class UtilCromo {



    /**
     * Hours wrap at 24, unlike tiempoToFormatoHorasMinutosSegundos below, so 90,061,000 ms (25 h 1
     * min 1 s) prints as "01:01:01".
     */
    public static String formatTime(long millis){

        // Each field is the whole count of its unit modulo the next unit up; for 3,725,000 ms this
        // gives second 3725 % 60 = 5, minute 62 % 60 = 2 and hour 1, which prints "01:02:05".
        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = (millis / (1000 * 60 * 60)) % 24;

        // Formatting with the default locale means the digits follow that locale's zero digit, so
        // the output is not always ASCII.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);

    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimen by name; getIdentifier returns 0 when no such resource
        // exists.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the resource is missing or the device is below Lollipop, so callers must
        // accept a zero height.
        if (resourceId > 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static int getToolbarHeight(Context context){
        int statusBar   = getStatusBarHeight(context);
        // Adds this app's actionBarSize dimension, in whole pixels, to the status bar height,
        // which may be 0.
        int toolbar     = context.getResources().getDimensionPixelSize(R.dimen.actionBarSize);
        return statusBar + toolbar;
    }


    /**
     * Returns a colour resource id, not a resolved ARGB value, so callers must still resolve it
     * against a Context.
     */
    public static int obtenerColorRecurso(String codigoColor) {


        // Violet is both the starting value and the switch default, so null, "7" and any unknown
        // code all give violet.
        int colorRecurso = R.color.violeta;

        if(codigoColor != null) {

            // Codes are matched as exact strings, so " 1" or "01" fall through to the default.
            switch (codigoColor) {
                case "1":
                    colorRecurso = R.color.rojo;
                    break;
                case "2":
                    colorRecurso = R.color.naranja;
                    break;
                case "3":
                    colorRecurso = R.color.amarillo;
                    break;
                case "4":
                    colorRecurso = R.color.verde;
                    break;
                case "5":
                    colorRecurso = R.color.azul;
                    break;
                case "6":
                    colorRecurso = R.color.indigo;
                    break;
                case "7":
                default:
                    colorRecurso = R.color.violeta;
                    break;
            }

        }

        return colorRecurso;
    }


    /**
     * Returns the translucent variant of the same code-to-colour mapping, with the same violet
     * fallback for null and unknown codes.
     */
    public static int obtenerColorTransluz(String codigoColor) {


        int colorTransluzRecurso = R.color.violeta_transluz;

        if(codigoColor != null) {

            switch (codigoColor) {
                case "1":
                    colorTransluzRecurso = R.color.rojo_transluz;
                    break;
                case "2":
                    colorTransluzRecurso = R.color.naranja_transluz;
                    break;
                case "3":
                    colorTransluzRecurso = R.color.amarillo_transluz;
                    break;
                case "4":
                    colorTransluzRecurso = R.color.verde_transluz;
                    break;
                case "5":
                    colorTransluzRecurso = R.color.azul_transluz;
                    break;
                case "6":
                    colorTransluzRecurso = R.color.indigo_transluz;
                    break;
                case "7":
                default:
                    colorTransluzRecurso = R.color.violeta_transluz;
                    break;
            }

        }

        return colorTransluzRecurso;
    }

    /**
     * Returns the light variant of the same mapping; null and unknown codes again give violet.
     */
    public static int obtenerColorClaro(String codigoColor) {


        int colorClaroRecurso = R.color.violeta_claro;

        if(codigoColor != null) {

            switch (codigoColor) {
                case "1":
                    colorClaroRecurso = R.color.rojo_claro;
                    break;
                case "2":
                    colorClaroRecurso = R.color.naranja_claro;
                    break;
                case "3":
                    colorClaroRecurso = R.color.amarillo_claro;
                    break;
                case "4":
                    colorClaroRecurso = R.color.verde_claro;
                    break;
                case "5":
                    colorClaroRecurso = R.color.azul_claro;
                    break;
                case "6":
                    colorClaroRecurso = R.color.indigo_claro;
                    break;
                case "7":
                default:
                    colorClaroRecurso = R.color.violeta_claro;
                    break;
            }

        }

        return colorClaroRecurso;
    }

    /**
     * Obtiene el drawable del spinner "magia" que corresponde al color del chakra
     */
    public static int obtenerColorMagia(final String colorChakra) {


        // The violet spinner stands for null, "7" and any unknown code; the last case needs no
        // break because it is the final one.
        int colorRecurso = R.drawable.spinner_violeta_magia;

        if(colorChakra != null) {

            switch (colorChakra) {
                case "1":
                    colorRecurso = R.drawable.spinner_rojo_magia;
                    break;
                case "2":
                    colorRecurso = R.drawable.spinner_naranja_magia;
                    break;
                case  "3":
                    colorRecurso = R.drawable.spinner_amarillo_magia;
                    break;

                case "4":
                    colorRecurso = R.drawable.spinner_verde_magia;
                    break;

                case "5":
                    colorRecurso = R.drawable.spinner_azul_magia;
                    break;

                case "6":
                    colorRecurso = R.drawable.spinner_indigo_magia;
                    break;

                case "7":
                default:
                    colorRecurso = R.drawable.spinner_violeta_magia;
            }

        }

        return colorRecurso;
    }

    /**
     * Obtiene el icono de aprende mas tintado en blanco
     */
    public static Drawable obtenerIconoAprendeMas(final Context context, final String colorChakra) {
        //Se carga el drawable de la imagen deseada
        Drawable icono      = ContextCompat.getDrawable(context,R.drawable.ic_aprende_color);

        // mutate() gives this drawable its own state, so the white SRC_IN filter does not spread
        // to other drawables loaded from the same resource; SRC_IN keeps the icon's shape and
        // replaces its colour.
        icono.mutate().setColorFilter(ContextCompat.getColor(context, R.color.blanco_puro), PorterDuff.Mode.SRC_IN);

        return icono;
    }

    public static int obtenerBackgroundNavigationHeader(String colorChakra) {
        int background_color;

        // There is no null guard, so a null code throws NullPointerException here instead of
        // falling back.
        switch (colorChakra) {
            case "7":
                background_color = R.drawable.background_header_nav_violeta;
                break;
            case "6":
                background_color = R.drawable.background_header_nav_indigo;
                break;
            case "5":
                background_color = R.drawable.background_header_nav_azul;
                break;
            case "4":
                background_color = R.drawable.background_header_nav_verde;
                break;
            case "3":
                background_color = R.drawable.background_header_nav_amarillo;
                break;
            case "2":
                background_color = R.drawable.background_header_nav_naranja;
                break;
            case "1":
                background_color = R.drawable.background_header_nav_rojo;
                break;
            default:
                // Any non-null code outside "1" to "7" gets the generic header background.
                background_color = R.drawable.background_header_nav;
                break;
        }

        return background_color;

    }

    public static int obtenerImagenChakraBlanco(String colorChakra) {
        int img_chakra;

        // The icon numbers do not follow the code above "4": "5" gives icon 6, "6" gives 7 and "7"
        // gives 8, the same numbering obtenerChakra uses.
        switch (colorChakra) {
            case "7":
                img_chakra = R.drawable.ic_chakra_8_blanco;
                break;
            case "6":
                img_chakra = R.drawable.ic_chakra_7_blanco;
                break;
            case "5":
                img_chakra = R.drawable.ic_chakra_6_blanco;
                break;
            case "4":
                img_chakra = R.drawable.ic_chakra_4_blanco;
                break;
            case "3":
                img_chakra = R.drawable.ic_chakra_3_blanco;
                break;
            case "2":
                img_chakra = R.drawable.ic_chakra_2_blanco;
                break;
            case "1":
                img_chakra = R.drawable.ic_chakra_1_blanco;
                break;
            default:
                img_chakra = R.color.violeta;
                break;
        }

        return img_chakra;
    }

    /**
     * Builds a fresh ChakraInfo from this app's resources for one colour code. A null code throws
     * at the switch. A non-null code outside "1" to "7" returns an object with only the code set.
     */
    public static ChakraInfo obtenerChakra(Context context, String codigoOrdenColor) {

        Resources res = context.getResources();

        ChakraInfo chakra = new ChakraInfo();
        // The code is stored before the switch, so even an unmatched code is kept on the result.
        chakra.setCodigoOrdenColor(codigoOrdenColor);

        switch(codigoOrdenColor) {
            case "1":
                chakra.setNombreColor(res.getString(R.string.rojo_nombre_color));
                chakra.setNombreChakra(res.getString(R.string.rojo_nombre_chakra_color));
                chakra.setIntroColor(res.getString(R.string.rojo_intro_color));
                chakra.setDescripcionBreve(res.getString(R.string.rojo_descripcion_color));
                // Unlike obtenerColorRecurso, this stores resolved colour values for the main and
                // session colours, while the image stays a drawable id.
                chakra.setCodColor(res.getColor(R.color.rojo));
                chakra.setCodColorSession(res.getColor(R.color.rojo_session));
                chakra.setImagenChakra(R.drawable.ic_chakra_1);
                break;
            case "2":
                chakra.setNombreColor(res.getString(R.string.naranja_nombre_color));
                chakra.setNombreChakra(res.getString(R.string.naranja_nombre_chakra_color));
                chakra.setIntroColor(res.getString(R.string.naranja_intro_color));
                chakra.setDescripcionBreve(res.getString(R.string.naranja_descripcion_color));
                chakra.setCodColor(res.getColor(R.color.naranja));
                chakra.setCodColorSession(res.getColor(R.color.naranja_session));
                chakra.setImagenChakra(R.drawable.ic_chakra_2);
                break;
            case "3":
                chakra.setNombreColor(res.getString(R.string.amarillo_nombre_color));
                chakra.setNombreChakra(res.getString(R.string.amarillo_nombre_chakra_color));
                chakra.setIntroColor(res.getString(R.string.amarillo_intro_color));
                chakra.setDescripcionBreve(res.getString(R.string.amarillo_descripcion_color));
                chakra.setCodColor(res.getColor(R.color.amarillo));
                chakra.setCodColorSession(res.getColor(R.color.amarillo_session));
                chakra.setImagenChakra(R.drawable.ic_chakra_3);
                break;
            case "4":
                chakra.setNombreColor(res.getString(R.string.verde_nombre_color));
                chakra.setNombreChakra(res.getString(R.string.verde_nombre_chakra_color));
                chakra.setIntroColor(res.getString(R.string.verde_intro_color));
                chakra.setDescripcionBreve(res.getString(R.string.verde_descripcion_color));
                chakra.setCodColor(res.getColor(R.color.verde));
                chakra.setCodColorSession(res.getColor(R.color.verde_session));
                chakra.setImagenChakra(R.drawable.ic_chakra_4);
                break;
            case "5":
                chakra.setNombreColor(res.getString(R.string.azul_nombre_color));
                chakra.setNombreChakra(res.getString(R.string.azul_nombre_chakra_color));
                chakra.setIntroColor(res.getString(R.string.azul_intro_color));
                chakra.setDescripcionBreve(res.getString(R.string.azul_descripcion_color));
                chakra.setCodColor(res.getColor(R.color.azul));
                chakra.setCodColorSession(res.getColor(R.color.azul_session));
                // Code "5" uses icon 6, as in obtenerImagenChakraBlanco.
                chakra.setImagenChakra(R.drawable.ic_chakra_6);
                break;
            case "6":
                chakra.setNombreColor(res.getString(R.string.indigo_nombre_color));
                chakra.setNombreChakra(res.getString(R.string.indigo_nombre_chakra_color));
                chakra.setIntroColor(res.getString(R.string.indigo_intro_color));
                chakra.setDescripcionBreve(res.getString(R.string.indigo_descripcion_color));
                chakra.setCodColor(res.getColor(R.color.indigo));
                chakra.setCodColorSession(res.getColor(R.color.indigo_session));
                chakra.setImagenChakra(R.drawable.ic_chakra_7);
                break;
            case "7":
                chakra.setNombreColor(res.getString(R.string.violeta_nombre_color));
                chakra.setNombreChakra(res.getString(R.string.violeta_nombre_chakra_color));
                chakra.setIntroColor(res.getString(R.string.violeta_intro_color));
                chakra.setDescripcionBreve(res.getString(R.string.violeta_descripcion_color));
                chakra.setCodColor(res.getColor(R.color.violeta));
                chakra.setCodColorSession(res.getColor(R.color.violeta_session));
                chakra.setImagenChakra(R.drawable.ic_chakra_8);
                break;
        }

        return chakra;
    }

    public static ArrayList<ChakraInfo> obtenerChakras(Context context) {

        ArrayList<ChakraInfo> chakras = new ArrayList<>();

        // The list follows the order of the codigoOrdenColor string array, one ChakraInfo per
        // entry, so a repeated or unknown entry yields a repeated or mostly empty object.
        String[] codigoOrdenColorArray = context.getResources().getStringArray(R.array.codigoOrdenColor);

        for(String codigoOrdenColor : codigoOrdenColorArray) {

            chakras.add(obtenerChakra(context, codigoOrdenColor));

        }

        return chakras;

    }

    /**
     * Returns the physical-properties string array for a colour code, or an empty array (never
     * null) when the code is unknown; a null code throws at the switch.
     */
    public static String[] obtenerColorPropiedadesFisicas(Context context, String codigoColor) {

        String[] propiedadesFisicas = new String[0];

        int indice = -1;

        // First step: the code is turned into an index in reverse order, so "7" gives 0 and "1"
        // gives 6; an unknown code leaves the index at -1.
        switch (codigoColor) {
            case "1":
                indice = 6;
                break;
            case "2":
                indice = 5;
                break;
            case "3":
                indice = 4;
                break;
            case "4":
                indice = 3;
                break;
            case "5":
                indice = 2;
                break;
            case "6":
                indice = 1;
                break;
            case "7":
                indice = 0;
                break;
        }

        // Second step: the index selects the array, so "3" gives index 4 and the yellow array; an
        // index of -1 matches no case and keeps the empty array.
        switch (indice) {
            case 0:
                propiedadesFisicas = context.getResources().getStringArray(R.array.violeta_prop_fisicas);
                break;
            case 1:
                propiedadesFisicas = context.getResources().getStringArray(R.array.indigo_prop_fisicas);
                break;
            case 2:
                propiedadesFisicas = context.getResources().getStringArray(R.array.azul_prop_fisicas);
                break;
            case 3:
                propiedadesFisicas = context.getResources().getStringArray(R.array.verde_prop_fisicas);
                break;
            case 4:
                propiedadesFisicas = context.getResources().getStringArray(R.array.amarillo_prop_fisicas);
                break;
            case 5:
                propiedadesFisicas = context.getResources().getStringArray(R.array.naranja_prop_fisicas);
                break;
            case 6:
                propiedadesFisicas = context.getResources().getStringArray(R.array.rojo_prop_fisicas);
                break;
        }

        return propiedadesFisicas;
    }

    /**
     * Same two-step mapping as the physical properties, reading the psychological arrays, with an
     * empty array for unknown codes.
     */
    public static String[] obtenerColorPropiedadesPsicologicas(Context context, String codigoColor) {

        String[] propiedadesPsicologicas = new String[0];

        int indice = -1;

        switch (codigoColor) {
            case "1":
                indice = 6;
                break;
            case "2":
                indice = 5;
                break;
            case "3":
                indice = 4;
                break;
            case "4":
                indice = 3;
                break;
            case "5":
                indice = 2;
                break;
            case "6":
                indice = 1;
                break;
            case "7":
                indice = 0;
                break;
        }

        switch (indice) {
            case 0:
                propiedadesPsicologicas = context.getResources().getStringArray(R.array.violeta_prop_psicologicas);
                break;
            case 1:
                propiedadesPsicologicas = context.getResources().getStringArray(R.array.indigo_prop_psicologicas);
                break;
            case 2:
                propiedadesPsicologicas = context.getResources().getStringArray(R.array.azul_prop_psicologicas);
                break;
            case 3:
                propiedadesPsicologicas = context.getResources().getStringArray(R.array.verde_prop_psicologicas);
                break;
            case 4:
                propiedadesPsicologicas = context.getResources().getStringArray(R.array.amarillo_prop_psicologicas);
                break;
            case 5:
                propiedadesPsicologicas = context.getResources().getStringArray(R.array.naranja_prop_psicologicas);
                break;
            case 6:
                propiedadesPsicologicas = context.getResources().getStringArray(R.array.rojo_prop_psicologicas);
                break;
        }

        return propiedadesPsicologicas;
    }

    /**
     * Same two-step mapping again, for the caution arrays; unknown codes give an empty array and
     * null throws.
     */
    public static String[] obtenerColorPropiedadesPrecaucion(Context context, String codigoColor) {

        String[] propiedadesPrecaucion = new String[0];

        int indice = -1;

        switch (codigoColor) {
            case "1":
                indice = 6;
                break;
            case "2":
                indice = 5;
                break;
            case "3":
                indice = 4;
                break;
            case "4":
                indice = 3;
                break;
            case "5":
                indice = 2;
                break;
            case "6":
                indice = 1;
                break;
            case "7":
                indice = 0;
                break;
        }

        switch (indice) {
            case 0:
                propiedadesPrecaucion = context.getResources().getStringArray(R.array.violeta_prop_precaucion);
                break;
            case 1:
                propiedadesPrecaucion = context.getResources().getStringArray(R.array.indigo_prop_precaucion);
                break;
            case 2:
                propiedadesPrecaucion = context.getResources().getStringArray(R.array.azul_prop_precaucion);
                break;
            case 3:
                propiedadesPrecaucion = context.getResources().getStringArray(R.array.verde_prop_precaucion);
                break;
            case 4:
                propiedadesPrecaucion = context.getResources().getStringArray(R.array.amarillo_prop_precaucion);
                break;
            case 5:
                propiedadesPrecaucion = context.getResources().getStringArray(R.array.naranja_prop_precaucion);
                break;
            case 6:
                propiedadesPrecaucion = context.getResources().getStringArray(R.array.rojo_prop_precaucion);
                break;
        }

        return propiedadesPrecaucion;
    }

    /**
     * Recibo tiempo en formatoMilliSegundos y lo convierto a formato horas:minutos:segundos
     * @param tiempoMilliSegundos Tiempo en formatoMilliSegundos
     * @return Cadena en formato horas:minutos:segundos
     */
    public static String tiempoToFormatoHorasMinutosSegundos(final long tiempoMilliSegundos) {

        // Obtengo los segundos y descarto las fracciones de segundo
        long segundos = tiempoMilliSegundos / 1000;

        // Obtengo los minutos y descarto los segundos
        long minutos = segundos / 60;

        // Obtengo las horas y descarto los minutos
        long horas = minutos / 60;

        // Obtengo los minutos -> resto las horas por completo
        minutos = minutos % 60;

        // Obtengo los segundos -> descartando las fracciones de segundo y los minutos
        segundos = segundos % 60;

        // Compongo la nueva cadena
        return (horas < 10 ? "0" + horas : Long.toString(horas))
                        + ":" + (minutos < 10 ? "0" + minutos : Long.toString(minutos))
                            + ":" + (segundos < 10 ? "0" + segundos : Long.toString(segundos));
    }

    @RawRes
    public static int obtenerAudioTerapia(final int audioTerapia) {
        // -1 is returned for any number outside 1 to 5, so callers must check for it before using
        // the result as a raw resource id.
        int recursoSonido = -1;

        //1 = Bells 2 = Buda 3 = Lake 4 = Storm 5 = Sea
        switch (audioTerapia) {
            case 1:
                //Bells
                recursoSonido = R.raw.zen_bell;
                break;
            case 2:
                //Buda
                recursoSonido = R.raw.zen_buda;
                break;
            case 3:
                //Lake
                recursoSonido = R.raw.zen_lake;
                break;
            case 4:
                //Storm
                recursoSonido = R.raw.zen_storm;
                break;
            case 5:
                //Sea
                recursoSonido = R.raw.zen_sea;
                break;
        }

        return recursoSonido;
    }
}
