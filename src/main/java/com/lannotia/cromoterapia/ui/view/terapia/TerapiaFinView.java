/*
 * Builds the end-of-therapy screen, with a background image, an exit button and share buttons that
 * all report to one listener. The general share button is always wired and passes null as the
 * target package. Each app-specific button is shown and wired only if the package manager returns
 * a launch intent for its fixed package name, and it then passes that name. Which buttons show is
 * decided once, in init, from the apps installed at that moment.
 */
package com.lannotia.cromoterapia.ui.view.terapia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.lannotia.cromoterapia.R;

public class TerapiaFinView extends LinearLayout {

    /**
     * The listener is read at click time, so it may be set after construction; until then, clicks
     * do nothing.
     */
    private OnTerapiaFinListener onTerapiaFinListener;

    private AppCompatImageView backgroundFinTerapia;
    private AppCompatButton botonTerapiaSalir;
    private AppCompatImageView botonCompartirGeneral;
    private AppCompatImageView botonCompartirFacebook;
    private AppCompatImageView botonCompartirTwitter;
    private AppCompatImageView botonCompartirInstagram;
    private AppCompatImageView botonCompartirPinterest;



    public TerapiaFinView(Context context) {
        super(context);
        init(context, null);
    }

    public TerapiaFinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TerapiaFinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TerapiaFinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.layout_terapia_fin, this, true);

        backgroundFinTerapia = rootView.findViewById(R.id.backgroundFinTerapia);
        botonTerapiaSalir = rootView.findViewById(R.id.botonTerapiaSalir);
        botonTerapiaSalir.setOnClickListener(v -> {
            if (onTerapiaFinListener != null) {
                onTerapiaFinListener.onSalir();
            }
        });

        botonCompartirGeneral = rootView.findViewById(R.id.botonCompartirGeneral);
        botonCompartirFacebook = rootView.findViewById(R.id.botonCompartirFacebook);
        botonCompartirTwitter = rootView.findViewById(R.id.botonCompartirTwitter);
        botonCompartirInstagram = rootView.findViewById(R.id.botonCompartirInstagram);
        botonCompartirPinterest = rootView.findViewById(R.id.botonCompartirPinterest);

        botonCompartirGeneral.setOnClickListener(v -> {
            if (onTerapiaFinListener != null) {
                // null means the user chose no particular app to share with.
                onTerapiaFinListener.onCompartirTerapia(null);
            }
        });

        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry; GONE removes the button from the layout so the remaining ones close up.
        if (context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            botonCompartirFacebook.setVisibility(VISIBLE);
            botonCompartirFacebook.setOnClickListener(v -> {
                if (onTerapiaFinListener != null) {
                    onTerapiaFinListener.onCompartirTerapia("com.facebook.katana");
                }
            });

        } else {
            // No click listener is attached in this branch, so a hidden button never reports.
            botonCompartirFacebook.setVisibility(GONE);
        }

        if (context.getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
            botonCompartirTwitter.setVisibility(VISIBLE);
            botonCompartirTwitter.setOnClickListener(v -> {
                if (onTerapiaFinListener != null) {
                    onTerapiaFinListener.onCompartirTerapia("com.twitter.android");
                }
            });

        } else {
            botonCompartirTwitter.setVisibility(GONE);
        }

        if (context.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            botonCompartirInstagram.setVisibility(VISIBLE);
            botonCompartirInstagram.setOnClickListener(v -> {
                if (onTerapiaFinListener != null) {
                    onTerapiaFinListener.onCompartirTerapia("com.instagram.android");
                }
            });

        } else {
            botonCompartirInstagram.setVisibility(GONE);
        }

        if (context.getPackageManager().getLaunchIntentForPackage("com.pinterest") != null) {
            botonCompartirPinterest.setVisibility(VISIBLE);
            botonCompartirPinterest.setOnClickListener(v -> {
                if (onTerapiaFinListener != null) {
                    onTerapiaFinListener.onCompartirTerapia("com.pinterest");
                }
            });

        } else {
            botonCompartirPinterest.setVisibility(GONE);
        }
    }

    /**
     * The resource id is applied as given; the null check covers a layout without that image view.
     */
    public void setIdBackgroundFinTerapia(@DrawableRes int idBackgroundFinTerapia) {
        if (backgroundFinTerapia != null) {
            backgroundFinTerapia.setImageResource(idBackgroundFinTerapia);
        }
    }

    public void setOnTerapiaFinListener(OnTerapiaFinListener onTerapiaFinListener) {
        this.onTerapiaFinListener = onTerapiaFinListener;
    }

    public interface OnTerapiaFinListener {
        void onSalir();
        /**
         * appPackage is null for the general button, or the package name of the app whose button
         * was pressed.
         */
        void onCompartirTerapia(@Nullable String appPackage);
    }
}
