/*
 * Checks under Robolectric that a DialogPregunta shown from a running activity keeps its title and
 * accept-button text after the activity is recreated, and that clicking accept dismisses it. The
 * dialog is configured, shown under its TAG, and the main looper is drained. The activity is then
 * recreated and the restored fragment is looked up again by the same tag before its views are
 * inspected.
 */
package com.lannotia.cromoterapia.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotia.android.core.ui.activity.AcercaDeActivity;
import com.lannotia.cromoterapia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogPreguntaTest {

    @Test
    public void alGirarConservaSusTextosYSusBotonesLoCierran() {
        ActivityController<AcercaDeActivity> controlador = Robolectric.buildActivity(AcercaDeActivity.class).setup();
        DialogPregunta dialogo = new DialogPregunta();
        dialogo.setTitle("¿Salir?");
        dialogo.setBotonAceptar(R.string.dialog_respuesta_aceptar, (d, which) -> { });
        dialogo.setBotonCancelar(R.string.dialog_respuesta_cancelar, (d, which) -> { });
        dialogo.show(controlador.get().getSupportFragmentManager(), DialogPregunta.TAG);
        // Drains the main looper so the pending show transaction runs before recreation; until
        // then the fragment is not yet added, so there is nothing to save and restore.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() goes through the save-and-restore path, as a rotation does, so the fragment
        // found next is rebuilt from saved state.
        AppCompatActivity girada = controlador.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View vista = ((DialogPregunta) girada.getSupportFragmentManager().findFragmentByTag(DialogPregunta.TAG)).getView();
        assertEquals("¿Salir?", ((TextView) vista.findViewById(R.id.dialog_titulo)).getText().toString());
        assertEquals(girada.getString(R.string.dialog_respuesta_aceptar),
                ((TextView) vista.findViewById(R.id.dialog_boton_aceptar)).getText().toString());
        vista.findViewById(R.id.dialog_boton_aceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup by tag shows that the click removed the fragment from the manager, not
        // just hid the dialog.
        assertNull(girada.getSupportFragmentManager().findFragmentByTag(DialogPregunta.TAG));
    }
}
