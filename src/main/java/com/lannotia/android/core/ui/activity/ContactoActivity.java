/*
 * Shows a contact form, checks the email, and sends title, name, email and message through
 * ReporteUsuarioApiRest, finishing with RESULT_OK when the send succeeds. The toolbar close icon
 * and the home menu item both finish with RESULT_CANCELED. A send error only shows a toast and
 * keeps the form open, so the user can try again. Each start of the screen is reported to
 * analytics.
 */
package com.lannotia.android.core.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.android.core.manager.ManagerCoreUtil;
import com.lannotia.android.core.repository.conectividad.OnConectionListener;
import com.lannotia.android.core.repository.conectividad.reportes.ReporteUsuarioApiRest;

/**
 * Formulario de contacto: envía el reporte del usuario a la API de reportes
 */
public class ContactoActivity extends AppCompatActivity {

    private EditText contactoTitulo;
    private EditText contactoNombre;
    private EditText contactoMail;
    private EditText contactoMensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);

        // Toolbar de la aplicación...
        Toolbar toolbar = findViewById(R.id.toolbarApp);
        toolbar.setTitle(R.string.title_contacto);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setNavigationIcon(R.drawable.ic_menu_cerrar);
        // Pads the toolbar by the status bar height, which is 0 when unknown or below Lollipop, so
        // its content sits below the status bar.
        toolbar.setPadding(0, ManagerCoreUtil.getStatusBarHeight(this), 0, 0);
        toolbar.setNavigationOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        setSupportActionBar(toolbar);

        contactoTitulo = findViewById(R.id.contactoTitulo);
        contactoNombre = findViewById(R.id.contactoNombre);
        contactoMail = findViewById(R.id.contactoMail);
        contactoMensaje = findViewById(R.id.contactoMensaje);
        AppCompatButton botonEnviar = findViewById(R.id.botonEnviarContacto);
        botonEnviar.setOnClickListener(view -> enviarReporte());
    }

    private void enviarReporte() {
        // Only the email is trimmed and validated; the other fields are sent exactly as typed, and
        // empty ones are not rejected.
        String mail = contactoMail.getText().toString().trim();
        // Sin un correo válido no se envía nada
        if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            // setError marks the field, and the return stops the request before any network object
            // is created.
            contactoMail.setError(getString(R.string.com_aporte_error_mail));
            return;
        }
        ReporteUsuarioApiRest reporte = new ReporteUsuarioApiRest(this);
        // The callbacks use ContactoActivity.this because a plain this would refer to the
        // anonymous listener.
        reporte.setOnConectionListener(new OnConectionListener<String, String>() {
            @Override
            public void onResultOk(String mensaje) {
                Toast.makeText(ContactoActivity.this, mensaje, Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onResultError(String error) {
                Toast.makeText(ContactoActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
        // The wait dialog is shown before execute, so it is already up when the request starts.
        reporte.showDialogWait(this);
        // The order title, name, email, message is the order of the parameters
        // ReporteUsuarioApiRest receives; reordering it swaps the fields sent.
        reporte.execute(contactoTitulo.getText().toString(), contactoNombre.getText().toString(),
                mail, contactoMensaje.getText().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Si la flecha de volver está seleccionada cerramos la actividad
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        // super is still called after finish(), because finish only schedules the close.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking in onStart reports every time the screen becomes visible again, not only its
        // first creation.
        ManagerAnalitycs.trackPantalla(this, "Contacto");
    }
}
