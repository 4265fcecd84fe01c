/*
 * Shows the full detail of one Consejo passed in the launching Intent, and lets the user open its
 * link or share it as plain text. onCreate reads the Serializable extra under
 * Constantes.EXTRA_CONSEJO into consejoDetalle, and closes the screen if the extra is absent or
 * null. Otherwise it fills the collapsing toolbar, image, text, author and link button from it.
 * irCompartirRedesSociales later reads the same field, so it does nothing if onCreate never stored
 * a Consejo.
 */
package com.lannotia.cromoterapia.ui.activity.favoritos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lannotia.android.core.manager.ManagerImageCache;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

public class FavoritoDetalleActivity extends AppCompatActivity {

    /**
     * Set only in onCreate from the Intent extra, and stays null when the screen finishes early,
     * which irCompartirRedesSociales checks before sharing.
     */
    private Consejo consejoDetalle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorito_detalle);

        Toolbar toolbar = findViewById(R.id.toolbarApp);
        AppCompatImageView imagen = findViewById(R.id.imagenConsejos);
        TextView textoConsejo = findViewById(R.id.textoConsejoDelDiaHome);
        TextView autorConsejo = findViewById(R.id.autorConsejoDelDiaHome);
        Button button = findViewById(R.id.linkConsejoDelDiaHome);

        // All three checks must pass before getSerializable is called; any missing piece falls to
        // the final else, which finishes the activity without filling any view.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(Constantes.EXTRA_CONSEJO)) {

            consejoDetalle = (Consejo) getIntent().getExtras().getSerializable(Constantes.EXTRA_CONSEJO);

            if (consejoDetalle != null) {

                // A null or empty title falls back to the generic string resource, so the toolbar
                // title is never blank.
                if (!TextUtils.isEmpty(consejoDetalle.getTituloConsejo())){
                    toolbar.setTitle(consejoDetalle.getTituloConsejo());
                }else{
                    toolbar.setTitle(R.string.home_consejo_dia);
                }

                toolbar.setNavigationIcon(R.drawable.ic_menu_up);
                toolbar.setNavigationOnClickListener(v -> finish());

                // Top padding equal to the status bar height keeps the toolbar content clear of
                // the status bar. The replacement LayoutParams then set its height and pin it, so
                // it stays in place while the CollapsingToolbarLayout collapses.
                toolbar.setPadding(0, UtilCromo.getStatusBarHeight(this) , 0, 0);

                CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        UtilCromo.getToolbarHeight(this));

                layoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);

                toolbar.setLayoutParams(layoutParams);

                ManagerImageCache.loadImagen(this, Uri.parse(consejoDetalle.getImagenConsejo()), new ManagerImageCache.ImageOptions().setImageView(imagen));

                CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.main_collapsing);

                collapsingToolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_condensed));
                collapsingToolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_condensed));

                textoConsejo.setText(consejoDetalle.getDescripcionConsejo());

                // With no author the line is hidden entirely rather than shown empty.
                if (!TextUtils.isEmpty(consejoDetalle.getAutorConsejo())) {
                    autorConsejo.setText(consejoDetalle.getAutorConsejo());
                    autorConsejo.setVisibility(View.VISIBLE);
                } else {
                    autorConsejo.setVisibility(View.GONE);
                }

                // The link is read again from consejoDetalle at click time. With no link the
                // button is hidden and any earlier listener is cleared.
                if (!TextUtils.isEmpty(consejoDetalle.getEnlaceConsejo())) {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(v -> {
                        Intent actionView = new Intent(Intent.ACTION_VIEW, Uri.parse(consejoDetalle.getEnlaceConsejo()));
                        startActivity(actionView);
                    });
                } else {
                    button.setVisibility(View.GONE);
                    button.setOnClickListener(null);
                }

            } else {
                finish();
            }

        } else {
            finish();
        }
    }


    /**
     * Builds the shared text as the description, a blank line, the author (or the app name when
     * the author is null or empty), a blank line, one more newline, and then a fixed share link.
     * For example, description "A" and author "B" give "A\n\nB\n\n\n" followed by the link. The
     * chooser offers every app that accepts ACTION_SEND with text/plain.
     */
    public void irCompartirRedesSociales(View v) {
        if (consejoDetalle != null) {
            StringBuilder textoCompartir = new StringBuilder().append(consejoDetalle.getDescripcionConsejo())
                    .append("\n\n");
            if (consejoDetalle.getAutorConsejo() != null && !"".equals(consejoDetalle.getAutorConsejo())) {
                textoCompartir.append(consejoDetalle.getAutorConsejo()).append("\n\n");
            } else {
                textoCompartir.append(getResources().getString(R.string.app_name)).append("\n\n");
            }
            textoCompartir.append("\n").append("http://link.example/share");

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.home_consejo_dia) + " - " + getResources().getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, textoCompartir.toString());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.terapia_pregunta_compartir)));
        }
    }


}
