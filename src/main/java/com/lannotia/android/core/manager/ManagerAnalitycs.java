/*
 * Sends screen views, custom events and user profile data to Firebase Analytics through static
 * methods that share one lazily created FirebaseAnalytics instance. trackPantalla and trackAccion
 * create that instance from the context they are given if it is still null. setupUser only acts
 * once it exists, so a profile set before any screen or event is tracked is dropped without
 * notice. Event parameters are copied into a Bundle by their runtime type, and most failures are
 * logged under ConstantesCore.TAG instead of being thrown.
 */
package com.lannotia.android.core.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lannotia.android.core.model.ConstantesCore;
import com.lannotia.android.core.model.usuario.Usuario;
import com.lannotia.android.core.model.usuario.UsuarioInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Esta clase regula el proceso entre la app y el firebase para facilitar el tracking
 */
public class ManagerAnalitycs {

    /* Variables */
    private static FirebaseAnalytics mFirebaseAnalytics = null;

    /**
     * No time zone or offset goes into the output, so the text is in the device's default zone at
     * the moment the formatter was built.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());



    /* Metodos */

    public static void trackPantalla(Activity activity, String screenName){
        try {
            // The instance is cached on first use, built from whichever caller's context arrives
            // first.
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The null third argument means no screen class override is passed along with the
            // name.
            mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);

        } catch (Exception e){
            Log.e(ConstantesCore.TAG,"Error al track la pantalla: "+screenName);
            e.printStackTrace();
        }

    }

    public static void trackAccion(Context context, String event, HashMap<String,Object> params){
        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // With null params the event is still logged, with an empty Bundle.
        Bundle bundle = new Bundle();
        if(params != null) {
            for(String key : params.keySet()) {
                Object value = params.get(key);

                try {

                    // Null values, and types such as Short or Character, match no branch and are
                    // skipped without any log entry.
                    if (value instanceof  String){
                        bundle.putString(key, value.toString());
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer)value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long)value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (Float)value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double)value);
                    } else if (value instanceof  Boolean) {
                        bundle.putBoolean(key, (Boolean)value);
                    } else if (value instanceof  Date) {
                        // Dates are sent as text in the pattern above; the shared formatter is
                        // not thread-safe, so one call formats at a time.
                        synchronized (simpleDateFormat) {
                            bundle.putString(key, simpleDateFormat.format((Date) value));
                        }
                    }

                } catch (Exception e){
                    // A bad key is logged and the loop goes on with the remaining keys.
                    Log.e(ConstantesCore.TAG,"FireB -> La key '"+key+"' no es valida: "+e);
                }
            }
        }

        // This call and getInstance sit outside any try, so their exceptions reach the caller.
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static void setupUser(Usuario user){
        try {

            // A null user throws inside this try and is only logged.
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.setUserId(String.valueOf(user.getCuu()));
                mFirebaseAnalytics.setUserProperty("nick", user.getNick());
                mFirebaseAnalytics.setUserProperty("email", user.getEmail());

                if(user.getRoles() != null){
                    StringBuilder rolesBuilder = new StringBuilder();
                    for (String role : user.getRoles()){
                        // Each role gets a trailing separator: ["admin","editor"] gives
                        // "admin|editor|", and an empty list gives "".
                        rolesBuilder.append(role).append("|");
                    }
                    mFirebaseAnalytics.setUserProperty("roles", rolesBuilder.toString());
                }

                if(user.getInformacion() != null) {
                    UsuarioInfo userInfo = user.getInformacion();
                    mFirebaseAnalytics.setUserProperty("nombre", userInfo.getNombre());
                    mFirebaseAnalytics.setUserProperty("apellidos", userInfo.getApellidos());
                    mFirebaseAnalytics.setUserProperty("ciudad", userInfo.getCiudad());
                    mFirebaseAnalytics.setUserProperty("direccion", userInfo.getDireccion());
                    mFirebaseAnalytics.setUserProperty("telefono", userInfo.getTelefono());
                    mFirebaseAnalytics.setUserProperty("pais", userInfo.getPais());
                }
            }

        } catch (Exception e){
            Log.e(ConstantesCore.TAG,"Error en setupuser Firebase");
            e.printStackTrace();
        }
    }

}
