/*
 * Shows the about screen. The app's name and icon come from its ApplicationInfo, the version name
 * and code from the PackageManager, and the collaborators from a string array. A rights line is
 * stamped with the current year. Closing through the toolbar icon or the home item finishes with
 * RESULT_CANCELED, and each start logs the screen to analytics.
 */
package com.lannotia.android.core.ui.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.android.core.manager.ManagerCoreUtil;
import com.lannotia.android.core.model.ConstantesCore;

import java.util.Calendar;

/**
 * Mostrar acerca de de la app
 */
public class AcercaDeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);

        // Toolbar de la aplicación...
        Toolbar toolbar = findViewById(R.id.toolbarApp);
        toolbar.setTitle(R.string.title_acerca_de);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setNavigationIcon(R.drawable.ic_menu_cerrar);
        // Pads the toolbar by the status bar height so its content sits below the status bar.
        toolbar.setPadding(0, ManagerCoreUtil.getStatusBarHeight(this), 0, 0);
        toolbar.setNavigationOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        setSupportActionBar(toolbar);

        // Nombre de la aplicación
        TextView textoNombre = findViewById(R.id.textoAcercaNombreApp);
        // Passes the label's resource id, which setText resolves to the text.
        textoNombre.setText(getApplicationInfo().labelRes);
        // Logo de la aplicación
        ImageView imagenLogo = findViewById(R.id.imagenAcercaDeLogo);
        imagenLogo.setImageResource(getApplicationInfo().icon);
        // Versión por defecto si no se puede obtener la de la app
        String versionInfo = "1.x.x";
        // Version de la aplicación
        TextView textoVersion = findViewById(R.id.acerca_de_version);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, versionName "2.1" and versionCode 21 give "2.1 / 21".
            versionInfo = pInfo.versionName + " / " + pInfo.versionCode;
        } catch (Exception e) {
            Log.e(ConstantesCore.TAG, "No se puede obtener la info de la app");
        }
        // The version string fills the placeholder of the acerca_de_version format resource.
        String texto = getResources().getString(R.string.acerca_de_version, versionInfo);
        textoVersion.setText(texto);
        // Colaboradores
        TextView textoColaboradores = findViewById(R.id.textoAcercaDeColaboradores);
        StringBuilder colaboradores = new StringBuilder();
        String[] arrayColaboradores = getResources().getStringArray(R.array.acerca_de_colaboradores);
        for (String colaborador : arrayColaboradores) {
            // Every entry ends with a newline, the last one included, so the text ends with a
            // trailing line break.
            colaboradores.append(colaborador).append("\n");
        }
        textoColaboradores.setText(colaboradores.toString());
        // Derechos
        TextView textoDerechos = findViewById(R.id.textoAcercaDerechos);
        // The current year as a decimal string fills the format placeholder, so the rights line
        // follows the device clock.
        String derechosTexto = String.format(getResources().getString(R.string.acerca_de_derechos),Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
        textoDerechos.setText(derechosTexto);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Si la flecha de volver está seleccionada cerramos la actividad
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        // The superclass still receives the item after finish is called.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen logs it again.
        ManagerAnalitycs.trackPantalla(this, "Acerca de");
    }
}
