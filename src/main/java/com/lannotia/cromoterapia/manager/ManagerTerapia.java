/*
 * Times a therapy session. start() needs a therapy with at least one segment: it picks the current
 * segment from the elapsed time and schedules a java.util.Timer that adds millisTic to a total
 * counter and a segment counter on every tick. Each tick posts refresh, segment-change and finish
 * events to the listener through a main-looper Handler. All callers share one instance, and that
 * instance keeps the therapy, counters and listener, so setTerapia (and any setMillisTic or
 * listener) must come before start(). stop() only cancels the timer, so a later start() resumes
 * from the stored times, while clear() resets everything and needs a new setTerapia.
 */
package com.lannotia.cromoterapia.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.lannotia.cromoterapiacore.model.terapia.Terapia;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaSegmento;

import java.util.Timer;
import java.util.TimerTask;

public class ManagerTerapia {

    /**
     * Each posted lambda reads this field when it runs on the main thread, so replacing or nulling
     * the listener also affects events already queued.
     */
    private OnManagerTerapiaListener onManagerTerapiaListener;

    private Timer timerTerapia;

    private boolean isRunning = false;

    private Handler handler;

    /**
     * Elapsed milliseconds for the whole therapy and for the current segment, plus the step that
     * is added per tick and also used as the timer period; stop() keeps the counters and only
     * clear() zeroes them.
     */
    private long currentTime, currentTimeSegmento, millisTic = 1000;

    private Terapia terapia;

    private TerapiaSegmento segmentoActual;

    /**
     * Creates the shared instance on the first call; every later call returns that same object
     * with whatever state it holds.
     */
    public static ManagerTerapia getInstance() {
        if(instance == null) {
            instance = new ManagerTerapia();
        }
        return instance;
    }

    private static ManagerTerapia instance;
    private ManagerTerapia() {
        super();
    }


    public void start() {

        // With no therapy or an empty segment list the else branch runs, and there onFinish is
        // called directly on the caller's thread, not posted.
        if(terapia != null && terapia.getSegmentos() != null && terapia.getSegmentos().size() > 0) {
            isRunning = true;

            // Cancels a timer left by an earlier start() so that two timers never both add to the
            // counters.
            if(timerTerapia != null) {
                timerTerapia.cancel();
                timerTerapia = null;
            }

            // A Handler on the main looper makes every listener callback run on the UI thread,
            // even though the counters change on the Timer thread.
            handler = new Handler(Looper.getMainLooper());

            // Calculo el segmento actual
            segmentoActual = calculaSegmentoActual();

            handler.post(() -> {
                if(onManagerTerapiaListener != null) {
                    onManagerTerapiaListener.onSegmentoChange(segmentoActual);
                }
            });

            timerTerapia = new Timer();
            // The first run fires at once, so the first refresh already reports one tick of
            // elapsed time (for example 1000 ms rather than 0). The timer thread changes the
            // counters and the listener runs later on the main thread, so each refresh carries the
            // values of its own tick (the last one is sent before clear() resets them).
            timerTerapia.schedule(new TimerTask() {
                @Override
                public void run() {
                    // clear() on the main thread waits for a running tick, and a tick that
                    // starts after it finds no therapy and does nothing.
                    synchronized (ManagerTerapia.this) {
                        if(terapia == null) {
                            return;
                        }

                        // Actualizo el tiempo
                        currentTime += millisTic;
                        currentTimeSegmento += millisTic;
                        // Copies are taken so the posted refresh reports this tick's numbers even
                        // if later ticks or clear() change the fields first.
                        final long tiempo = currentTime, tiempoSegmento = currentTimeSegmento;
                        final TerapiaSegmento segmento = segmentoActual;

                        handler.post(() -> {
                            if(onManagerTerapiaListener != null) {
                                onManagerTerapiaListener.onTimeRefresh(tiempo, tiempoSegmento, segmento);
                            }
                        });
                        // The end of the session is judged only on total time against the therapy
                        // duration, whichever segment is current.
                        if(currentTime >= terapia.getDuracion()) {
                            handler.post(() -> {
                                if(onManagerTerapiaListener != null) {
                                    onManagerTerapiaListener.onFinish();
                                }
                            });

                            // clear() is synchronized on this same object, and the monitor is
                            // already held here, so the call re-enters without blocking; it
                            // cancels this timer and drops the therapy.
                            clear();

                        } else if(segmentoActual != null && currentTimeSegmento >= segmentoActual.getDuracion()) {

                            // The overshoot is dropped: with a 2500 ms segment and 1000 ms ticks,
                            // the third tick gives 3000, the segment counter restarts at 0, and
                            // the next segment is chosen from the total time of 3000.
                            currentTimeSegmento = 0;

                            // Calculo el segmento actual
                            segmentoActual = calculaSegmentoActual();

                            handler.post(() -> {
                                if(onManagerTerapiaListener != null) {
                                    onManagerTerapiaListener.onSegmentoChange(segmentoActual);

                                }
                            });

                        }
                    }
                }
            }, 0, millisTic);

        } else {
            isRunning = false;
            if(onManagerTerapiaListener != null) {
                onManagerTerapiaListener.onFinish();
            }
        }

    }

    /**
     * Walks the segments while summing their durations into a running start. It returns the first
     * segment whose span from its start up to start plus duration contains currentTime. With
     * durations 3000 and 2000 and a currentTime of 4000, the first span 0–3000 misses and the
     * second span 3000–5000 matches. It returns null once currentTime is past the sum of all
     * segments.
     */
    @Nullable
    private TerapiaSegmento calculaSegmentoActual() {
        int inicioSegmento = 0;

        TerapiaSegmento terapiaSegmentoActual = null;

        for(TerapiaSegmento segmento : terapia.getSegmentos()) {
            if(currentTime >= inicioSegmento && currentTime < inicioSegmento + segmento.getDuracion()) {
                terapiaSegmentoActual = segmento;
                break;
            } else {
                inicioSegmento += segmento.getDuracion();
            }
        }
        return terapiaSegmentoActual;
    }


    /**
     * Pauses without touching the therapy or the counters, so start() can pick up from the same
     * point; it is not synchronized with the tick.
     */
    public void stop() {
        isRunning = false;
        if(timerTerapia != null) {
            timerTerapia.cancel();
            timerTerapia = null;
        }
    }

    /**
     * Being synchronized, it waits for a tick in progress. It keeps the listener but removes the
     * therapy, so setTerapia is needed before the next start().
     */
    public synchronized void clear() {

        isRunning = false;
        if(timerTerapia != null) {
            timerTerapia.cancel();
            timerTerapia = null;
        }

        terapia = null;
        segmentoActual = null;

        currentTime = 0;
        currentTimeSegmento = 0;
    }

    public void setOnManagerTerapiaListener(OnManagerTerapiaListener onManagerTerapiaListener) {
        this.onManagerTerapiaListener = onManagerTerapiaListener;
    }

    public void setTerapia(Terapia terapia) {
        this.terapia = terapia;
    }

    /**
     * Each tick reads this for its increment, but the timer period is fixed when start()
     * schedules, so a change made mid-run alters the counted time without changing the pace.
     */
    public void setMillisTic(long millisTic) {
        this.millisTic = millisTic;
    }

    /**
     * True from a start() that found segments until stop(), clear() or the end of the session.
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Callbacks triggered by ticks arrive on the main thread; onSegmentoChange may receive null
     * when the elapsed time lies beyond every segment.
     */
    public interface OnManagerTerapiaListener {
        void onTimeRefresh(long currentTime, long currentTimeSegmento, TerapiaSegmento segmentoActual);
        void onSegmentoChange(TerapiaSegmento segmentoActual);

        void onFinish();
    }
}
