/*
 * Tests the screen that sets up a colour session. abrir opens it with the choreographer paused and
 * one second run on the clock. Starting without minutes or without a colour gives a toast, and
 * taps on the selector, the minute buttons and the audio tab build the Terapia sent to
 * TerapiaActivity. A custom audio without read permission falls back to its file name, and the
 * selector's animation stops and resumes as the view leaves and rejoins its window.
 */
package com.lannotia.cromoterapia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ColoresActivityTest {

    private ColoresActivity abrir() {
        // the selector's waves never end: frames come as the clock moves, as on a device
        ShadowChoreographer.setPaused(true);
        ColoresActivity activity = Robolectric.buildActivity(ColoresActivity.class, new Intent()).setup().get();
        // Runs posted work and the frames due within one second, so the screen is settled when
        // tests start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Down and up share one timestamp at the horizontal middle, a plain tap at the given height.
     */
    private static void tocar(View vista, float y) {
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vista.getWidth() / 2f, y, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, vista.getWidth() / 2f, y, 0));
    }

    @Test
    public void rechazaSinMinutosYSinColor() {
        ColoresActivity activity = abrir();
        // No minutes are set yet, so the time warning is expected.
        activity.findViewById(R.id.iniciarSesion).performClick();
        assertEquals(activity.getString(R.string.color_aviso_tiempo), ShadowToast.getTextOfLatestToast());

        // With one minute added, the missing colour gives the next warning, and no activity may
        // have started.
        activity.findViewById(R.id.masMinutos).performClick();
        activity.findViewById(R.id.iniciarSesion).performClick();
        assertEquals(activity.getString(R.string.color_aviso_no_color), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void iniciaTerapiaConDosChakrasDosMinutosYSonido() {
        // Every data source reports a 1000 ms duration, so the preview player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ColoresActivity activity = abrir();
        View selector = activity.findViewById(R.id.selectorColoresChackras);
        // Franjas de sexto de alto: rojo ("1") abajo, naranja ("2") encima
        tocar(selector, selector.getHeight() * 0.9f);
        tocar(selector, selector.getHeight() * 0.75f);
        activity.findViewById(R.id.masMinutos).performClick();
        activity.findViewById(R.id.masMinutos).performClick();
        activity.findViewById(R.id.masMinutos).performClick();
        // Three additions and one removal leave 2 minutes, shown as "02".
        activity.findViewById(R.id.menosMinutos).performClick();
        ((TabLayout) activity.findViewById(R.id.tabCarruselaudio)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02", ((TextView) activity.findViewById(R.id.tiempoTerapia)).getText().toString());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.carruselAudio)).getCurrentItem());
        // escucha previa de la campana
        ImageButton reproducir = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.carruselAudio + ":1").getView().findViewById(R.id.reproducirAudio);
        // Pager fragments are found by the "android:switcher:<pager id>:<position>" tag. Tapping
        // play on the bell page must swap the icon to stop.
        reproducir.performClick();
        assertEquals(R.drawable.ic_stop_dark, shadowOf(reproducir.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.iniciarSesion).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TerapiaActivity.class.getName(), intent.getComponent().getClassName());
        Terapia terapia = (Terapia) intent.getSerializableExtra(Constantes.EXTRA_TERAPIA);
        // 2 minutes is 120000 ms, split evenly into 60000 ms per chakra.
        assertEquals(120000, terapia.getDuracion());
        assertEquals(2, terapia.getSegmentos().size());
        assertEquals(0, terapia.getSegmentos().get(0).getChakra());
        assertEquals(1, terapia.getSegmentos().get(1).getChakra());
        assertEquals(60000, terapia.getSegmentos().get(0).getDuracion());
        assertEquals(60000, terapia.getSegmentos().get(1).getDuracion());
        // Tab 1 selects the bell sound.
        assertEquals(R.raw.zen_bell, terapia.getTerapiaAudio().getId());
    }

    /** A file picked before the app restarted: its read grant is gone. */
    public static class ProveedorSinPermiso extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query throws SecurityException, as a URI whose read grant was lost would.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { throw new SecurityException(); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void audioPropioSinPermisoMuestraElNombreDelFichero() {
        // Registers the provider for the "musica.example" authority used by the picked URI.
        Robolectric.setupContentProvider(ProveedorSinPermiso.class, "musica.example");
        ColoresActivity activity = abrir();
        // Hands the result to the activity directly; tab 6 is the page for the user's own sound.
        activity.onActivityResult(Constantes.REQUEST_CARGA_SONIDO_ZEN, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://musica.example/audio/lluvia.mp3")));
        ((TabLayout) activity.findViewById(R.id.tabCarruselaudio)).getTabAt(6).select();
        shadowOf(Looper.getMainLooper()).idle();
        TextView nombre = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.carruselAudio + ":6").getView().findViewById(R.id.nombreAudio);
        // The last path segment of the URI serves as the name when the file cannot be queried.
        assertEquals("lluvia.mp3", nombre.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectorSigueAnimadoYVuelveASuVentana() {
        View selector = abrir().findViewById(R.id.selectorColoresChackras);
        ViewGroup padre = (ViewGroup) selector.getParent();
        // The canvas takes the selector's laid-out size; the view is drawn once before the clock
        // moves on.
        Canvas lienzo = new Canvas(Bitmap.createBitmap(selector.getWidth(), selector.getHeight(), Bitmap.Config.ARGB_8888));
        selector.draw(lienzo);
        // past a 30 s run the waves go on, and stop when the view leaves its window
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After 31 s the animators are counted. Removing the selector from its parent must stop
        // exactly one, and adding it back must bring the count back, after which it must still
        // draw.
        int animaciones = ValueAnimator.getCurrentAnimationsCount();
        padre.removeView(selector);
        assertEquals(animaciones - 1, ValueAnimator.getCurrentAnimationsCount());

        padre.addView(selector);
        assertEquals(animaciones, ValueAnimator.getCurrentAnimationsCount());
        selector.draw(lienzo);
    }
}
