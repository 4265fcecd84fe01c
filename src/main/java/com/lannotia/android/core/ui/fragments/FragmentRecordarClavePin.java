/*
 * Collects an e-mail and a PIN and passes both to RegistroActivity.irAccionRecuperarAccionPin once
 * they pass local checks. The e-mail field is pre-filled from an "email" argument when the caller
 * supplies one; getInstance itself sets no arguments. The activity can show a message on the PIN
 * field through mostrarErrorLogin, and each start logs the screen to analytics and reports TAG to
 * the host.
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
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.android.core.ui.activity.RegistroActivity;

public class FragmentRecordarClavePin extends Fragment
{
	public static final String TAG = "FragmentRecordarClavePin";
	private RegistroActivity activity;
	private EditText eMailRecuperar, ePinRecuperar;
	private TextInputLayout emailWrapper, pinWrapper;

	public static FragmentRecordarClavePin getInstance()
	{
		return new FragmentRecordarClavePin();
	}

	public FragmentRecordarClavePin(){}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		final View view = inflater.inflate(R.layout.fragmen_recordar_clave_pin, container, false);
		emailWrapper = view.findViewById(R.id.emailWrapper);
        pinWrapper = view.findViewById(R.id.pinWrapper);
		eMailRecuperar = view.findViewById(R.id.eMailRecuperar);
		ePinRecuperar = view.findViewById(R.id.ePinRecuperar);

		Button botonRecuperarAcceso = view.findViewById(R.id.botonRecuperarAcceso);

		// Needs both a non-null bundle and the "email" key; otherwise the field keeps whatever the
		// layout gives it.
		if (getArguments() != null && getArguments().containsKey("email"))
		{
			eMailRecuperar.setText(getArguments().getString("email"));
		}

		botonRecuperarAcceso.setOnClickListener(v -> {
			String mail = eMailRecuperar.getText().toString();
			String pin = ePinRecuperar.getText().toString();

			// The e-mail is checked before the PIN, so one click flags at most one field. The PIN
			// rule counts characters only: "12a4" passes here while "123" and "12345" fail.
			if (TextUtils.isEmpty(mail) || !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {

				emailWrapper.setError(getResources().getString(R.string.com_aporte_error_mail));
			} else if (TextUtils.isEmpty(pin) || pin.length() != 4) {

				pinWrapper.setError(getResources().getString(R.string.com_recuperacion_error_pin));
			} else {
				// Both errors are cleared only when both fields pass, so a flag from an earlier
				// click stays until then.
				emailWrapper.setError(null);
				pinWrapper.setError(null);

				activity.irAccionRecuperarAccionPin(mail, pin);
			}
		});
		return view;
	}


	@Override
	public void onStart()
	{
		super.onStart();
		// Logged under the same screen name as the other recovery fragments, on every start.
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
        pinWrapper.setError(mensaje);
    }

}
