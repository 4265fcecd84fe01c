/*
 * Stores, reads and removes string preferences in one private SharedPreferences file named after
 * the app's package, so every caller of these static methods shares the same key space.
 */
package com.lannotia.android.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferencias de la aplicación (SharedPreferences privadas del paquete)
 */
public class ManagerStorageCore {

    private static SharedPreferences preferencias(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Devuelve "" cuando la clave no existe.
     */
    public static String obtenerPreferenciaString(Context context, String clave) {
        return preferencias(context).getString(clave, "");
    }

    public static void guardarPreferencia(Context context, String clave, String valor) {
        // apply() updates the in-memory copy at once, so a following read sees the value, but it
        // writes to disk asynchronously and reports no failure.
        preferencias(context).edit().putString(clave, valor).apply();
    }

    public static void borrarPreferencia(Context context, String clave) {
        preferencias(context).edit().remove(clave).apply();
    }
}
