/*
 * Fills the whole view with one colour that follows the current therapy segment.
 * setTerapiaSegmento maps the segment's chakra index to a colour resource and animates from the
 * colour on screen to that target over 500 ms. It uses ARGB interpolation and invalidates each
 * frame so onDraw repaints. A null segment, or an index outside 0–6, fades to black.
 * setCurrentTimeSegmento stores the time and requests a redraw.
 */
package com.lannotia.cromoterapia.ui.view.terapia;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaSegmento;

public class TerapiaWallView extends View {

    /**
     * The view starts black, so the first segment fades in from black.
     */
    @ColorInt
    private int currentColor = Color.BLACK;

    private TerapiaSegmento terapiaSegmento;

    private long currentTimeSegmento;

    public TerapiaWallView(Context context) {
        super(context);
    }

    public TerapiaWallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TerapiaWallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TerapiaWallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pinta con el color actual.
        canvas.drawColor(currentColor);
    }

    public void setCurrentTimeSegmento(long time) {
        currentTimeSegmento = time;
        invalidate();
    }

    public void setTerapiaSegmento(@Nullable TerapiaSegmento terapiaSegmento) {
        this.terapiaSegmento = terapiaSegmento;

        int colorDestino;
        if (terapiaSegmento != null) {
            colorDestino = getColorSegmento(terapiaSegmento);

        } else {
            colorDestino = Color.BLACK;
        }

        // The fade starts from currentColor at the moment of the call, so a segment change during
        // a fade continues from the in-between colour instead of jumping.
        ValueAnimator animacionColor = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, colorDestino);
        animacionColor.setDuration(500L);
        animacionColor.addUpdateListener(animation -> {
            currentColor = (int) animation.getAnimatedValue();
            invalidate();
        });
        animacionColor.start();
    }

    /**
     * Maps indices 0–6 to the seven session colour resources in order; for example, 3 returns the
     * green one, and any other value returns black.
     */
    private int getColorSegmento(TerapiaSegmento terapiaSegmento) {
        switch (terapiaSegmento.getChakra()) {
            case 0:
                return ActivityCompat.getColor(getContext(), R.color.rojo_session);
            case 1:
                return ActivityCompat.getColor(getContext(), R.color.naranja_session);
            case 2:
                return ActivityCompat.getColor(getContext(), R.color.amarillo_session);
            case 3:
                return ActivityCompat.getColor(getContext(), R.color.verde_session);
            case 4:
                return ActivityCompat.getColor(getContext(), R.color.azul_session);
            case 5:
                return ActivityCompat.getColor(getContext(), R.color.orchid_session);
            case 6:
                return ActivityCompat.getColor(getContext(), R.color.violeta_session);
            default:
                return Color.BLACK;
        }
    }
}
