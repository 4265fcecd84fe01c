/*
 * Shows the login form inside RegistroActivity and hands every user action to that activity: a
 * nick-and-password login after local checks, setMode calls for the recovery and registration
 * buttons, and the Facebook and Google logins. The host is captured in onAttach and the views in
 * onCreateView, and the click listeners read both later. Whether the social buttons and their
 * heading appear is decided by boolean resources each time the view is built. The activity can
 * push text back through mostrarErrorLogin and setCredentials.
 */
package com.lannotia.android.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lannotia.android.core.R;
import com.lannotia.android.core.ui.activity.RegistroActivity;

public class FragmentLogin extends Fragment
{
	public static final String TAG = "FragmentLogin";
	private RegistroActivity activity;
    private TextInputLayout nickWrapper, passwordWrapper;
    private AppCompatEditText nickUsuarioLogin, claveAccesoLogin;

    /**
     * Packs the two social flags into the arguments bundle under the extra_facebook_login and
     * extra_google_login keys, which the framework keeps when it recreates the fragment.
     */
    public static FragmentLogin getInstance(boolean showFacebook, boolean showGoogle) {
        FragmentLogin fragment = new FragmentLogin();
        Bundle args = new Bundle();
        args.putBoolean("extra_facebook_login", showFacebook);
        args.putBoolean("extra_google_login", showGoogle);
        fragment.setArguments(args);
        return fragment;
	}

	public FragmentLogin(){}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so fields such as activity outlive the
		// view; onAttach and onCreateView refresh the host and view references on each rebuild.
		setRetainInstance(true);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_login, container, false);
		nickWrapper = view.findViewById(R.id.nickWrapper);
        passwordWrapper = view.findViewById(R.id.passwordWrapper);

		nickUsuarioLogin = view.findViewById(R.id.nickUsuarioLogin);
		claveAccesoLogin = view.findViewById(R.id.claveAccesoLogin);

		AppCompatButton botonLogin = view.findViewById(R.id.botonLogin);
		AppCompatButton botonRecuperar = view.findViewById(R.id.botonRecuperarClave);
		AppCompatButton botonRegistro = view.findViewById(R.id.boton_registro);
        View loginSocialTitle = view.findViewById(R.id.textoAccesoSocial);
		final View facebookLogin = view.findViewById(R.id.accesoFacebook);
		final View googleLogin = view.findViewById(R.id.accesoGoogle);

		// Checks the nick first and the password second and flags only the first empty one; errors
		// are cleared only on success, so with nick "ana" and an empty password the password field
		// is flagged while an older nick error stays visible.
		botonLogin.setOnClickListener(v -> {
		    String nickUsuario = "", claveAcceso = "";
			// A null Editable is treated as an empty string, so it fails the emptiness checks
			// below instead of throwing.
			if (nickUsuarioLogin.getText() != null) {
				nickUsuario = nickUsuarioLogin.getText().toString();
            }
			if (claveAccesoLogin.getText() != null) {
				claveAcceso = claveAccesoLogin.getText().toString();
            }
			if (TextUtils.isEmpty(nickUsuario)) {
                nickWrapper.setError(getResources().getString(R.string.com_registro_error_parametros_nick));
            } else if (TextUtils.isEmpty(claveAcceso)) {
                passwordWrapper.setError(getResources().getString(R.string.com_registro_error_parametros_claves));
            } else {
            	// Mandamos a loggear
                nickWrapper.setError(null);
                passwordWrapper.setError(null);
                activity.irLogin(nickUsuario, claveAcceso);
			}
		});

		// Botón recuperar acceso
		botonRecuperar.setOnClickListener(view1 -> activity.setMode(2));

		// Botón registro
		botonRegistro.setOnClickListener(view1 -> activity.setMode(1));

        // Visibility comes from resource booleans, so resource overrides decide it without code
        // changes.
        boolean showFacebook = getResources().getBoolean(R.bool.show_facebook);
        boolean showGoogle = getResources().getBoolean(R.bool.show_google);

        if (showFacebook) {
            facebookLogin.setVisibility(View.VISIBLE);
            facebookLogin.setOnClickListener(view1 -> {
                activity.irLoginFacebook();
            });
        } else {
            facebookLogin.setVisibility(View.GONE);
        }

        if (showGoogle) {
            googleLogin.setVisibility(View.VISIBLE);
            googleLogin.setOnClickListener(view1 -> activity.irLoginGoogle());
        } else {
            googleLogin.setVisibility(View.GONE);
        }

        // The shared heading is hidden only when both social buttons are hidden; one visible
        // button keeps it shown.
        if (!showFacebook && !showGoogle) {
            loginSocialTitle.setVisibility(View.GONE);
        } else {
            loginSocialTitle.setVisibility(View.VISIBLE);
        }

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Reports TAG to the host on every start so it can adapt its surroundings to this screen.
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
		// Needs onCreateView to have run, since passwordWrapper is assigned there.
		passwordWrapper.setError(mensaje);
	}

    public void setCredentials(String nickUsuario, String password) {
        // Writes nothing while the fragment isn't added to an activity, so calls made then are
        // dropped.
        if (isAdded()) {
            nickUsuarioLogin.setText(nickUsuario);
            claveAccesoLogin.setText(password);
        }
    }
}
