/*
 * Collects data for a new account, validates it field by field, and builds a Usuario that it hands
 * to RegistroActivity.irAccionRegistro. The built user is kept in usuarioRegistro, which outlives
 * configuration changes because the instance is retained, and is replaced on each successful
 * submit. The host comes from onAttach and receives TAG on every start.
 */
package com.lannotia.android.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lannotia.android.core.R;
import com.lannotia.android.core.model.ConstantesCore;
import com.lannotia.android.core.model.usuario.Usuario;
import com.lannotia.android.core.model.usuario.UsuarioAcceso;
import com.lannotia.android.core.model.usuario.UsuarioInfo;
import com.lannotia.android.core.ui.activity.RegistroActivity;

public class FragmentRegistro extends Fragment
{
	public static final String TAG = "FragmentRegistro";
	private RegistroActivity activity;

    private EditText nickUsuarioRegistro, eMailUsuarioRegistro, claveAccesoRegistro, claveAccesoRegistro2, nombreUsuarioRegistro, apellidosUsuarioRegistro;
    private TextInputLayout nickWrapper, passwordWrapper, passwordWrapper2, emailWrapper, nombreUsuarioWrapper, apellidosUsuarioWrapper;
    private Usuario usuarioRegistro;

	public static FragmentRegistro getInstance() {
	    return new FragmentRegistro();
	}

	public FragmentRegistro() {}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_registro, container, false);
        nickUsuarioRegistro = view.findViewById(R.id.nickUsuarioRegistro);
        claveAccesoRegistro = view.findViewById(R.id.claveAccesoRegistro);
        claveAccesoRegistro2 = view.findViewById(R.id.claveAccesoRegistro2);
        eMailUsuarioRegistro = view.findViewById(R.id.eMailUsuarioRegistro);
        nickWrapper = view.findViewById(R.id.nickWrapper);
        passwordWrapper = view.findViewById(R.id.passwordWrapper);
        passwordWrapper2 = view.findViewById(R.id.passwordWrapper2);
        emailWrapper = view.findViewById(R.id.emailWrapper);

        nombreUsuarioRegistro = view.findViewById(R.id.nombreUsuarioRegistro);
        apellidosUsuarioRegistro = view.findViewById(R.id.apellidosUsuarioRegistro);
        nombreUsuarioWrapper = view.findViewById(R.id.nombreUsuarioWrapper);
        apellidosUsuarioWrapper = view.findViewById(R.id.apellidosUsuarioWrapper);

		AppCompatButton botonRegistro = view.findViewById(R.id.btnRegistrar);

		// Botón registro
		botonRegistro.setOnClickListener(view12 -> {
		    String nickUsuario = nickUsuarioRegistro.getText().toString();
            String password1 = claveAccesoRegistro.getText().toString();
            String password2 = claveAccesoRegistro2.getText().toString();
            String email = eMailUsuarioRegistro.getText().toString();
            // Name and surname are optional: empty passes and only a length limit applies, so a
            // 45-character name passes and a 46-character one fails, while the surname allows up
            // to 105.
            String nombre = nombreUsuarioRegistro.getText().toString();
            String apellidos = apellidosUsuarioRegistro.getText().toString();
            // Checks run in a fixed order (nick, password, confirmation, e-mail, name length,
            // surname length) and stop at the first failure, so one click flags one field; an
            // empty confirmation fails the equality test rather than an emptiness check.
            if (TextUtils.isEmpty(nickUsuario)) {
                nickWrapper.setError(getResources().getString(R.string.com_registro_error_parametros_nick));
            } else if (TextUtils.isEmpty(password1)) {
                passwordWrapper.setError(getResources().getString(R.string.com_registro_error_parametros_claves));
            } else if (!password1.equals(password2)) {
                passwordWrapper2.setError(getResources().getString(R.string.com_registro_error_parametros_claves));
            } else if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailWrapper.setError(getResources().getString(R.string.com_aporte_error_mail));
            } else if (!TextUtils.isEmpty(nombre) && nombre.length() > 45) {
                nombreUsuarioWrapper.setError(getResources().getString(R.string.com_registro_error_parametros_nombre));
            } else if (!TextUtils.isEmpty(apellidos) && apellidos.length() > 105) {
                apellidosUsuarioWrapper.setError(getResources().getString(R.string.com_registro_error_parametros_apellidos));
            } else {
                // All six errors are cleared only here, so a successful submit wipes flags left
                // from earlier attempts.
                nickWrapper.setError(null);
                passwordWrapper.setError(null);
                passwordWrapper2.setError(null);
                emailWrapper.setError(null);
                nombreUsuarioWrapper.setError(null);
                apellidosUsuarioWrapper.setError(null);

                // An empty name or surname is stored as the empty string, not as null.
                UsuarioInfo usuarioInformacion = new UsuarioInfo();

                usuarioInformacion.setNombre(nombre);
                usuarioInformacion.setApellidos(apellidos);

                // A new Usuario is built for every successful click, replacing the previous one in
                // the field.
                usuarioRegistro = new Usuario();
                usuarioRegistro.setEmail(email);
                usuarioRegistro.setNick(nickUsuario);
                    // The password goes in as typed, as in the password reset screen.
                    UsuarioAcceso usuarioAcceso = new UsuarioAcceso(UsuarioAcceso.ACCESO_LANNOTIA, password1);

                usuarioRegistro.setAcceso(usuarioAcceso);
                // Every account built here gets role ConstantesCore.USUARIO_ROL_FREE; no input on
                // this form changes it.
                usuarioRegistro.setRol(ConstantesCore.USUARIO_ROL_FREE);
                usuarioRegistro.setInformacion(usuarioInformacion);
                activity.irAccionRegistro(usuarioRegistro);

            }
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reports TAG to the host on every start so it can adapt its surroundings to the
		// registration screen.
		if (activity != null) {
			activity.configuraEntornoFragment(TAG);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host must be a RegistroActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (RegistroActivity) context;
	}
}
