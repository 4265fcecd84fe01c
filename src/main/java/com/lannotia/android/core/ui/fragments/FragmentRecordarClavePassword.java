/*
 * Lets a user set a new password during recovery: two entries must match, then the session user is
 * loaded through ManagerDataUser, given a new UsuarioAcceso of type ACCESO_LANNOTIA, and handed to
 * RegistroActivity.irAccionEditarPerfil. Any exception on that path becomes a general error on the
 * first field. onStart logs the screen under the same analytics name as the other recovery screens
 * and reports TAG to the host.
 */
package com.lannotia.android.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.android.core.manager.ManagerDataUser;
import com.lannotia.android.core.model.usuario.Usuario;
import com.lannotia.android.core.model.usuario.UsuarioAcceso;
import com.lannotia.android.core.ui.activity.RegistroActivity;

public class FragmentRecordarClavePassword extends Fragment {
	public static final String TAG = "FragmentRecordarClavePassword";

	private RegistroActivity activity;
    private TextInputLayout passwordWrapper, passwordWrapper2;
	private EditText claveAccesoRegistro, claveAccesoRegistro2;

	public static FragmentRecordarClavePassword getInstance()
	{
		return new FragmentRecordarClavePassword();
	}

	public FragmentRecordarClavePassword(){}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		final View view = inflater.inflate(R.layout.fragmen_recordar_clave_nueva_password, container, false);
		claveAccesoRegistro = view.findViewById(R.id.claveAccesoRegistro);
		claveAccesoRegistro2 = view.findViewById(R.id.claveAccesoRegistro2);

        passwordWrapper = view.findViewById(R.id.passwordWrapper);
        passwordWrapper2 = view.findViewById(R.id.passwordWrapper2);

		View botonRecuperarAcceso = view.findViewById(R.id.botonRecuperarAcceso);

		botonRecuperarAcceso.setOnClickListener(v -> {
		    String password1 = claveAccesoRegistro.getText().toString(), password2 = claveAccesoRegistro2.getText().toString();

			// Only the first entry is tested for emptiness; an empty second entry fails the
			// equality test instead, so "abc" against "" flags the second field.
			if (TextUtils.isEmpty(password1)) {
                passwordWrapper.setError(getResources().getString(R.string.com_registro_error_parametros_claves));
            } else if (!password1.equals(password2)) {
                passwordWrapper2.setError(getResources().getString(R.string.com_registro_error_parametros_claves));
            } else {
				// Both errors are cleared before the save is attempted; a failure below sets the
				// first one again.
				passwordWrapper.setError(null);
				passwordWrapper2.setError(null);

				try {
					// With the fragment detached getActivity() is null, so the click ends here
					// after clearing the errors.
					if (getActivity() != null) {

						// A null user would make setAcceso throw, which the catch below turns into
						// the general error.
						Usuario usuario = ManagerDataUser.obtenerUsuarioSession(getActivity());

						// Same constructor call as registration, with the plain password.
						UsuarioAcceso usuarioAcceso = new UsuarioAcceso(UsuarioAcceso.ACCESO_LANNOTIA, password1);

						usuario.setAcceso(usuarioAcceso);
						activity.irAccionEditarPerfil(usuario);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Every failure, whatever its cause, shows the same general message on the
					// first password field.
					passwordWrapper.setError(getResources().getString(R.string.com_aporte_error_general));
				}
            }
		});
		return view;
	}


	@Override
	public void onStart()
	{
		super.onStart();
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

}
