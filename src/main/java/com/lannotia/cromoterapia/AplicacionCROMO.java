/*
 * Application class whose static block enables AppCompat vector drawables from resources; onCreate
 * only calls super.
 */
package com.lannotia.cromoterapia;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class AplicacionCROMO extends Application {

    static { AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); }

    @Override
    public void onCreate() {
        super.onCreate();
    }



}
