/*
 * Shows the password-recovery form: it validates an e-mail address and asks RegistroActivity to
 * request a PIN for it, or calls setMode(3) on the activity from the second button. Each start
 * logs the screen to analytics and reports TAG to the host, and the activity can show a message on
 * the e-mail field through mostrarErrorLogin.
 */
package com.lannotia.android.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.android.core.ui.activity.RegistroActivity;

public class FragmentRecordarClave extends Fragment
{
	public static final String TAG = "FragmentRecordarClave";
	private RegistroActivity activity;
	private EditText eMailRecuperar;
	private TextInputLayout emailWrapper;

	public static FragmentRecordarClave getInstance()
	{
		return new FragmentRecordarClave();
	}

	public FragmentRecordarClave(){}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragmen_recordar_clave, container, false);
		emailWrapper = view.findViewById(R.id.emailWrapper);
		eMailRecuperar = view.findViewById(R.id.eMailRecuperar);

		Button botonRecuperarAcceso = view.findViewById(R.id.botonRecuperarAcceso);
		AppCompatButton botonRecuperarAccesoPin = view.findViewById(R.id.botonRecuperarAccesoPin);

		botonRecuperarAcceso.setOnClickListener(v -> {
			String mail = eMailRecuperar.getText().toString();

			if (TextUtils.isEmpty(mail) || !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
				emailWrapper.setError(getResources().getString(R.string.com_aporte_error_mail));
			} else {
				// The old error is cleared before the request goes out, so the field is blank
				// unless the activity later reports a problem through mostrarErrorLogin.
				emailWrapper.setError(null);
				activity.irAccionSolicitarPin(mail);
			}
		});

		// Botón recuperar acceso con pin
		botonRecuperarAccesoPin.setOnClickListener(view12 -> activity.setMode(3));

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Runs before the null check, with getActivity() as context, on every start of the
		// fragment.
		ManagerAnalitycs.trackPantalla(getActivity(), "Recuperar clave");
		if (activity != null) {
			activity.configuraEntornoFragment(TAG);
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// The host must be a RegistroActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (RegistroActivity) context;
	}

	public void mostrarErrorLogin(String mensaje)
	{
		emailWrapper.setError(mensaje);
	}
}
