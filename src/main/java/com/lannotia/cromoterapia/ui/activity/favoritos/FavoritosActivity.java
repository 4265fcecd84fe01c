/*
 * Lists the stored favourite Consejo items in a grid, and lets the user search, share one, open
 * its link or remove it. refrescarConsejosFavoritos reloads the favourites from
 * AppRepositorioData, toggles the empty-state labels and replaces the adapter data. It runs after
 * creation, after each removal and when the search view closes. The public View-taking handlers
 * each read their target Consejo from the clicked view's tag. A submitted search replaces the
 * adapter data directly until the search is closed.
 */
package com.lannotia.cromoterapia.ui.activity.favoritos;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.ui.adapter.ItemConsejoFavoritoAdapter;
import com.lannotia.cromoterapiacore.model.Consejo;

import java.util.ArrayList;

public class FavoritosActivity extends AppCompatActivity {
    /**
     * Shown when there are no favourites at all. The other label is shown only when a submitted
     * search returns nothing, and the code never makes both visible at once.
     */
    private TextView textoSinConsejosFavoritos;
    private TextView textoSinConsejosFavoritosBusqueda;
    private ItemConsejoFavoritoAdapter adapterConsejos;
    /**
     * Starts at 1 but is replaced from the integer resource before the layout manager and the
     * spacing decoration use it. It is a divisor in getItemOffsets, so it must not be zero.
     */
    private int columnasConsejos = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);

        Toolbar toolbar = findViewById(R.id.toolbarApp);
        RecyclerView listaConsejos = findViewById(R.id.listaConsejosFavoritos);
        textoSinConsejosFavoritos = findViewById(R.id.textoSinConsejosFavoritos);
        textoSinConsejosFavoritosBusqueda = findViewById(R.id.textoSinConsejosFavoritosBusqueda);

        toolbar.setTitle(R.string.title_favoritos);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setNavigationIcon(R.drawable.ic_menu_up);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(v -> finish());

        // The adapter starts with an empty list; refrescarConsejosFavoritos at the end of onCreate
        // loads the real data.
        adapterConsejos = new ItemConsejoFavoritoAdapter(this, new ArrayList<>());
        columnasConsejos = getResources().getInteger(R.integer.consejos_favoritos_fila);
        listaConsejos.setLayoutManager(new GridLayoutManager(this, columnasConsejos));
        listaConsejos.setAdapter(adapterConsejos);

        listaConsejos.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Spreads the spacing so every item gets the same total horizontal inset and the
                // gaps between columns match the outer margins. With 2 columns and spacing 16,
                // column 0 gets left 16 and right 8, and column 1 gets left 8 and right 16, so the
                // middle gap is 8+8=16. Only the first row gets top spacing while every row gets
                // bottom spacing, so vertical gaps are also one spacing wide.
                int position = parent.getChildAdapterPosition(view);
                int spacing = getResources().getDimensionPixelSize(R.dimen.margin_horizontal);

                if (position >= 0) {
                    int column = position % columnasConsejos;
                    outRect.left = spacing - column * spacing / columnasConsejos;
                    outRect.right = (column + 1) * spacing / columnasConsejos;

                    if (position < columnasConsejos) {
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing;
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }

            }
        });

        refrescarConsejosFavoritos();

    }

    @Override
    protected void onStart() {
        super.onStart();
        ManagerAnalitycs.trackPantalla(this, "Favoritos");
    }

    /**
     * The clicked view's tag must hold a non-null Consejo, because its description is read without
     * a check. The shared text has the same layout as on the detail screen: description, then
     * author or app name, then the fixed share link, separated by blank lines.
     */
    public void irCompartirRedesSociales(View v) {
        Consejo consejoElegido = (Consejo) v.getTag();

        StringBuilder textoCompartir = new StringBuilder().append(consejoElegido.getDescripcionConsejo())
                .append("\n\n");
        if (consejoElegido.getAutorConsejo() != null && !"".equals(consejoElegido.getAutorConsejo())) {
            textoCompartir.append(consejoElegido.getAutorConsejo()).append("\n\n");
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

    /**
     * Opens the Consejo's link with ACTION_VIEW. The tag must hold a Consejo whose link can be
     * parsed.
     */
    public void irEnlace(View v) {
        Consejo consejoElegido = (Consejo) v.getTag();

        Intent actionView = new Intent(Intent.ACTION_VIEW, Uri.parse(consejoElegido.getEnlaceConsejo()));
        startActivity(actionView);
    }

    /**
     * Deletes before refreshing so that the reloaded list no longer contains the removed item. The
     * index removal builds its deep link key from the Consejo's codigo.
     */
    public void quitarFavorito(View v) {
        Consejo consejoElegido = (Consejo) v.getTag();

        if (consejoElegido != null) {
            AppRepositorioData.getInstance(this).deleteConsejo(consejoElegido);

            refrescarConsejosFavoritos();

            //borramos de la indexacion local de google el deeplink
            // Remove from index a deep link URL passed in as a string
            FirebaseAppIndex.getInstance().remove("http://app.example/consejo/" + consejoElegido.getCodigo());
        }
    }

    /**
     * An empty result shows the no-favourites label. In both branches the search-empty label is
     * hidden, which clears any state left by a previous search.
     */
    private void refrescarConsejosFavoritos() {

        ArrayList<Consejo> listConsejos = AppRepositorioData.getInstance(this).getConsejosFavoritos();

        if (listConsejos.size() != 0) {
            textoSinConsejosFavoritos.setVisibility(View.GONE);
            textoSinConsejosFavoritosBusqueda.setVisibility(View.GONE);
        } else {
            textoSinConsejosFavoritos.setVisibility(View.VISIBLE);
            textoSinConsejosFavoritosBusqueda.setVisibility(View.GONE);
        }

        adapterConsejos.setConsejos(listConsejos);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item's action view is optional: without it the menu still inflates.
        // Searchable info is attached only when the SearchManager service is available.
        getMenuInflater().inflate(R.menu.menu_favoritos, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.busqueda_favoritos);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        if (searchView != null) {
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Search runs only on submit, since onQueryTextChange does nothing. The
                    // adapter is emptied before the results are set, and returning false keeps the
                    // SearchView's default submit handling.
                    ArrayList<Consejo> listConsejos = AppRepositorioData.getInstance(FavoritosActivity.this).getConsejosBuscar(query);
                    adapterConsejos.setConsejos(new ArrayList<>());
                    if (listConsejos.size() != 0) {
                        textoSinConsejosFavoritos.setVisibility(View.GONE);
                        textoSinConsejosFavoritosBusqueda.setVisibility(View.GONE);
                    } else {
                        textoSinConsejosFavoritos.setVisibility(View.GONE);
                        textoSinConsejosFavoritosBusqueda.setVisibility(View.VISIBLE);
                    }

                    adapterConsejos.setConsejos(listConsejos);

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

            // Closing the search view reloads the full favourites list and resets both labels.
            // Returning false lets the SearchView carry out its normal close.
            searchView.setOnCloseListener(() -> {
                refrescarConsejosFavoritos();
                return false;
            });
        }
        // Returning true makes the inflated menu visible.
        return true;
    }



}
