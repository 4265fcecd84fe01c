/*
 * Shared base for the dialogs shown during a therapy. It keeps the host activity when that host is
 * a TerapiaActivity, along with a therapy set by the caller, and applies the dialog theme with no
 * title. In onStart it stops touch and back from cancelling the dialog. It then sets the width to
 * 90% of the shorter screen side, so the size stays the same in both orientations.
 */
package com.lannotia.cromoterapia.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.ui.activity.TerapiaActivity;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

public class DialogTerapiaAbstract extends DialogFragment implements DialogInterface {

    /**
     * Stays null when the host is not a TerapiaActivity.
     */
    protected TerapiaActivity terapiaActivity;
    /**
     * Set by the caller before showing and read by subclasses; this class does not save it.
     */
    protected Terapia terapia;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TerapiaActivity) {
            this.terapiaActivity = ((TerapiaActivity) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    public void setTerapia(Terapia terapia) {
        this.terapia = terapia;
    }

    @Override
    public void onStart() {
        super.onStart();

        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setCancelable(false);

        if (getDialog() != null && getDialog().getWindow() != null && getContext() != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Shorter side times 0.9: on a 1080 x 1920 screen, 1080 becomes 972 px; the compound
            // multiply turns the float result back into an int.
            int ancho = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
            ancho *= 0.9F;
            getDialog().getWindow().setLayout(ancho, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void cancel() {
        dismiss();
    }
}
