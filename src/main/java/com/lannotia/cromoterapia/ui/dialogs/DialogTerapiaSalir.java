/*
 * Asks whether to leave the therapy or go on with it. Each button calls the matching listener
 * method, if a listener is set, and then closes the dialog. The base class stops touch and back
 * from cancelling it, so the user closes it with these buttons.
 */
package com.lannotia.cromoterapia.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.lannotia.cromoterapia.R;

public class DialogTerapiaSalir extends DialogTerapiaAbstract {

    public static final String TAG = "DialogTerapiaSalir";

    /**
     * Not saved in the instance state; a recreated dialog has no listener, and its buttons then
     * only close it.
     */
    private OnDialogSalirListener onDialogSalirListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_terapia_salir, container, false);

        AppCompatButton botonSalir = v.findViewById(R.id.botonTerapiaSalirSalida);
        AppCompatButton botonContinuar = v.findViewById(R.id.botonTerapiaReanudarSalida);

        botonSalir.setOnClickListener(vista -> {
            if (onDialogSalirListener != null) onDialogSalirListener.onSalir();
            dismiss();
        });

        botonContinuar.setOnClickListener(vista -> {
            if (onDialogSalirListener != null) onDialogSalirListener.onContinuar();
            dismiss();
        });

        return v;
    }

    public void setOnDialogSalirListener(OnDialogSalirListener onDialogSalirListener) {
        this.onDialogSalirListener = onDialogSalirListener;
    }

    /**
     * onSalir is called by the leave button and onContinuar by the resume button.
     */
    public interface OnDialogSalirListener {
        void onSalir();
        void onContinuar();
    }
}
