/*
 * Exercises the favourites list and detail screens against the AppRepositorioData instance. The
 * @Before method wipes every stored favourite and inserts two, codes 1 and 2, so each test starts
 * with exactly these favourites. The list test filters through the toolbar SearchView and removes
 * a row. The detail test opens tip 1 through EXTRA_CONSEJO.
 */
package com.lannotia.cromoterapia.ui.activity.favoritos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritosActivityTest {

    private AppRepositorioData repo;

    @Before
    public void guardaDosFavoritos() {
        Context ctx = RuntimeEnvironment.getApplication();
        // getInstance is used here instead of a fresh repository, so favourites left from earlier
        // are deleted first.
        repo = AppRepositorioData.getInstance(ctx);
        repo.deleteConsejo(repo.getConsejosFavoritos().toArray(new Consejo[0]));
        // Tip 2 has a null author; tip 1's author "Lao" is checked in the detail test.
        repo.insertConsejo(consejo(1, "Respira despacio", "Lao"), consejo(2, "Camina descalzo", null));
    }

    @Test
    public void listaBuscaYQuita() {
        FavoritosActivity activity = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        // Idles so the list has loaded before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = activity.findViewById(R.id.listaConsejosFavoritos);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.textoSinConsejosFavoritos).getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.toolbarApp);
        SearchView busqueda = (SearchView) toolbar.getMenu().findItem(R.id.busqueda_favoritos).getActionView();
        // Submitting "descalzo" matches only tip 2's description; the filter applies without an
        // idle, since the count is read straight away.
        busqueda.setQuery("descalzo", true);
        assertEquals(1, lista.getAdapter().getItemCount());
        busqueda.setQuery("nada", true);
        assertEquals(0, lista.getAdapter().getItemCount());
        // With no match, the search-specific empty text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textoSinConsejosFavoritosBusqueda).getVisibility());

        // The query is cleared without submitting before the search view is collapsed.
        busqueda.setQuery("", false);
        busqueda.setIconified(true); // cierra la busqueda: vuelve la lista entera
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lista.getAdapter().getItemCount());
        View primera = lista.findViewHolderForAdapterPosition(0).itemView;
        // The remove button's tag holds its row's Consejo, read before the click removes the row.
        long codigo = ((Consejo) primera.findViewById(R.id.botonQuitarConsejoFavorito).getTag()).getCodigo();
        primera.findViewById(R.id.botonQuitarConsejoFavorito).performClick();
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals(1, repo.getConsejosFavoritos().size());
        // The removal reaches the repository, not only the adapter.
        assertEquals(false, repo.isConsejoFavorito(codigo));
    }

    @Test
    public void detalleMuestraTextoYAutor() {
        // The Consejo read back from the repository travels as the EXTRA_CONSEJO extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoritoDetalleActivity.class)
                .putExtra(Constantes.EXTRA_CONSEJO, repo.getConsejo(1));
        FavoritoDetalleActivity activity = Robolectric.buildActivity(FavoritoDetalleActivity.class, intent).setup().get();
        // The description shows in textoConsejoDelDiaHome, the same id the home uses for its tip
        // text.
        assertEquals("Respira despacio", ((TextView) activity.findViewById(R.id.textoConsejoDelDiaHome)).getText().toString());
        assertEquals("Lao", ((TextView) activity.findViewById(R.id.autorConsejoDelDiaHome)).getText().toString());
    }

    /**
     * Builds a favourite in the OK state titled "Consejo" plus the code, with image and link URLs
     * built from the code.
     */
    private static Consejo consejo(long codigo, String texto, String autor) {
        Consejo c = new Consejo();
        c.setCodigo(codigo);
        c.setTituloConsejo("Consejo " + codigo);
        c.setDescripcionConsejo(texto);
        c.setAutorConsejo(autor);
        c.setImagenConsejo("https://tips.example/consejos/" + codigo + "/imagen.png");
        c.setEnlaceConsejo("https://tips.example/");
        c.setEstado(Constantes.CONSEJO_ESTADO_OK);
        c.setFavorito(Consejo.FAV_SI);
        return c;
    }
}
