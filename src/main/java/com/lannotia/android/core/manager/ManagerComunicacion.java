package com.lannotia.android.core.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lannotia.android.core.model.ConstantesCore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerComunicacion {
    private static final String HTTP_POST = "POST";
    private static final String HTTP_PUT = "PUT";
    private static final String HTTP_GET = "GET";

    /**
     * Boundary text that separates the multipart parts. It must match the boundary declared in the
     * Content-Type header built in requestApiMULTIPART, or the server cannot split the body.
     */
    private static final String MULTIPART_LIMITE = "gc0p4Jq0M2Yt08jU534c0p";
    private static final String MULTIPART_DOS_GUIONES = "--";
    /**
     * Multipart framing uses CRLF line ends, not the platform line separator.
     */
    private static final String MULTIPART_TERMINACION = "\r\n";

    /**
     * Metodo que nos indica si hay una interfaz de red habilitada y con conectividad.
     * @param context Contexto de la aplicación
     * @return TRUE si la red esta habilitada y con conectividad, FALSE en otro caso.
     */
    public static boolean redDiponible(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager there is no active network, so the method reports no
        // network.
        NetworkInfo netInfo =  conMgr!=null?conMgr.getActiveNetworkInfo():null;
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Metodo que devuelve la MAC de la interface especificada.
     * @param interfaceName Nombre de la interface. Ej. "wlan0" para el WIFI.
     * @return MAC de la interface.
     */
    public static String getMACAddress(String interfaceName) {
        String macAdress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A null interfaceName matches every interface, so the first interface listed is
                // used.
                if (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // If the first matching interface has no hardware address, an empty string is
                // returned and later interfaces are never checked.
                if (mac == null) {
                    return macAdress;
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte gives two upper-case hex digits plus a colon. For example, bytes
                    // 0x0A and 0xFF give "0A:FF:" before the trailing colon is removed.
                    buf.append(String.format("%02X:", aMac));
                }
                // Removes the last colon. The check keeps a zero-length address from failing here.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            Log.e(ConstantesCore.TAG, "No se puede obtener la MAC");
        }
        return macAdress;
    }

    /**
     * Metodo que devuelve la IP del dispositivo.
     * @param useIPv4   Flag que indica con que versión (4/6) trabajar.
     * @return          IP del dispositivo.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // In IPv4 mode, loopback and IPv6 addresses are skipped. The first remaining
                    // IPv4 address on any interface is returned.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address && useIPv4) {
                        return addr.getHostAddress();
                    }
                    // Sin IPv4 se devuelve la primera direccion encontrada
                    if (!useIPv4) {
                        // With useIPv4 false, the very first address of the first interface is
                        // returned as it is, including loopback, and in upper case.
                        return addr.getHostAddress().toUpperCase();
                    }
                }
            }
        } catch (Exception e) { Log.e("IP Address", e.toString()); }
        // An empty string means no matching address was found or the interfaces could not be
        // listed.
        return "";
    }

    /**
     * Metodo que realiza la conexion direta al servicio web vía GET (HTTP)
     * @param sURL      Url/Uri del servicio web con el que queremos comunicarnos.
     * @param header    Cabecera de la peticion
     * @param params    Parametros de la peticion
     * @return Respuesta (en bruto) recibida enviada por el servidor en la URL indicada.
     */
    public static String requestGET (String sURL, HashMap<String, String> header, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        String responseJSON = null;

        try {
            // The query string is appended to the URL as given, so sURL is expected to have no
            // query part of its own.
            if (params!=null && params.size()>0)
                sURL+="?"+ getQuery(params);

            URL url = new URL(sURL);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(HTTP_GET);
            conn.setDoInput(true);

            // Cabecera
            if (header!=null && header.size()>0) {
                Set<String> head = header.keySet();
                for (String k : head)
                    conn.setRequestProperty(k, header.get(k));
            }

            // getResponseCode sends the request and waits for the status line. Request headers
            // must be set before this call.
            int responseCode = conn.getResponseCode();
            // Only statuses 200 to 206 count as success. Redirects and errors leave the result
            // null.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= HttpURLConnection.HTTP_PARTIAL) {   //(200-206)
                InputStream is = conn.getInputStream();
                // The body is decoded with the platform default charset. readLine drops line
                // breaks, so a multi-line body is joined into one line; JSON still parses that
                // way.
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String lineas;
                while ((lineas = br.readLine()) != null) {
                    sb.append(lineas);
                }
                br.close();
                // This stays null unless a 2xx body was read. Callers rely on null to mean
                // failure.
                responseJSON = sb.toString();
            }
            else {
                // The error stream is only logged. Its contents never reach the caller.
                InputStream is = conn.getErrorStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String lineas;
                while ((lineas = br.readLine()) != null) {
                    sb.append(lineas);
                }
                br.close();

                Log.e(ConstantesCore.TAG, "Error en la peticion (" + responseCode + "): " + sb.toString());
            }
        }
        catch (Exception e) {
            // Any failure, from a bad URL to a timeout, is swallowed here, and the method returns
            // null.
            e.printStackTrace();
        }
        finally {
            // Runs on every path, so the connection is released even after an exception.
            if (conn != null) conn.disconnect();
        }
        return responseJSON;
    }

    /**
     * Metodo que realiza la conexion direta al servicio web vía POST (HTTP)
     * @param sURL      Url/Uri del servicio web con el que queremos comunicarnos.
     * @param header    Cabecera de la peticion
     * @param params    Parametros de la peticion
     * @return Respuesta (en bruto) recibida enviada por el servidor en la URL indicada.
     */
    public static String requestPOST (String sURL, HashMap<String, String> header, String params) {
        HttpURLConnection conn = null;
        String responseJSON = null;

        try {
            URL url = new URL(sURL);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(HTTP_POST);
            conn.setDoInput(true);
            // setDoOutput must be set before getOutputStream, or the body cannot be written.
            conn.setDoOutput(true);

            // Cabecera
            if (header!=null && header.size()>0) {
                Set<String> head = header.keySet();
                for (String k : head)
                    conn.setRequestProperty(k, header.get(k));
            }

            // Parametros
            if (!TextUtils.isEmpty(params)) {
                OutputStream os = conn.getOutputStream();
                // The body is always sent as UTF-8, matching the charset that requestApiPOST
                // declares in Content-Type.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
                writer.write(params);
                writer.flush();
                writer.close();
                os.close();
            }

            // Reading the response code finishes sending the body. The output stream must already
            // be closed.
            int responseCode = conn.getResponseCode();
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= HttpURLConnection.HTTP_PARTIAL) {   //(200-206)
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String lineas;
                while ((lineas = br.readLine()) != null) {
                    sb.append(lineas);
                }
                br.close();
                responseJSON = sb.toString();
            }
            else {
                InputStream is = conn.getErrorStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String lineas;
                while ((lineas = br.readLine()) != null) {
                    sb.append(lineas);
                }
                br.close();

                Log.e(ConstantesCore.TAG, "Error en la peticion (" + responseCode + "): " + sb.toString());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (conn != null) conn.disconnect();
        }
        return responseJSON;
    }

    /**
     * Metodo que realiza la conexion direta al servicio web vía PUT (HTTP)
     * @param sURL      Url/Uri del servicio web con el que queremos comunicarnos.
     * @param header    Cabecera de la peticion
     * @param params    json Parametros de la peticion
     * @return Respuesta (en bruto) recibida enviada por el servidor en la URL indicada.
     */
    public static String requestPUT (String sURL, HashMap<String, String> header, String params) {
        HttpURLConnection conn = null;
        String responseJSON = null;

        try {
            URL url = new URL(sURL);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(HTTP_PUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Cabecera
            if (header!=null && header.size()>0) {
                Set<String> head = header.keySet();
                for (String k : head)
                    conn.setRequestProperty(k, header.get(k));
            }

            // Parametros
            if (!TextUtils.isEmpty(params)) {
                OutputStream os = conn.getOutputStream();
                // The body is always sent as UTF-8 whatever Content-Type the caller sets.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
                writer.write(params);
                writer.flush();
                writer.close();
                os.close();
            }

            int responseCode = conn.getResponseCode();
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= HttpURLConnection.HTTP_PARTIAL) {   //(200-206)
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String lineas;
                while ((lineas = br.readLine()) != null) {
                    sb.append(lineas);
                }
                br.close();
                responseJSON = sb.toString();
            }
            else {
                InputStream is = conn.getErrorStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String lineas;
                while ((lineas = br.readLine()) != null) {
                    sb.append(lineas);
                }
                br.close();

                Log.e(ConstantesCore.TAG, "Error en la peticion (" + responseCode + "): " + sb.toString());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (conn != null) conn.disconnect();
        }
        return responseJSON;
    }

    /**
     * Metodo que realiza la conexión directa al servicio web por POST y envia un archivo.
     * @param context           Contexto de la aplicación
     * @param sURL              Url/Uri del servicio web con el que queremos comunicarnos.
     * @param header            Cabecera de la petición
     * @param params            Parametros de la petición
     * @param uri               URI del archivo que queremos enviar
     * @param formFieldUri      Nombre del parametro de la foto
     * @return Respuesta (en bruto) recibida enviada por el servidor en la URL indicada.
     */
    public static String requestMULTIPART (Context context, String sURL, HashMap<String, String> header, HashMap<String, String> params, Uri uri, String formFieldUri) {
        HttpURLConnection conn = null;
        String responseJSON = null;
        try {
            URL url = new URL(sURL);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(HTTP_POST);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Both timeouts are 120000 ms, two minutes, to give a slow image upload time to
            // finish.
            conn.setReadTimeout(120000);
            conn.setConnectTimeout(120000);

            // Cabecera
            if (header!=null && header.size()>0) {
                Set<String> head = header.keySet();
                for (String k : head)
                    conn.setRequestProperty(k, header.get(k));
            }

            Log.v(ConstantesCore.TAG, "Enviando formulario multipart...");
            PrintWriter writer;
            int responseCode;

            // Cuerpo del mensaje
            {
                // Text parts go through the UTF-8 writer and the image bytes go straight to the
                // same stream os. Every writer flush before raw bytes keeps the two in order.
                OutputStream os = conn.getOutputStream();
                writer =
                        new PrintWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")), true);

                // Parametros del formulario.
                if (params != null) {
                    Set<String> fieldNames = params.keySet();
                    for (String fieldName : fieldNames) {
                        String value = params.get(fieldName);
                        // Null names and values become empty strings, so every part still has a
                        // well-formed header.
                        if (fieldName == null) fieldName = "";
                        if (value == null) value = "";

                        // Each form field is a separate part: boundary line, disposition, content
                        // type, blank line, value, CRLF.
                        writer.append(MULTIPART_DOS_GUIONES)
                                .append(MULTIPART_LIMITE)
                                .append(MULTIPART_TERMINACION);
                        writer.append("Content-Disposition: form-data; name=\"")
                                .append(fieldName)
                                .append("\"")
                                .append(MULTIPART_TERMINACION);
                        // Each text field is labelled as UTF-8 JSON whatever its real content.
                        writer.append("Content-Type: application/json;charset=utf-8")
                                .append(MULTIPART_TERMINACION);
                        writer.append(MULTIPART_TERMINACION);
                        writer.append(value);
                        writer.append(MULTIPART_TERMINACION);
                        writer.flush();
                    }
                }

                // Datos binarios del archivo (imagen, audio, ...).
                if (uri != null) {
                    Log.v(ConstantesCore.TAG, "Enviando datos binarios...");
                    // The filename sent is the path of the URI, not only its last segment.
                    String fileName = uri.getPath();
                    writer.append(MULTIPART_DOS_GUIONES)
                            .append(MULTIPART_LIMITE)
                            .append(MULTIPART_TERMINACION);
                    writer.append("Content-Disposition: form-data; name=\"")
                            .append(formFieldUri)
                            .append("\";filename=\"")
                            .append(fileName)
                            .append("\"")
                            .append(MULTIPART_TERMINACION);
                    writer.append("Content-Type: application/octet-stream")
                            .append(MULTIPART_TERMINACION);
                    writer.append("Content-Transfer-Encoding: binary")
                            .append(MULTIPART_TERMINACION);
                    writer.append(MULTIPART_TERMINACION);
                    // The part headers must reach the stream before the raw PNG bytes written
                    // through os.
                    writer.flush();

                    // The image is rebuilt from the URI rather than copied as stored. If no bitmap
                    // comes back, the part is sent with an empty body.
                    Bitmap bitmapAvatar = ManagerDataUser.preparaImagenAvatar(context, uri);
                    if(bitmapAvatar != null) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 75 has no effect on the output.
                        bitmapAvatar.compress(Bitmap.CompressFormat.PNG, 75, byteArrayOutputStream);
                        os.write(byteArrayOutputStream.toByteArray());
                        os.flush();
                    }

                    // The CRLF after the binary data ends the part before the next boundary.
                    writer.append(MULTIPART_TERMINACION);
                    writer.flush();
                }

                // The closing boundary has two trailing dashes ("--" + boundary + "--" CRLF). This
                // marks the end of the whole multipart body.
                writer.append(MULTIPART_DOS_GUIONES)
                        .append(MULTIPART_LIMITE)
                        .append(MULTIPART_DOS_GUIONES)
                        .append(MULTIPART_TERMINACION);
                writer.flush();
                // Closing the writer also closes os. This must happen before getResponseCode so
                // the request is complete.
                writer.close();
            }

            // Respuesta del servicio web
            Log.v(ConstantesCore.TAG, "Esperando respuesta...");
            responseCode = conn.getResponseCode();

            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= HttpURLConnection.HTTP_PARTIAL) {   //(200-206)
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String lineas;
                while ((lineas = br.readLine()) != null) {
                    sb.append(lineas);
                }
                br.close();
                responseJSON = sb.toString();
            }
            else {
                InputStream is = conn.getErrorStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String lineas;
                while ((lineas = br.readLine()) != null) {
                    sb.append(lineas);
                }
                br.close();

                Log.e(ConstantesCore.TAG, "Error en la peticion (" + responseCode + "): " + sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return responseJSON;
    }

    //
    // REQUEST http ---------------------------------------------------------------------------------------------------------------------------
    //

    /**
     * Metodo que realiza la conexión vía GET (HTTP) a la API del servidor.
     * @param urlApi    URL de la API a usar
     * @param params    Parametros para la conexión
     * @return JSON de respuesta del servicio web en la URL indicada.
     */
    public static JSONObject requestApiGET (String urlApi, HashMap<String, String> params) {
        JSONObject response = new JSONObject();
        // idSession is read only to echo it back in the fallback response when the request or
        // parsing fails.
        String idSession = (params!=null && params.containsKey(ConstantesCore.API_IDSESSION))?params.get(ConstantesCore.API_IDSESSION):"";
        String jsonResponse;
        HashMap<String, String> head = new HashMap<>();
        // The header carries the language code of the default locale, e.g. "es".
        head.put("Accept-Language", Locale.getDefault().getLanguage());
        // requestGET reports every failure as null. Parsing null then throws, and the catch below
        // builds the fallback response.
        jsonResponse = requestGET(urlApi, head, params);
        try {
            // A failed request or a body that is not JSON gives the fallback object with status
            // "0" and the current time in milliseconds as date.
            response = parseResponseJSON(jsonResponse);
        } catch (Exception e) {
            try {
                response.put(ConstantesCore.API_IDSESSION, idSession);
                response.put(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
                response.put(ConstantesCore.API_DATE, System.currentTimeMillis());
                response.put(ConstantesCore.API_MSG, "Error en la comunicacion");
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(ConstantesCore.TAG, "Error de comunicación");
            }
        }

        return response;
    }

    /**
     * Metodo que realiza la conexion vía POST (HTTP) a la API del servidor.
     * @param urlApi    URL de la API a usar.
     * @param params    Parametros para la conexión.
     * @return Respuesta a la petición.
     */
    public static JSONObject requestApiPOST (String urlApi, HashMap<String, String> params) {
        JSONObject response = new JSONObject();
        String idSession = (params!=null && params.containsKey(ConstantesCore.API_IDSESSION))?params.get(ConstantesCore.API_IDSESSION):"";
        String jsonResponse;

        HashMap<String, String> head = new HashMap<>();
        head.put("Accept-Language", Locale.getDefault().getLanguage());
        // The body comes from getQuery, so it is form-encoded to match this Content-Type.
        head.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
        try {
            // A null params map gives an empty body, and requestPOST then sends no body at all.
            jsonResponse = requestPOST(urlApi, head, getQuery(params));
            response = parseResponseJSON(jsonResponse);
        } catch (Exception e) {
            try {
                response.put(ConstantesCore.API_IDSESSION, idSession);
                response.put(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
                response.put(ConstantesCore.API_DATE, System.currentTimeMillis());
                response.put(ConstantesCore.API_MSG, "Error en la comunicacion");
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(ConstantesCore.TAG, "Error de comunicación");
            }
        }
        return response;
    }

    /**
     * Metodo que realiza la conexión vía PUT (HTTP) a la API del servidor si hay red disponible.
     * @param context   Contéxto de la aplicación.
     * @param urlApi    URL de la API a usar.
     * @param params    Parametros para la conexión.
     * @return JSON de respuesta del servicio web en la URL indicada.
     */
    public static JSONObject requestApiPUT (Context context, String urlApi, HashMap<String, String> params) {
        JSONObject response = new JSONObject();
        String idSession = (params!=null && params.containsKey(ConstantesCore.API_IDSESSION))?params.get(ConstantesCore.API_IDSESSION):"";
        String jsonResponse;

        // Without a connected network, no request is made and the response carries the message
        // "Sin conexión".
        if (redDiponible(context)) {
            HashMap<String, String> head = new HashMap<>();
            head.put("Accept-Language", Locale.getDefault().getLanguage());
            head.put("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
            try {
                // This path sends the request through requestPUT with a form-encoded body.
                jsonResponse = requestPUT(urlApi, head, getQuery(params));
                response = parseResponseJSON(jsonResponse);
            } catch (Exception e) {
                try {
                    response.put(ConstantesCore.API_IDSESSION, idSession);
                    response.put(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
                    response.put(ConstantesCore.API_DATE, System.currentTimeMillis());
                    response.put(ConstantesCore.API_MSG, "Error en la comunicacion");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e(ConstantesCore.TAG, "Error de comunicación");
                }
            }
        }
        else {
            try {
                response.put(ConstantesCore.API_IDSESSION, idSession);
                response.put(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
                response.put(ConstantesCore.API_DATE, System.currentTimeMillis());
                response.put(ConstantesCore.API_MSG, "Sin conexión");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(ConstantesCore.TAG, "Error de comunicación");
            }
        }

        return response;
    }

    /**
     * Metodo que ralza la conexión POST multipart a la API del servidor y envia un archivo.
     * @param context           Contexto de la aplicación
     * @param urlApi            URL de la API a usar
     * @param params            Parametros para la conexión
     * @param uri               URI de la foto que queremos generar
     * @param formFieldUri      Nombre del parametro de la foto
     * @return  JSON de respuesta del servicio web en la URL indicada.
     */
    public static JSONObject requestApiMULTIPART (Context context,  String urlApi, HashMap<String, String> params, Uri uri, String formFieldUri) {
        JSONObject response = new JSONObject();
        String idSession = (params!=null && params.containsKey(ConstantesCore.API_IDSESSION))?params.get(ConstantesCore.API_IDSESSION):"";
        String jsonResponse;

        HashMap<String, String> head = new HashMap<String, String>();
        head.put("Connection", "Keep-Alive");
        head.put("ENCTYPE", "multipart/form-data");
        // The boundary here must be the same constant that requestMULTIPART writes between the
        // parts.
        head.put("Content-Type", "multipart/form-data;charset=utf-8;boundary=" + MULTIPART_LIMITE);
        head.put("Accept-Language", Locale.getDefault().getLanguage());

        try {
            jsonResponse = requestMULTIPART(context, urlApi, head, params, uri, formFieldUri);
            // An upload that fails or returns a non-2xx status gives null here. Parsing then
            // fails, and the fallback object below is returned.
            response = parseResponseJSON(jsonResponse);
        } catch (Exception e) {
            try {
                response.put(ConstantesCore.API_IDSESSION, idSession);
                response.put(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
                response.put(ConstantesCore.API_DATE, System.currentTimeMillis());
                response.put(ConstantesCore.API_MSG, "Error en la comunicacion");
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(ConstantesCore.TAG, "Error de comunicación");
            }
        }
        return response;
    }

    //
    // METODOS Utilitarios -------------------------------------------------------------------------------------------------------------------
    //
    /**
     * Metodo que devuelve la cadena con los parametros de la peticion.
     * @param params Parametros de la petición.
     * @return Cadena con formato para la peticion.
     * @throws UnsupportedEncodingException Excepción que salta si fallo en el formato.
     */
    public static String getQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        String key;

        // A null or empty map gives an empty string, never null.
        if (params!=null && params.size()>0) {
            Iterator<String> keys = params.keySet().iterator();
            // Pairs come out in HashMap iteration order, which has no guaranteed order. For
            // example, {"a":"1 2","b":"x"} may give "a=1+2&b=x".
            while (keys.hasNext()) {
                key = keys.next();
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(params.get(key), "UTF-8"));
                // "&" goes only between pairs, so the result never ends with a separator.
                if (keys.hasNext())
                    result.append("&");
            }
        }
        return result.toString();
    }

    /**
     * Metodo para controlar los parametros de la respuesta.
     * @param jsonResponse JSON de respuesta del servidor.
     * @return JSON de respuesta del servidor controlado.
     * @throws JSONException Si la respuesta no es un JSON valido.
     */
    private static JSONObject parseResponseJSON (String jsonResponse) throws JSONException {
        // Throws on text that is not valid JSON, and callers turn that into their fallback
        // response.
        JSONObject response = new JSONObject(jsonResponse);
        // Missing keys are filled with defaults so callers can always read idSession, status, msg
        // and date. An absent status is treated as "0".
        if (!response.has(ConstantesCore.API_IDSESSION))
            response.put(ConstantesCore.API_IDSESSION, "");
        if (!response.has(ConstantesCore.API_STATUS))
            response.put(ConstantesCore.API_STATUS, ConstantesCore.API_STATUS_ERROR);
        if (!response.has(ConstantesCore.API_MSG))
            response.put(ConstantesCore.API_MSG, "");
        // A date of "-1" as a string marks that the server sent none. The fallback paths store
        // date as a number instead.
        if (!response.has(ConstantesCore.API_DATE))
            response.put(ConstantesCore.API_DATE, "-1");

        return response;
    }

}
