package com.lannotia.cromoterapia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ColoresActivityTest {

    private ColoresActivity abrir() {
        ColoresActivity activity = Robolectric.buildActivity(ColoresActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tocar(View vista, float y) {
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vista.getWidth() / 2f, y, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, vista.getWidth() / 2f, y, 0));
    }

    @Test
    public void rechazaSinMinutosYSinColor() {
        ColoresActivity activity = abrir();
        activity.findViewById(R.id.iniciarSesion).performClick();
        assertEquals(activity.getString(R.string.color_aviso_tiempo), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.masMinutos).performClick();
        activity.findViewById(R.id.iniciarSesion).performClick();
        assertEquals(activity.getString(R.string.color_aviso_no_color), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void iniciaTerapiaConDosChakrasDosMinutosYSonido() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ColoresActivity activity = abrir();
        View selector = activity.findViewById(R.id.selectorColoresChackras);
        // Franjas de sexto de alto: rojo ("1") abajo, naranja ("2") encima
        tocar(selector, selector.getHeight() * 0.9f);
        tocar(selector, selector.getHeight() * 0.75f);
        activity.findViewById(R.id.masMinutos).performClick();
        activity.findViewById(R.id.masMinutos).performClick();
        activity.findViewById(R.id.masMinutos).performClick();
        activity.findViewById(R.id.menosMinutos).performClick();
        ((TabLayout) activity.findViewById(R.id.tabCarruselaudio)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02", ((android.widget.TextView) activity.findViewById(R.id.tiempoTerapia)).getText().toString());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.carruselAudio)).getCurrentItem());
        // escucha previa de la campana
        ImageButton reproducir = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.carruselAudio + ":1").getView().findViewById(R.id.reproducirAudio);
        reproducir.performClick();
        assertEquals(R.drawable.ic_stop_dark, shadowOf(reproducir.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.iniciarSesion).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TerapiaActivity.class.getName(), intent.getComponent().getClassName());
        Terapia terapia = (Terapia) intent.getSerializableExtra(Constantes.EXTRA_TERAPIA);
        assertEquals(120000, terapia.getDuracion());
        assertEquals(2, terapia.getSegmentos().size());
        assertEquals(0, terapia.getSegmentos().get(0).getChakra());
        assertEquals(1, terapia.getSegmentos().get(1).getChakra());
        assertEquals(60000, terapia.getSegmentos().get(0).getDuracion());
        assertEquals(60000, terapia.getSegmentos().get(1).getDuracion());
        assertEquals(R.raw.zen_bell, terapia.getTerapiaAudio().getId());
    }
}
