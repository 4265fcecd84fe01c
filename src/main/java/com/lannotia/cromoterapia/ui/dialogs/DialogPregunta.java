/*
 * Shows a question as a dialog with a title and two buttons. Before showing it, callers set the
 * title and, for each button, a string resource id and a listener. onCreateView applies them, and
 * each button calls its listener, if one is set, with the positive or negative constant and then
 * closes the dialog. The title and the two ids go into the saved instance state and are read back
 * in onCreate. onStart sizes the window by screen orientation.
 */
package com.lannotia.cromoterapia.ui.dialogs;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lannotia.cromoterapia.R;

public class DialogPregunta extends DialogFragment implements DialogInterface {

    /**
     * Tag for callers to use when they show or find this dialog in the fragment manager.
     */
    public static final String TAG = "DialogPregunta";

    private TextView dialog_titulo;
    private Button dialog_boton_aceptar;
    private Button dialog_boton_cancelar;

    private String titulo;
    /**
     * Passed to setText as a string resource id, so it must hold a valid id by the time the view
     * is built.
     */
    private int idTextoBotoAceptar;
    private DialogPregunta.OnClickListener onClickListenerAceptar;

    /**
     * Same rule as the accept button's id.
     */
    private int idTextoBotonCancelar;
    private DialogPregunta.OnClickListener onClickListenerCancelar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppThemeDialog);
        // A dialog that the framework recreates (a rotation) gets its texts back; its listeners
        // are not kept, so its buttons then only close it.
        if (savedInstanceState != null) {
            titulo = savedInstanceState.getString("titulo");
            idTextoBotoAceptar = savedInstanceState.getInt("idTextoBotoAceptar");
            idTextoBotonCancelar = savedInstanceState.getInt("idTextoBotonCancelar");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pregunta, container, false);

        dialog_titulo = view.findViewById(R.id.dialog_titulo);
        dialog_boton_aceptar = view.findViewById(R.id.dialog_boton_aceptar);
        dialog_boton_cancelar = view.findViewById(R.id.dialog_boton_cancelar);

        // The fields are read only here, so setters called after the view exists do not change
        // what is shown.
        dialog_titulo.setText(titulo);
        dialog_boton_aceptar.setText(idTextoBotoAceptar);
        dialog_boton_cancelar.setText(idTextoBotonCancelar);

        dialog_boton_aceptar.setOnClickListener(vista -> {
            // The listener is invoked before dismissal.
            if (onClickListenerAceptar != null) {
                onClickListenerAceptar.onClick(DialogPregunta.this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        });

        dialog_boton_cancelar.setOnClickListener(vista -> {
            if (onClickListenerCancelar != null) {
                onClickListenerCancelar.onClick(DialogPregunta.this, DialogInterface.BUTTON_NEGATIVE);
            }
            // The cancel button closes the dialog even when no listener is set.
            dismiss();
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The keys match the ones onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putString("titulo", titulo);
        outState.putInt("idTextoBotoAceptar", idTextoBotoAceptar);
        outState.putInt("idTextoBotonCancelar", idTextoBotonCancelar);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Full width in portrait; in landscape a fixed 360 dp, for example 1080 px at density
            // 3.0.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (360 * getResources().getDisplayMetrics().density), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * getString needs the fragment attached to a context, so this overload works only after
     * attachment; the CharSequence overload has no such need.
     */
    public void setTitle(int idTexto) {
        this.titulo = getString(idTexto);
    }

    public void setTitle(CharSequence nombreTitulo) {
        // The argument is cast, so it must be a String at runtime.
        this.titulo = (String) nombreTitulo;
    }

    public void setBotonAceptar(int idTexto, OnClickListener onClickListener) {
        this.idTextoBotoAceptar = idTexto;
        this.onClickListenerAceptar = onClickListener;
    }

    public void setBotonCancelar(int idTexto, OnClickListener onClickListener) {
        this.idTextoBotonCancelar = idTexto;
        this.onClickListenerCancelar = onClickListener;
    }

    /**
     * DialogInterface.cancel here just closes the dialog.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    /**
     * which is DialogInterface.BUTTON_POSITIVE for the accept button and BUTTON_NEGATIVE for the
     * cancel button.
     */
    public interface OnClickListener {
        void onClick(DialogPregunta dialog, int which);
    }
}
