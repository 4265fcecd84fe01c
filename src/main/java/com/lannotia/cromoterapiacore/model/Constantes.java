/*
 * Gathers shared constants in one class. They cover paths for request and response messages with a
 * Wear device, a broadcast action, keys named EXTRA_ for passing tip and therapy data, a log tag,
 * tip status codes, and base web and app URIs for chakra and tip pages. Fields without final can
 * be reassigned at runtime, and every reader then sees the new value.
 */
package com.lannotia.cromoterapiacore.model;

public class Constantes {
    /**
     * Sender and receiver must agree on these exact strings; request paths begin with /request_
     * and the reply uses /response_.
     */
    public static final String WEAR_REQUEST_CONSEJO_DIA = "/request_consejo_del_dia";
    public static final String  WEAR_REQUEST_FAVORITO_CONSEJO_DIA = "/request_favorito_consejo_del_dia";
    public static final String WEAR_RESPONSE_CONSEJO_DIA = "/response_consejo_del_dia";
    public static final String WEAR_REQUEST_INICIAR_TERAPIA = "/request_iniciar_terapia";
    public static String IMAGEN_CONSEJO_DEFECTO = "http://therapy-site.example/images/ic_back_consejos_default.jpg";
    public static String TAG = "CROMO_INFO";
    public static String ACTION_CONSEJO_DIA = "com.lannotia.cromoterapia.ACTION_CONSEJO_DIA";
    public static String EXTRA_CONSEJO_AUTOR = "extra_consejo_autor";
    public static String EXTRA_CONSEJO_CODIGO = "extra_consejo_codigo";
    public static String EXTRA_CONSEJO_FAVORITO = "extra_consejo_favorito";
    public static String EXTRA_CONSEJO_IMAGEN = "extra_consejo_imagen";
    public static String EXTRA_CONSEJO_TEXTO = "extra_consejo_texto";
    public static String EXTRA_CONSEJO_TITULO = "extra_consejo_titulo";
    public static String EXTRA_CONSEJO = "extra_consejo";
    public static int REQUEST_CARGA_SONIDO_ZEN  = 1000 ;
    public static String EXTRA_TIPO_AUDIO = "extra_tipo_audio";
    public static String EXTRA_DURACION = "extra_minutos";
    public static String EXTRA_COLOR = "extra_color";
    public static String EXTRA_ON_RESTORE = "extra_on_restore";
    public static String EXTRA_TERAPIA = "EXTRA_TERAPIA";
    /**
     * Single-letter status values for the String field estado in Consejo.
     */
    public final static String CONSEJO_ESTADO_OK = "O";
    public final static String CONSEJO_ESTADO_DESCARGAR = "D";
    /**
     * Base URIs end with a slash, so a suffix appended directly forms the last path segment; the
     * app URI embeds the same host and path as WEB_URL_CHAKRA.
     */
    public final static String APP_URI_CHAKRA = "android-app://com.lannotia.cromoterapia/http/therapy-site.example/color/";
    public final static String WEB_URL_CHAKRA = "http://therapy-site.example/color/";
    public final static String URL_APP_INDEXING_CHAKRA = "http://therapy-site.example/chakra/";
    public static String PREFERENCIA_COLOR_FAVORITO = "pref_color_favorito";
    public static final String WEB_URL_CONSEJO = "http://therapy-site.example/consejo/";
    public static final String URL_APP_INDEXING_CONSEJO = "http://therapy-site.example/consejo/";

}
