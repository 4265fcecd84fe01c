/*
 * Shows a short countdown and reports each tick to a listener. start() schedules a Timer that
 * fires immediately and then every 1000 ms, posting each tick to the main looper. Each tick reads
 * step. Below MAX_STEPS it paints the number and calls onStep. At MAX_STEPS or above it cancels
 * the timer and calls finish. step is then incremented in both cases. setStep lets the caller move
 * the counter, and detaching the view cancels the timer.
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
import android.widget.TextView;

import com.lannotia.cromoterapia.R;

import java.util.Timer;
import java.util.TimerTask;

public class TerapiaCuentaAtrasView extends LinearLayout {

    private TextView numeroCuentaAtras;

    private Timer timerCuenta;

    private OnCuentaAtrasListener onCuentaAtrasListener;

    /**
     * Tick counter shared by the posted ticks, setStep and pintarPasoActual; start() does not
     * reset it.
     */
    private int step = 0;
    public static final int MAX_STEPS = 4;


    public TerapiaCuentaAtrasView(Context context) {
        super(context);
        init(context, null);
    }

    public TerapiaCuentaAtrasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TerapiaCuentaAtrasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TerapiaCuentaAtrasView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.layout_terapia_cuenta_atras, this, true);

        numeroCuentaAtras = rootView.findViewById(R.id.numeroCuentaAtras);

    }


    /**
     * Starting from step 0, ticks at 0, 1, 2 and 3 s show 3, 2, 1 and then the text resource, and
     * the tick at 4 s calls finish.
     */
    public void start() {
        if (timerCuenta != null) {
            timerCuenta.cancel();
            timerCuenta = null;
        }

        timerCuenta = new Timer();
        timerCuenta.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling stops further ticks, but a tick already posted to the main
                        // looper can still run and increment step again.
                        if (step >= MAX_STEPS) {
                            timerCuenta.cancel();
                            if (onCuentaAtrasListener != null) {
                                onCuentaAtrasListener.finish();
                            }

                        } else {
                            pintarPasoActual();
                            if (onCuentaAtrasListener != null) {
                                onCuentaAtrasListener.onStep(step);
                            }
                        }

                        step++;
                    }
                });
            }
        }, 0, 1000);
    }

    private void pintarPasoActual() {
        // The text shown is MAX_STEPS - step - 1, so step 0 gives "3", 1 gives "2" and 2 gives
        // "1"; the last step, 3, shows the string resource instead of "0".
        if (step + 1 == MAX_STEPS) {
            numeroCuentaAtras.setText(R.string.terapia_cuentra_atras);

        } else {
            numeroCuentaAtras.setText(String.valueOf(MAX_STEPS - step - 1));
        }
    }

    /**
     * Lets the caller resume or reset the countdown; values from MAX_STEPS up finish at the next
     * tick.
     */
    public void setStep(int step) {
        this.step = step;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The countdown ends with its screen; a recreated screen starts its own.
        if (timerCuenta != null) {
            timerCuenta.cancel();
        }
    }

    public void setOnCuentaAtrasListener(OnCuentaAtrasListener onCuentaAtrasListener) {
        this.onCuentaAtrasListener = onCuentaAtrasListener;
    }

    public interface OnCuentaAtrasListener {

        /**
         * step is passed before the increment, so it runs from the starting value up to MAX_STEPS
         * - 1.
         */
        void onStep(int step);
        void finish();
    }
}
