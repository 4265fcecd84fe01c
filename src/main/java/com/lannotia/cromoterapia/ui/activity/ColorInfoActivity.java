/*
 * Shows the details of one color and its chakra, taken from a ChakraInfo Parcelable passed in the
 * intent under Constantes.EXTRA_COLOR. onCreate reads that extra, tints the toolbar and headings
 * with the color, starts a rotating image, and fills three LinearLayouts with one TextView per
 * string from the UtilCromo arrays for physical, psychological and caution effects. If the extra
 * is missing or holds null, it shows a toast and closes instead. onStart runs after onCreate and
 * reads the same chakraInfo field to pick the screen name it reports to ManagerAnalitycs.
 */
package com.lannotia.cromoterapia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.Constantes;

public class ColorInfoActivity extends AppCompatActivity {

    /**
     * Set only in onCreate from the intent extra; it stays null when the extra is absent, and
     * onStart checks for that case.
     */
    private ChakraInfo chakraInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_info);

        Toolbar toolbar = findViewById(R.id.toolbarApp);
        ImageView imagenChakra = findViewById(R.id.imagenChakraColor);
        ImageView rotacionMagia = findViewById(R.id.rotacionMagia);
        TextView nombreColor = findViewById(R.id.nombreColor);
        TextView descripcionColor = findViewById(R.id.descripcionColor);
        TextView tituloEfectosFisicos = findViewById(R.id.tituloEfectosFisicos);
        TextView tituloEfectosPsico = findViewById(R.id.tituloEfectosPsico);
        TextView tituloEfectosPrecaucion = findViewById(R.id.tituloEfectosPrecaucion);
        LinearLayout capaEfectosFisicos = findViewById(R.id.capaEfectosFisicos);
        LinearLayout capaEfectosPsicologicos = findViewById(R.id.capaEfectosPsicologicos);
        LinearLayout capaEfectosPrecaucion = findViewById(R.id.capaEfectosPrecaucion);

        // Each check guards the next call. A missing key and a null Parcelable both end in the
        // same toast-and-finish path.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey(Constantes.EXTRA_COLOR)) {
            chakraInfo = getIntent().getExtras().getParcelable(Constantes.EXTRA_COLOR);

            if (chakraInfo != null) {
                // getCodigoOrdenColor is the one key passed to every UtilCromo lookup here:
                // toolbar color, rotating image and all three effect arrays.
                toolbar.setBackgroundResource(UtilCromo.obtenerColorRecurso(chakraInfo.getCodigoOrdenColor()));
                toolbar.setTitle(chakraInfo.getNombreColor() + "/" + chakraInfo.getNombreChakra());
                toolbar.setNavigationIcon(R.drawable.ic_menu_up);
                toolbar.setNavigationOnClickListener(vista -> finish());

                rotacionMagia.setImageResource(UtilCromo.obtenerColorMagia(chakraInfo.getCodigoOrdenColor()));
                rotacionMagia.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotacion));

                // The heading has two lines: the color name, then "Chakra: " followed by the
                // chakra name.
                nombreColor.setText(new StringBuffer(chakraInfo.getNombreColor())
                        .append("\n")
                        .append("Chakra: ")
                        .append(chakraInfo.getNombreChakra()));
                // getCodColor goes straight to setTextColor, so it is used as an ARGB color int,
                // not as a resource id.
                nombreColor.setTextColor(chakraInfo.getCodColor());
                descripcionColor.setText(chakraInfo.getDescripcionBreve());
                descripcionColor.setTextColor(chakraInfo.getCodColor());
                tituloEfectosFisicos.setTextColor(chakraInfo.getCodColor());
                tituloEfectosPsico.setTextColor(chakraInfo.getCodColor());
                tituloEfectosPrecaucion.setTextColor(chakraInfo.getCodColor());

                imagenChakra.setImageResource(chakraInfo.getImagenChakra());

                String[] efectosFisicos = UtilCromo.obtenerColorPropiedadesFisicas(this, chakraInfo.getCodigoOrdenColor());
                // Clears whatever children the layout already holds, so the section shows only the
                // rows built below.
                capaEfectosFisicos.removeAllViews();

                // Adds one 18sp black TextView per effect string, in array order; an empty array
                // leaves the section empty.
                for (String efecto : efectosFisicos) {
                    TextView textView = new TextView(this);
                    textView.setText(efecto);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    textView.setTextColor(Color.BLACK);
                    capaEfectosFisicos.addView(textView);
                }

                // Same row building as the physical effects, using the psychological array.
                String[] efectosPsicologicos = UtilCromo.obtenerColorPropiedadesPsicologicas(this, chakraInfo.getCodigoOrdenColor());
                capaEfectosPsicologicos.removeAllViews();
                for (String efecto : efectosPsicologicos) {
                    TextView textView = new TextView(this);
                    textView.setText(efecto);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    textView.setTextColor(Color.BLACK);
                    capaEfectosPsicologicos.addView(textView);
                }


                // Same again for the caution array.
                String[] efectosPrecaucion = UtilCromo.obtenerColorPropiedadesPrecaucion(this, chakraInfo.getCodigoOrdenColor());
                capaEfectosPrecaucion.removeAllViews();
                for (String efecto : efectosPrecaucion) {
                    TextView textView = new TextView(this);
                    textView.setText(efecto);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    textView.setTextColor(Color.BLACK);
                    capaEfectosPrecaucion.addView(textView);
                }
            } else {
                // The key was present but its value was null, so there is nothing to show.
                Toast.makeText(this, R.string.color_aviso_no_color, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // The intent carries no extras, or none under the color key.
            Toast.makeText(this, R.string.color_aviso_no_color, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * When onCreate has finished the activity because the extra was missing, chakraInfo is still
     * null and the generic screen name is used.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String nombrePantalla;
        if (chakraInfo != null) {
            nombrePantalla = "Informacion Color " + chakraInfo.getNombreChakra();
        } else {
            nombrePantalla = "Informacion Color";
        }

        ManagerAnalitycs.trackPantalla(this, nombrePantalla);
    }
}
