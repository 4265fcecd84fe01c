/*
 * Central table of the string keys, status codes and log tag that the model and API request
 * classes share. The keys name both request form fields and response JSON fields, so changing a
 * value here changes what is sent and what is read back. Status codes are compared as strings
 * against the server's "status" field.
 */
package com.lannotia.android.core.model;

public class ConstantesCore {

    /**
     * Tag used by every Log call in the shown classes.
     */
    public static final String TAG = "LANNOTIA_CORE";

    public static final String API_APORTE_ID_APP= "idApp";
    public static final String API_APORTE_NOMBRE= "nombre";
    public static final String API_APORTE_MAIL= "mail";
    public static final String API_APORTE_MENSAJE= "mensaje";
    public static final String API_APORTE_TITULO= "titulo";

    public static final String API_STATUS = "status";
    public static final String API_IDSESSION = "idSession";
    public static final String API_MSG = "msg";
    public static final String API_DATE = "date";
    public static final String API_LANGUAGE = "language";
    public static final String API_USUARIO = "usuario";

    /**
     * Compared with equals against optString results, so a numeric status 1 in the JSON also reads
     * as "1". "-1" makes AbstractConectionApiRest blank the session id before it is saved.
     */
    public static final String API_STATUS_OK =  "1";
    public static final String API_STATUS_ERROR =  "0";
    public static final String API_STATUS_ERROR_LOGIN =  "-1";


    // Mapeo de campos del usuario en la api
    public static final String API_USUARIO_CUU = "cuu";
    public static final String API_USUARIO_EMAIL = "email";
    public static final String API_USUARIO_NICK = "nick";
    public static final String API_USUARIO_NOMBRE = "nombre";
    public static final String API_USUARIO_APELLIDOS = "apellidos";
    public static final String API_USUARIO_PIN= "pin";
    public static final String API_USUARIO_TELEFONO = "telefono";
    public static final String API_USUARIO_AVATAR = "avatar";
    public static final String API_USUARIO_PAIS = "pais";
    public static final String API_USUARIO_CIUDAD = "ciudad";
    public static final String API_USUARIO_DIRECCION = "direccion";
    public static final String API_USUARIO_ESTADO = "estado";
    public static final String API_USUARIO_ACCESOS= "accesos";
    /**
     * The same two keys serve UsuarioAcceso's JSON and the LoginUsuarioApiRest form fields.
     */
    public static final String API_USUARIO_KEY= "key";
    public static final String API_USUARIO_KEY_TIPO= "tipo";
    public static final String API_USUARIO_ROLES = "roles";
    public static final String API_USUARIO_INFO = "info";

    public static final String USUARIO_ROL_FREE = "0";

    public static final String GCM_VERSION_APLICACION = "appVersion";
}
