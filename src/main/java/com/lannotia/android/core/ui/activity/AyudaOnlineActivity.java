/*
 * Shows the online help page in a WebView inside a pull-to-refresh layout. The base help URL from
 * resources gets an "es/" suffix when the device language contains "es", and it is loaded after
 * layout. While a page loads, the WebView is hidden and the refresh spinner runs; when loading
 * finishes, the WebView is shown again. A main-frame load or HTTP error hides both and shows an
 * error layer. That layer's retry button, like the pull gesture, reloads the WebView. SSL errors
 * open a dialog that describes the certificate problem.
 */
package com.lannotia.android.core.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.android.core.manager.ManagerCoreUtil;

import java.util.Locale;

/**
 * Clase para mostrar la ayuda de la aplicación
 */
public class AyudaOnlineActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshWebAyuda;
    private WebView vista_web_ayuda;
    private String urlAyudaOnlineBase;
    /**
     * Layer shown in place of the page after a failed load; onPageStarted hides it again on every
     * new load.
     */
    private View capaErrorWeb;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda_online);

        // Toolbar de la aplicación...
        Toolbar toolbar = findViewById(R.id.toolbarApp);
        toolbar.setTitle(R.string.title_ayuda);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setNavigationIcon(R.drawable.ic_menu_cerrar);
        toolbar.setPadding(0, ManagerCoreUtil.getStatusBarHeight(this), 0, 0);
        toolbar.setNavigationOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        setSupportActionBar(toolbar);
        // Capa del error de conexión
        capaErrorWeb = findViewById(R.id.capaErrorWeb);
        AppCompatButton botonInternetIntentar = findViewById(R.id.botonWebIntentar);
        // Retry goes through onRefresh, so it reloads the current page exactly like the swipe
        // gesture.
        botonInternetIntentar.setOnClickListener(view -> onRefresh());
        // Refresco de la web por si cambia algo...
        swipeRefreshWebAyuda = findViewById(R.id.swipeRefreshWebAyuda);
        swipeRefreshWebAyuda.setOnRefreshListener(this);
        swipeRefreshWebAyuda.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimaryDark,R.color.colorAccent,R.color.colorPrimaryDark);
        // Mostrar progreso de carga
        vista_web_ayuda = findViewById(R.id.vista_web_ayuda);
        // No cache, so every load and reload fetches the page from the network.
        vista_web_ayuda.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        vista_web_ayuda.getSettings().setJavaScriptEnabled(true);

        vista_web_ayuda.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                AyudaOnlineActivity.this.setProgress(progress * 1000);
            }
        });
        vista_web_ayuda.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Makes the refresh layout visible again, since an error handler may have hidden
                // it. The WebView stays hidden until onPageFinished, so a half-loaded page is not
                // shown.
                swipeRefreshWebAyuda.setVisibility(View.VISIBLE);
                vista_web_ayuda.setVisibility(View.GONE);
                capaErrorWeb.setVisibility(View.GONE);
                swipeRefreshWebAyuda.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Also called after a failed load. It leaves the refresh layout and error layer
                // alone, so the visibility set by an error handler stays in place.
                vista_web_ayuda.setVisibility(View.VISIBLE);
                swipeRefreshWebAyuda.setRefreshing(false);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older callback with no request details, so any error it reports shows the error
                // layer.
                super.onReceivedError(view, errorCode, description, failingUrl);
                swipeRefreshWebAyuda.setVisibility(View.GONE);
                vista_web_ayuda.setVisibility(View.GONE);
                capaErrorWeb.setVisibility(View.VISIBLE);
            }

            // From API 23 this variant receives the request, which lets failures of sub-resources
            // be ignored.
            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Solo el fallo de la página, no el de una imagen u otro recurso suyo
                if (!request.isForMainFrame()) return;
                swipeRefreshWebAyuda.setVisibility(View.GONE);
                vista_web_ayuda.setVisibility(View.GONE);
                capaErrorWeb.setVisibility(View.VISIBLE);
            }

            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // As in onReceivedError, only a failing main page, such as a 404 on the help URL,
                // shows the error layer; a missing image on that page does not.
                if (!request.isForMainFrame()) return;
                swipeRefreshWebAyuda.setVisibility(View.GONE);
                vista_web_ayuda.setVisibility(View.GONE);
                capaErrorWeb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AyudaOnlineActivity.this);
                String mensaje = getResources().getString(R.string.webview_error_ssl_titulo);
                // Picks a specific message for four primary error types; any other type keeps the
                // generic title text as the message.
                switch (error.getPrimaryError()) {
                    case (SslError.SSL_EXPIRED):
                        mensaje = getResources().getString(R.string.webview_error_ssl_error_expired);
                        break;
                    case (SslError.SSL_IDMISMATCH):
                        mensaje = getResources().getString(R.string.webview_error_ssl_error_mismatch);
                        break;
                    case (SslError.SSL_NOTYETVALID):
                        mensaje = getResources().getString(R.string.webview_error_ssl_error_invalid);
                        break;
                    case (SslError.SSL_UNTRUSTED):
                        mensaje = getResources().getString(R.string.webview_error_ssl_error_trusted);
                        break;
                }
                // The question text is appended to whichever message was chosen above.
                mensaje += getResources().getString(R.string.webview_error_ssl_question);

                builder.setTitle(getResources().getString(R.string.webview_error_ssl_titulo));
                builder.setMessage(mensaje);
                builder.setPositiveButton(getResources().getString(R.string.dialog_respuesta_aceptar), (dialog, which) -> handler.cancel());
                builder.setNegativeButton(getResources().getString(R.string.dialog_respuesta_cancelar), (dialog, which) -> handler.cancel());
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Recuperamos el idioma del móvil
        String idiomaMovil = Locale.getDefault().getLanguage();
        // Recuperamos la url de la web de ayuda...
        urlAyudaOnlineBase = getBaseContext().getResources().getString(R.string.url_ayuda_online);
        // Uses contains on the lower-cased language code: for example, "es" adds the suffix and
        // "en" does not.
        if (idiomaMovil.toLowerCase().contains("es")) {
            urlAyudaOnlineBase += "es/";
        }
        // Cargamos la url de la web
        vista_web_ayuda.post(() -> vista_web_ayuda.loadUrl(urlAyudaOnlineBase));
    }

    @Override
    public void onRefresh() {
        // Reload repeats the current URL, and onPageStarted then hides the error layer and starts
        // the spinner.
        vista_web_ayuda.reload();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Like the about screen, logs this screen on every start.
        ManagerAnalitycs.trackPantalla(this, "Ayuda Online");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Si la flecha de volver está seleccionada cerramos la actividad
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
