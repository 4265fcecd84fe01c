/*
 * Adds one button per chakra returned by UtilCromo.obtenerChakras, each showing the colour name
 * and chakra image. A tap stores that chakra's order code as the favourite-colour preference and
 * finishes with RESULT_OK. The toolbar close icon finishes without setting a result, which the
 * caller receives as RESULT_CANCELED.
 */
package com.lannotia.cromoterapia.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.lannotia.android.core.manager.ManagerStorageCore;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.Constantes;

/**
 * Elección del color favorito: guarda el código del chakra elegido y vuelve con RESULT_OK.
 */
public class ColorFavoritoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_favorito);

        Toolbar toolbar = findViewById(R.id.toolbarApp);
        toolbar.setTitle(R.string.home_selecciona_color);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setNavigationIcon(R.drawable.ic_menu_cerrar);
        toolbar.setPadding(0, UtilCromo.getStatusBarHeight(this), 0, 0);
        toolbar.setNavigationOnClickListener(v -> finish());

        LinearLayout listaColores = findViewById(R.id.listaColoresFavorito);
        // Buttons are added in the order the chakras are returned.
        for (ChakraInfo chakraInfo : UtilCromo.obtenerChakras(this)) {
            AppCompatButton botonColor = new AppCompatButton(this);
            botonColor.setText(chakraInfo.getNombreColor());
            // The first parameter is the left drawable, so the chakra image sits left of the text.
            botonColor.setCompoundDrawablesWithIntrinsicBounds(chakraInfo.getImagenChakra(), 0, 0, 0);
            botonColor.setOnClickListener(v -> {
                // guardarPreferencia takes a String, so the code is stored as text; a later choice
                // overwrites it under the same key.
                ManagerStorageCore.guardarPreferencia(this, Constantes.PREFERENCIA_COLOR_FAVORITO, chakraInfo.getCodigoOrdenColor());
                setResult(RESULT_OK);
                finish();
            });
            listaColores.addView(botonColor);
        }
    }
}
