/*
 * Builds the overlay that sits on top of the player, with exit, pause and info buttons, elapsed
 * and total time texts, and a progress bar. Making the view visible starts a 6 s timer on a
 * background thread. When the timer fires, it posts back to the main looper to set the view
 * INVISIBLE. Pressing any button cancels that pending hide before forwarding the action to the
 * listener, so the overlay stays up until the caller hides it. The timer field is shared by the
 * click handlers, setVisibility and the scheduling method, and is null whenever no hide is
 * pending.
 */
package com.lannotia.cromoterapia.ui.view.terapia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lannotia.cromoterapia.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Capa de eventos mostrada encima del repoductor para poder realizar acciones sobre el
 * reproductor en el player (se oculta tras unos segundos al mostrarse).
 */
public class TerapiaAccionesView extends LinearLayout {

    /**
     * Auto-hide delay in milliseconds: an overlay shown at t = 0 hides at about t = 6 s unless a
     * button is pressed or its visibility changes first.
     */
    private static final long TIME_OCULTAR_MENU = 6000;

    private AppCompatImageButton botonTerapiaSalir;
    private AppCompatImageButton botonTerapiaPausar;
    private AppCompatImageButton botonTerapiaInformacion;
    private TextView tiempoTranscurrido;
    private TextView tiempoTotal;
    private ProgressBar progresoClase;

    private OnTerapiaAccionesListener onTerapiaAccionesListener;

    /**
     * A fresh Timer is created for every schedule because a cancelled java.util.Timer cannot
     * accept new tasks.
     */
    private Timer timerOcultarAccionesView;

    public TerapiaAccionesView(Context context) {
        super(context);
        init(context, null);
    }

    public TerapiaAccionesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TerapiaAccionesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TerapiaAccionesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search the inflated children; a missing id yields null and the setOnClickListener calls
        // would throw.
        View rootView = inflater.inflate(R.layout.layout_terapia_acciones, this, true);

        botonTerapiaSalir = rootView.findViewById(R.id.botonTerapiaSalir);
        botonTerapiaPausar = rootView.findViewById(R.id.botonTerapiaPausar);
        botonTerapiaInformacion = rootView.findViewById(R.id.botonTerapiaInformacion);

        tiempoTranscurrido = rootView.findViewById(R.id.tiempoTranscurrido);
        progresoClase = rootView.findViewById(R.id.progresoClase);
        tiempoTotal = rootView.findViewById(R.id.tiempoTotal);

        // Cancelling first keeps the overlay on screen while the listener reacts; the listener
        // call is skipped if none has been set yet.
        botonTerapiaInformacion.setOnClickListener(v -> {
            if (timerOcultarAccionesView != null) {
                timerOcultarAccionesView.cancel();
                timerOcultarAccionesView = null;
            }
            if (onTerapiaAccionesListener != null) {
                onTerapiaAccionesListener.onInformacion();
            }
        });
        botonTerapiaPausar.setOnClickListener(v -> {
            if (timerOcultarAccionesView != null) {
                timerOcultarAccionesView.cancel();
                timerOcultarAccionesView = null;
            }
            if (onTerapiaAccionesListener != null) {
                onTerapiaAccionesListener.onPausar();
            }
        });
        botonTerapiaSalir.setOnClickListener(v -> {
            if (timerOcultarAccionesView != null) {
                timerOcultarAccionesView.cancel();
                timerOcultarAccionesView = null;
            }
            if (onTerapiaAccionesListener != null) {
                onTerapiaAccionesListener.onSalir();
            }
        });

        // Progress uses a 0–100 scale, so setTimes expects a percentage; for example 90 s of a 300
        // s session is passed as 30.
        progresoClase.setMax(100);
    }

    public void setOnTerapiaAccionesListener(OnTerapiaAccionesListener onTerapiaAccionesListener) {
        this.onTerapiaAccionesListener = onTerapiaAccionesListener;
    }

    /**
     * Both texts are shown exactly as the caller formatted them; the animated setProgress overload
     * exists only from API 24, so older devices jump straight to the value.
     */
    public void setTimes(String tiempoTranscurrido, String tiempoTotal, int tiempoTranscurridoRelativo) {
        this.tiempoTranscurrido.setText(tiempoTranscurrido);
        this.tiempoTotal.setText(tiempoTotal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progresoClase.setProgress(tiempoTranscurridoRelativo, true);

        } else {
            progresoClase.setProgress(tiempoTranscurridoRelativo);
        }
    }

    /**
     * true shows the play icon, offering to resume, and false shows the pause icon.
     */
    public void setPause(boolean pausa) {
        if (pausa) {
            botonTerapiaPausar.setImageResource(R.drawable.ic_terapia_play);

        } else {
            botonTerapiaPausar.setImageResource(R.drawable.ic_terapia_pause);
        }
    }


    @Override
    public void setVisibility(int visibility) {
        // Visibility is read before super changes it, so calling VISIBLE on an already visible
        // overlay keeps the original deadline, while INVISIBLE to VISIBLE schedules a new 6 s
        // hide.
        int visibilidadAnterior = getVisibility();
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE && visibilidadAnterior != visibility) {
            reiniciaTemporizadorOcultarVista();

        } else if (visibility != View.VISIBLE) {
            if (timerOcultarAccionesView != null) {
                timerOcultarAccionesView.cancel();
                timerOcultarAccionesView = null;
            }
        }
    }

    /**
     * Replaces any pending hide with a one-shot task that runs on the Timer's own thread after
     * TIME_OCULTAR_MENU.
     */
    private void reiniciaTemporizadorOcultarVista() {
        if (timerOcultarAccionesView != null) {
            timerOcultarAccionesView.cancel();
            timerOcultarAccionesView = null;
        }

        timerOcultarAccionesView = new Timer();
        timerOcultarAccionesView.schedule(new TimerTask() {
            @Override
            public void run() {
                // Views may only be changed on the UI thread, so the timer thread posts the change
                // to the main looper; the posted setVisibility goes through the override above and
                // clears the timer.
                new Handler(Looper.getMainLooper()).post(new TimerTask() {
                    @Override
                    public void run() {
                        setVisibility(INVISIBLE);
                    }
                });
            }
        }, TIME_OCULTAR_MENU);
    }

    /**
     * Callbacks are called from the click handlers on the UI thread, after the auto-hide has been
     * cancelled.
     */
    public interface OnTerapiaAccionesListener {
        void onPausar();
        void onSalir();
        void onInformacion();
    }
}
