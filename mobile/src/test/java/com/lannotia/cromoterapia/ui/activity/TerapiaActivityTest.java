/*
 * Runs TerapiaActivity sessions end to end: a countdown, then coloured segments on the wall view,
 * then the end screen, with the result saved to the repository. terapia builds the sessions and
 * iniciar starts them. esperar polls a condition while idling the main looper, so posts from the
 * real-time timer threads run. colorMuro advances Robolectric's clock so fades finish before it
 * reads a pixel, and native graphics mode makes that drawing produce real pixels. The second test
 * also covers pause, recreation keeping the same ViewModel session, the information and exit
 * dialogs, and a new session not carrying over the abandoned one's time.
 */
package com.lannotia.cromoterapia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.repository.room.AppRepositorioDataTest;
import com.lannotia.cromoterapia.ui.view.viewmodel.TerapiaViewModel;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaAudio;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The session clocks (countdown and ManagerTerapia) are java.util.Timer threads that run in real
 * time and post to the main looper; Robolectric's clock drives the colour fades.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TerapiaActivityTest {

    private AppRepositorioData repositorio;

    @Before
    public void setUp() throws Exception {
        // Every media source reports a 1000 ms length with no preparation delay, so a sound played
        // once ends after 1000 ms of Robolectric time; the end-screen check relies on that.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Both tests take getTerapias().get(0) as the session just run, which holds when this
        // repository starts with no sessions.
        repositorio = AppRepositorioDataTest.nuevoRepositorio();
    }

    private static ActivityController<TerapiaActivity> iniciar(Terapia terapia) {
        Intent intent = new Intent().putExtra(Constantes.EXTRA_TERAPIA, terapia);
        // The Terapia travels as EXTRA_TERAPIA; setup brings the activity to resumed, and the
        // controller is returned so tests can recreate or destroy it.
        return Robolectric.buildActivity(TerapiaActivity.class, intent).setup();
    }

    private static Terapia terapia(long inicio, long duracionSegmento, TerapiaAudio audio, int... chakras) {
        Terapia terapia = AppRepositorioDataTest.terapia(inicio, 0, chakras);
        // Total duration is the segment count times the segment length: chakras 0 and 3 at 2000 ms
        // give 4000 ms, the time the first test expects saved.
        terapia.setDuracion(chakras.length * duracionSegmento);
        terapia.getSegmentos().forEach(s -> s.setDuracion(duracionSegmento));
        terapia.setTerapiaAudio(audio);
        return terapia;
    }

    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Checks the condition first, then the 15000 ms wall-clock deadline, then runs all posted
        // main-looper tasks and sleeps 10 ms. The timers run on real threads, so only sleeping
        // lets them advance, and only idling delivers what they post.
        for (long fin = System.currentTimeMillis() + 15000; !condicion.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("tiempo de espera agotado", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String texto(TerapiaActivity raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private static boolean visible(TerapiaActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int colorMuro(TerapiaActivity activity) {
        // The 600 ms of Robolectric time let the colour fade reach its target before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View muro = activity.findViewById(R.id.terapiaWallView);
        // The wall must be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(muro.getWidth(), muro.getHeight(), Bitmap.Config.ARGB_8888);
        muro.draw(new Canvas(bitmap));
        // The centre pixel is returned as an ARGB int and compared directly with the colour
        // resource.
        return bitmap.getPixel(muro.getWidth() / 2, muro.getHeight() / 2);
    }

    private static void textos(View vista, ArrayList<String> lista) {
        // Depth-first: a TextView's text is added before any children, so dialog texts come out in
        // view-tree order.
        if (vista instanceof TextView) lista.add(((TextView) vista).getText().toString());
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) textos(((ViewGroup) vista).getChildAt(i), lista);
        }
    }

    @Test
    public void sesionCuentaAtrasSegmentosFinGuardadaYCompartida() throws Exception {
        // Two 2000 ms segments, chakra 0 then chakra 3, with a bell sound and a start time of
        // 5000.
        TerapiaActivity activity = iniciar(terapia(5000, 2000, new TerapiaAudio(R.raw.zen_bell, null), 0, 3)).get();
        TerapiaViewModel viewModel = ViewModelProviders.of(activity).get(TerapiaViewModel.class);

        // During the countdown the number shows 3, 2 or 1 and the bell plays once, not looping.
        esperar(() -> texto(activity, R.id.numeroCuentaAtras).matches("[321]"));
        assertTrue(visible(activity, R.id.terapiaCuentaAtrasView));
        assertTrue(viewModel.getMediaPlayer().isPlaying());
        assertFalse(viewModel.getMediaPlayer().isLooping());

        esperar(() -> visible(activity, R.id.terapiaWallView));
        // Once the wall shows, the countdown text is back to its resource string and the sound
        // loops.
        assertEquals(activity.getString(R.string.terapia_cuentra_atras), texto(activity, R.id.numeroCuentaAtras));
        assertTrue(viewModel.getMediaPlayer().isLooping());
        // The first segment paints the wall in rojo_session; after two seconds of session time the
        // second segment gives verde_session.
        assertEquals(ContextCompat.getColor(activity, R.color.rojo_session), colorMuro(activity));

        esperar(() -> "00:00:02".equals(texto(activity, R.id.tiempoTranscurrido)));
        assertEquals(ContextCompat.getColor(activity, R.color.verde_session), colorMuro(activity));

        esperar(() -> visible(activity, R.id.terapiaFinView));
        assertFalse(visible(activity, R.id.terapiaWallView));
        Terapia guardada = repositorio.getTerapias().get(0);
        assertEquals(5000, guardada.getTiempoInicio());
        // The full 4000 ms is saved, and 2000 ms goes to each chakra's total.
        assertEquals(4000, guardada.getTiempoEnTerapia());
        assertEquals(2000, repositorio.getTiempoTotalChackra(0));
        assertEquals(2000, repositorio.getTiempoTotalChackra(3));

        activity.findViewById(R.id.botonCompartirGeneral).performClick();
        // The share button starts a chooser; the text to share is in the intent nested under
        // EXTRA_INTENT.
        Intent envio = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.terapia_texto_compartir, 0), envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pausaReanudaInformaYSalirAntesNoAdelantaLaSiguiente() throws Exception {
        // No audio, two 3000 ms segments, start time 6000.
        ActivityController<TerapiaActivity> controlador = iniciar(terapia(6000, 3000, null, 0, 3));
        TerapiaActivity primera = controlador.get();
        Terapia enCurso = ViewModelProviders.of(primera).get(TerapiaViewModel.class).getTerapia();
        esperar(() -> enCurso.getTiempoEnTerapia() >= 1000);

        primera.findViewById(R.id.terapiaInfoView).performClick();
        // The pause button is pressed after a tap on the info view; while paused, real time and an
        // idle must leave the session time unchanged.
        primera.findViewById(R.id.botonTerapiaPausar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long pausado = enCurso.getTiempoEnTerapia();
        // 1200 ms of real time covers more than two 500 ms marks, so a running clock would have
        // moved the time.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pausado, enCurso.getTiempoEnTerapia());
        assertTrue(visible(primera, R.id.terapiaAccionesView));

        // A second press on the same button resumes.
        primera.findViewById(R.id.botonTerapiaPausar).performClick();
        esperar(() -> enCurso.getTiempoEnTerapia() > pausado);

        // recreada (giro), la pantalla sigue con la misma sesion donde iba
        long antes = enCurso.getTiempoEnTerapia();
        // recreate destroys and rebuilds the activity; identity (==) rather than equals proves the
        // ViewModel handed back the same Terapia object.
        TerapiaActivity activity = controlador.recreate().get();
        assertTrue(enCurso == ViewModelProviders.of(activity).get(TerapiaViewModel.class).getTerapia());
        esperar(() -> enCurso.getTiempoEnTerapia() != antes);
        assertTrue(enCurso.getTiempoEnTerapia() > antes);

        activity.findViewById(R.id.botonTerapiaInformacion).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by tag only after an idle, since the fragment transaction is committed
        // asynchronously.
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogTerapiaInformacion");
        ArrayList<String> lista = new ArrayList<>();
        textos(info.getDialog().getWindow().getDecorView(), lista);
        // Both chakras of the session, red and green, must be listed by the first entry of their
        // physical-properties arrays.
        assertTrue(lista.contains(activity.getResources().getStringArray(R.array.rojo_prop_fisicas)[0]));
        assertTrue(lista.contains(activity.getResources().getStringArray(R.array.verde_prop_fisicas)[0]));
        info.getDialog().findViewById(R.id.cerrarTerapiaInfo).performClick();
        long reanudado = enCurso.getTiempoEnTerapia();
        // Closing the dialog must leave the clock running.
        esperar(() -> enCurso.getTiempoEnTerapia() > reanudado);

        // Back shows the exit dialog instead of closing the screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment salir = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogTerapiaSalir");
        salir.getDialog().findViewById(R.id.botonTerapiaSalirSalida).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(activity, R.id.terapiaFinView));
        // Leaving early saves the time reached so far, not the planned 6000.
        assertEquals(enCurso.getTiempoEnTerapia(), repositorio.getTerapias().get(0).getTiempoEnTerapia());
        // the end screen turned: its sound, once over, doesn't play again
        MediaPlayer reproductor = ViewModelProviders.of(activity).get(TerapiaViewModel.class).getMediaPlayer();
        // 1100 ms passes the 1000 ms length set in setUp, so the end sound has completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(reproductor.isPlaying());
        // A second recreation must keep the end screen without replaying that sound, checked on
        // the same player taken from the ViewModel.
        activity = controlador.recreate().get();
        assertTrue(visible(activity, R.id.terapiaFinView));
        assertFalse(reproductor.isPlaying());
        activity.findViewById(R.id.terapiaFinView).findViewById(R.id.botonTerapiaSalir).performClick();
        assertTrue(activity.isFinishing());
        // The first activity is fully destroyed before the next session starts.
        controlador.pause().stop().destroy();

        TerapiaActivity siguiente = iniciar(terapia(7000, 3000, null, 6)).get();
        Terapia nueva = ViewModelProviders.of(siguiente).get(TerapiaViewModel.class).getTerapia();
        // Waits for the first tick of the new single-chakra session.
        esperar(() -> nueva.getTiempoEnTerapia() > 0);
        // una o dos marcas de 500 ms, no el tiempo de la sesion abandonada
        assertTrue(nueva.getTiempoEnTerapia() <= 1000);
    }
}
