package com.lannotia.android.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lannotia.cromoterapia.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AcercaDeAyudaTest {

    /**
     * Reads the text of a view by id; the cast throws ClassCastException if the id belongs to a
     * view that is not a TextView.
     */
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

    /**
     * The "es" qualifier runs this test in a Spanish locale, which is expected to add a language
     * segment to the help path; the last test runs without it and expects the base path.
     */
    @Test
    @Config(qualifiers = "es")
    public void ayudaCargaSuUrlYMuestraElErrorSiFalla() {
        AyudaOnlineActivity activity = Robolectric.setupActivity(AyudaOnlineActivity.class);
        // Idling the main looper runs any work posted during setup, so the load has reached the
        // WebView before getLastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.vista_web_ayuda);
        assertEquals("https://tips.example/ayuda/es/", shadowOf(web).getLastLoadedUrl());

        // an image of the page fails: the page stays
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        // isForMainFrame returns false, which marks the request as an image inside the page rather
        // than the page itself.
        WebResourceRequest imagen = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://tips.example/ayuda/es/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // Both request-based error callbacks get the sub-resource request (an HTTP 404 and a host
        // lookup failure); neither may make the error layer visible.
        cliente.onReceivedHttpError(web, imagen, new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        cliente.onReceivedError(web, imagen, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "sin red"; }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.capaErrorWeb).getVisibility());

        // the WebView reports that the page failed
        cliente.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "sin red", "https://tips.example/ayuda/es/");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.capaErrorWeb).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void ayudaNoSigueConUnCertificadoNoValidoAunqueSeAcepte() {
        AyudaOnlineActivity activity = Robolectric.setupActivity(AyudaOnlineActivity.class);
        WebView web = activity.findViewById(R.id.vista_web_ayuda);
        // One-element arrays let the anonymous handler record calls, since captured locals must be
        // effectively final.
        boolean[] siguio = {false}, cancelo = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { siguio[0] = true; }
            public void cancel() { cancelo[0] = true; }
        };
        // An untrusted certificate is issued to the help host by a different issuer; the client
        // answers by showing a dialog.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("tips.example", "otro", "", ""), "https://tips.example/ayuda/"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handling run before checking that proceed was never called and
        // cancel was.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(siguio[0]);
        assertTrue(cancelo[0]);
    }

    @Test
    public void ayudaEnOtroIdiomaSinEs() {
        // No locale qualifier here, so the loaded URL must have no language segment.
        AyudaOnlineActivity activity = Robolectric.setupActivity(AyudaOnlineActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://tips.example/ayuda/",
                shadowOf((WebView) activity.findViewById(R.id.vista_web_ayuda)).getLastLoadedUrl());
    }
}
