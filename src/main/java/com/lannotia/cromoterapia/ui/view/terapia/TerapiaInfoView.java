/*
 * Inflates a layout with a single text for the remaining time, and setTiempo writes the caller's
 * preformatted string into it as is.
 */
package com.lannotia.cromoterapia.ui.view.terapia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotia.cromoterapia.R;

public class TerapiaInfoView extends LinearLayout {

    private TextView tiempoRestante;

    public TerapiaInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public TerapiaInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TerapiaInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TerapiaInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching the inflated layout to this view makes the inflated tree this view's content.
        View rootView = inflater.inflate(R.layout.layout_terapia_info, this, true);

        tiempoRestante = rootView.findViewById(R.id.tiempoRestante);
    }

    public void setTiempo(String tiempo) {
        // The null check covers a layout without that id, in which case the call is silently
        // ignored.
        if (tiempoRestante != null) {
            tiempoRestante.setText(tiempo);
        }
    }
}
