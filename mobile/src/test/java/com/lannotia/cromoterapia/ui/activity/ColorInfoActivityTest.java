/*
 * Opens ColorInfoActivity with the ChakraInfo of colour row "1". It checks the title and the three
 * effect lists against the string arrays for red, and checks that the activity finishes when no
 * colour is passed.
 */
package com.lannotia.cromoterapia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapiacore.model.Constantes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorInfoActivityTest {

    @Test
    public void muestraNombresYLasTresListasDeEfectos() {
        Context ctx = RuntimeEnvironment.getApplication();
        // como HomeActivity.irInfoColor: el ChakraInfo de la fila bajo EXTRA_COLOR
        Intent intent = new Intent(ctx, ColorInfoActivity.class)
                .putExtra(Constantes.EXTRA_COLOR, UtilCromo.obtenerChakra(ctx, "1"));
        // setup() runs create, start and resume, so the views are filled before any check.
        ColorInfoActivity activity = Robolectric.buildActivity(ColorInfoActivity.class, intent).setup().get();

        // The colour name and the chakra name are shown in one TextView, separated by a newline.
        assertEquals("Rojo\nChakra: Muladhara", ((TextView) activity.findViewById(R.id.nombreColor)).getText().toString());
        assertLineas(ctx.getResources().getStringArray(R.array.rojo_prop_fisicas), activity.findViewById(R.id.capaEfectosFisicos));
        assertLineas(ctx.getResources().getStringArray(R.array.rojo_prop_psicologicas), activity.findViewById(R.id.capaEfectosPsicologicos));
        assertLineas(ctx.getResources().getStringArray(R.array.rojo_prop_precaucion), activity.findViewById(R.id.capaEfectosPrecaucion));
    }

    @Test
    public void sinColorSeCierra() {
        // Without EXTRA_COLOR the activity must finish during setup.
        assertTrue(Robolectric.buildActivity(ColorInfoActivity.class).setup().get().isFinishing());
    }

    /**
     * Each layer must hold exactly one TextView per array string, in the same order and with no
     * other children.
     */
    private static void assertLineas(String[] esperadas, LinearLayout capa) {
        assertEquals(esperadas.length, capa.getChildCount());
        for (int i = 0; i < esperadas.length; i++) {
            assertEquals(esperadas[i], ((TextView) capa.getChildAt(i)).getText().toString());
        }
    }
}
