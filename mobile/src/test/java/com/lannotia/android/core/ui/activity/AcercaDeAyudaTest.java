package com.lannotia.android.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannotia.cromoterapia.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AcercaDeAyudaTest {

    private static String texto(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void acercaDeMuestraNombreVersionYAnio() {
        AcercaDeActivity activity = Robolectric.setupActivity(AcercaDeActivity.class);

        assertEquals("Cromoterapia", texto(activity, R.id.textoAcercaNombreApp));
        assertEquals("Versión 1.0 / 1", texto(activity, R.id.acerca_de_version));
        assertTrue(texto(activity, R.id.textoAcercaDeColaboradores).contains("Diseño"));
        assertTrue(texto(activity, R.id.textoAcercaDerechos)
                .contains(Integer.toString(Calendar.getInstance().get(Calendar.YEAR))));
    }

    @Test
    @Config(qualifiers = "es")
    public void ayudaCargaSuUrlYMuestraElErrorSiFalla() {
        AyudaOnlineActivity activity = Robolectric.setupActivity(AyudaOnlineActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.vista_web_ayuda);
        assertEquals("https://tips.example/ayuda/es/", shadowOf(web).getLastLoadedUrl());

        // the WebView reports that the page failed
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "sin red", "https://tips.example/ayuda/es/");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.capaErrorWeb).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void ayudaEnOtroIdiomaSinEs() {
        AyudaOnlineActivity activity = Robolectric.setupActivity(AyudaOnlineActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://tips.example/ayuda/",
                shadowOf((WebView) activity.findViewById(R.id.vista_web_ayuda)).getLastLoadedUrl());
    }
}
