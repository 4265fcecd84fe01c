/*
 * Checks the home's tip of the day and the contact form against one TipsServer shared by every
 * test in the class. setUp starts the server on first use and clears its failure flag, and parar
 * stops it once at the end. Each test gets a fresh repository from AppRepositorioDataTest and
 * opens HomeActivity or ContactoActivity through Robolectric. It then pauses with
 * PhoneLauncher.esperar so the network work can land, and compares views, toasts and stored rows
 * with the server and the repository. The tip key is today's date as a yyyyMMdd number, which hoy
 * recomputes on each lookup.
 */
package com.lannotia.cromoterapia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lannotia.android.core.manager.ManagerImageCache;
import com.lannotia.android.core.ui.activity.ContactoActivity;
import com.lannotia.cromoterapia.PhoneLauncher;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.repository.room.AppRepositorioDataTest;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tips.TipsServer;

/** The tip of the day and the contact form against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConsejoDelDiaTest {

    /**
     * Static, so the one server and its list of received reports outlive each test instance; tests
     * that count reports must therefore work from the size they find.
     */
    private static TipsServer servidor;
    private AppRepositorioData repositorio;

    @AfterClass
    public static void parar() {
        // Runs once after all tests; servidor is set by then because setUp runs before each test.
        servidor.stop();
    }

    @Before
    public void setUp() throws Exception {
        // started in the first test, once Robolectric has installed its Conscrypt provider
        if (servidor == null) {
            servidor = PhoneLauncher.arrancarServidor();
        }
        // A test that switches the server to failing would otherwise leave the later tests without
        // downloads.
        servidor.setFailing(false);
        repositorio = AppRepositorioDataTest.nuevoRepositorio();
    }

    private static long hoy() {
        // Formats the current day as yyyyMMdd and parses it as a long, the number the tests use as
        // today's tip code; a run that crosses midnight would look up a different row.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    private static HomeActivity home() throws Exception {
        // setup drives create, start, resume and visible, so the home has issued its start-up work
        // before the pause below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The asserts that follow read the repository and views straight after this pause, so the
        // tip load has to finish within the 2000 passed here.
        PhoneLauncher.esperar(2000);
        return home;
    }

    private static String texto(HomeActivity home, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void muestraElConsejoDeHoyYGuardaElIndice() throws Exception {
        HomeActivity home = home();

        Consejo deHoy = repositorio.getConsejo(hoy());
        assertEquals(Constantes.CONSEJO_ESTADO_OK, deHoy.getEstado());
        assertEquals(deHoy.getTituloConsejo(), texto(home, R.id.tituloConsejoDelDiaHome));
        assertEquals(deHoy.getDescripcionConsejo(), texto(home, R.id.textoConsejoDelDiaHome));
        assertEquals(deHoy.getAutorConsejo(), texto(home, R.id.autorConsejoDelDiaHome));
        // One start of the home counts one view of today's tip.
        assertEquals(1, deHoy.getVistasConsejo());
        assertNotNull(((ImageView) home.findViewById(R.id.imagenConsejos)).getDrawable());
        // the other days of the index wait as placeholders
        long ayer = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L)));
        // Yesterday is taken as now minus 86400000 ms, 24 hours; its row must exist only as a
        // placeholder in the download state.
        assertEquals(Constantes.CONSEJO_ESTADO_DESCARGAR, repositorio.getConsejo(ayer).getEstado());
    }

    @Test
    public void elFavoritoSeMarcaYDesmarcaYSobreviveAlRefresco() throws Exception {
        HomeActivity home = home();
        FloatingActionButton favorito = home.findViewById(R.id.boton_marcar_favorito);

        // The click must update both the stored flag and the button icon; Robolectric's shadow
        // reports the resource the drawable was created from.
        favorito.performClick();
        assertTrue(repositorio.isConsejoFavorito(hoy()));
        assertEquals(R.drawable.ic_favorito_checked, shadowOf(favorito.getDrawable()).getCreatedFromResId());

        // a refresh keeps the stored flag and counts one more view
        home = home();
        assertTrue(repositorio.isConsejoFavorito(hoy()));
        assertEquals(2, repositorio.getConsejo(hoy()).getVistasConsejo());

        // The button is looked up again because the second home() built a new activity with its
        // own views.
        favorito = home.findViewById(R.id.boton_marcar_favorito);
        favorito.performClick();
        assertEquals(false, repositorio.isConsejoFavorito(hoy()));
        assertEquals(R.drawable.ic_favorito, shadowOf(favorito.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void laImagenMostradaDesdeLaCacheSigueAlVaciarla() throws Exception {
        home();
        // the second start takes the image from the memory cache
        ImageView imagen = home().findViewById(R.id.imagenConsejos);
        // Clearing every cache must leave the bitmap the view still shows usable, not recycled.
        ManagerImageCache.clearAll();
        assertFalse(((BitmapDrawable) imagen.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void sinServidorMuestraOtroConsejoGuardado() throws Exception {
        // Today's row goes in with an empty title in the "D" state and the server fails, so the
        // only readable tip is the one stored under another code, which the home must show
        // instead.
        repositorio.insertConsejo(AppRepositorioDataTest.consejo(20250101, "Guardado", 4, "O", 0),
                AppRepositorioDataTest.consejo(hoy(), "", 0, "D", 0));
        servidor.setFailing(true);

        HomeActivity home = home();
        assertEquals("Guardado", texto(home, R.id.tituloConsejoDelDiaHome));
    }

    private static ContactoActivity contacto(String mail) {
        // setupActivity runs the full lifecycle; the four fields are filled, the send button is
        // clicked, and the activity is returned with whatever that click did.
        ContactoActivity contacto = Robolectric.setupActivity(ContactoActivity.class);
        ((EditText) contacto.findViewById(R.id.contactoTitulo)).setText("Sugerencia");
        ((EditText) contacto.findViewById(R.id.contactoNombre)).setText("Ana");
        ((EditText) contacto.findViewById(R.id.contactoMail)).setText(mail);
        ((EditText) contacto.findViewById(R.id.contactoMensaje)).setText("Más colores");
        contacto.findViewById(R.id.botonEnviarContacto).performClick();
        return contacto;
    }

    @Test
    public void elContactoEnviaElReporteOAvisaDelError() throws Exception {
        // Reports are counted before sending because the server keeps them across tests; the new
        // report is then read at index antes.
        int antes = servidor.reports().size();
        ContactoActivity contacto = contacto("ana-sin-arroba");
        PhoneLauncher.esperar(500);
        // A mail without an at sign is rejected on the field itself with com_aporte_error_mail,
        // and the report count stays unchanged.
        assertEquals(contacto.getString(R.string.com_aporte_error_mail),
                ((EditText) contacto.findViewById(R.id.contactoMail)).getError().toString());
        assertEquals(antes, servidor.reports().size());

        contacto = contacto("ana@correo.example");
        PhoneLauncher.esperar(1500);
        Map<String, String> reporte = servidor.reports().get(antes);
        assertEquals("ana@correo.example", reporte.get("mail"));
        // startsWith only checks that the stored message begins with the typed text.
        assertTrue(reporte.get("mensaje").startsWith("Más colores"));
        assertTrue(contacto.isFinishing());
        // A successful send closes the form and shows the confirmation toast.
        assertEquals("Reporte recibido, ¡gracias!", ShadowToast.getTextOfLatestToast());

        // With the server failing, the send must report com_aporte_error_no_disponible in a toast.
        servidor.setFailing(true);
        contacto = contacto("ana@correo.example");
        PhoneLauncher.esperar(1500);
        assertEquals(contacto.getString(R.string.com_aporte_error_no_disponible), ShadowToast.getTextOfLatestToast());
    }
}
