/*
 * A DialogFragment whose dialog holds only a spinning ProgressBar and cannot be closed by the
 * user, used while an API call runs.
 */
package com.lannotia.android.core.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Diálogo de espera mientras se hace una llamada a la API
 */
public class DialogWait extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, this stops back presses and outside taps from closing it, so it
        // must be dismissed from code.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setView(new ProgressBar(requireContext()))
                .create();
    }
}
