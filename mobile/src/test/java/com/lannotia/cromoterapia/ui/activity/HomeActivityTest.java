/*
 * Drives HomeActivity with no tips server running. It covers the chakra list and its taps, each
 * menu entry, the favourite-colour selector round trip, and view links under /chakra/ and
 * /consejo/. Each test starts from a fresh repository with storage permissions already granted and
 * builds the home with an optional intent. It then checks which activity was launched by reading
 * Robolectric's queue of started intents. Because siguiente and getNextStartedActivity take
 * intents off that queue, each check sees only what the preceding action started.
 */
package com.lannotia.cromoterapia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lannotia.android.core.ui.activity.AcercaDeActivity;
import com.lannotia.android.core.ui.activity.AyudaOnlineActivity;
import com.lannotia.android.core.ui.activity.ContactoActivity;
import com.lannotia.cromoterapia.PhoneLauncher;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.repository.room.AppRepositorioDataTest;
import com.lannotia.cromoterapia.ui.activity.favoritos.FavoritoDetalleActivity;
import com.lannotia.cromoterapia.ui.activity.favoritos.FavoritosActivity;
import com.lannotia.cromoterapia.ui.activity.historial.HistorialActivity;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The phone's start, with no stand-in server running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeActivityTest {

    private AppRepositorioData repositorio;

    @Before
    public void setUp() throws Exception {
        // The tests insert into this repository, and the first test expects it to hold no tip.
        repositorio = AppRepositorioDataTest.nuevoRepositorio();
        // the storage permissions that the home asks for on start, as the user grants them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static HomeActivity home(Intent intent) {
        // A null intent builds the home as a plain launch; a VIEW intent makes it handle a link
        // during setup.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static Class<?> siguiente(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so two calls never see the same
        // start; null means nothing was started since the last call.
        Intent iniciada = shadowOf(activity).getNextStartedActivity();
        return iniciada == null ? null : classOf(iniciada);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Works only for explicit intents; an intent without a component throws
            // NullPointerException here.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    @Test
    public void muestraLosSieteChakrasYLaSesionPersonalizada() throws Exception {
        HomeActivity home = home(null);
        PhoneLauncher.esperar(500);
        RecyclerView lista = home.findViewById(R.id.listaColores);
        // Eight rows: the seven chakras plus the custom session. The child count matches only
        // because the tall w360dp-h2000dp screen lays every row out at once.
        assertEquals(8, lista.getAdapter().getItemCount());
        assertEquals(8, lista.getChildCount());

        // The first row carries the chakra with order code "7" in EXTRA_COLOR.
        lista.getChildAt(0).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(ColorInfoActivity.class, classOf(info));
        assertEquals("7", ((ChakraInfo) info.getParcelableExtra(Constantes.EXTRA_COLOR)).getCodigoOrdenColor());

        // The eighth row, index 7, is the custom session and opens ColoresActivity.
        lista.getChildAt(7).performClick();
        assertEquals(ColoresActivity.class, siguiente(home));

        // no tip stored and no server: the intro
        assertEquals(home.getString(R.string.home_bienvenido),
                ((TextView) home.findViewById(R.id.tituloConsejoDelDiaHome)).getText().toString());
    }

    @Test
    public void cadaEntradaDelMenuAbreSuPantalla() {
        HomeActivity home = home(null);
        NavigationView menu = home.findViewById(R.id.navegacion_menu);
        // ids and pantallas are parallel arrays: the entry at index i must open the screen at the
        // same index, so both must change together.
        int[] ids = {R.id.navegacion_menu_favoritos, R.id.navegacion_menu_historial, R.id.navegacion_menu_ayuda,
                R.id.navegacion_menu_acerca_de, R.id.navegacion_menu_contacto};
        Class<?>[] pantallas = {FavoritosActivity.class, HistorialActivity.class, AyudaOnlineActivity.class,
                AcercaDeActivity.class, ContactoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // performIdentifierAction runs the menu's selection handling as a tap would; siguiente
            // then consumes the started intent, so each entry is checked alone.
            menu.getMenu().performIdentifierAction(ids[i], 0);
            assertEquals(pantallas[i], siguiente(home));
        }
    }

    @Test
    public void elColorFavoritoElegidoSeMuestraEnLaCabecera() {
        HomeActivity home = home(null);
        NavigationView menu = home.findViewById(R.id.navegacion_menu);
        menu.getHeaderView(0).findViewById(R.id.imagenColorFavorito).performClick();
        Intent pedido = shadowOf(home).getNextStartedActivity();
        assertEquals(ColorFavoritoActivity.class, classOf(pedido));

        // The selector is built from the very intent the home started, so it sees whatever extras
        // the home passed.
        ColorFavoritoActivity selector = Robolectric.buildActivity(ColorFavoritoActivity.class, pedido).setup().get();
        // the third button is the third colour of the list: "5", blue
        ((LinearLayout) selector.findViewById(R.id.listaColoresFavorito)).getChildAt(2).performClick();
        // Picking a colour closes the selector with RESULT_OK.
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());

        // The result is handed back with null data, so the header has to take the chosen colour
        // from somewhere other than the result intent.
        shadowOf(home).receiveResult(pedido, Activity.RESULT_OK, null);
        TextView nombre = menu.getHeaderView(0).findViewById(R.id.nombreColorFavorito);
        assertEquals(home.getString(R.string.azul_nombre_color), nombre.getText().toString());
    }

    @Test
    public void enlacesAbrenColorConsejoOFavoritos() {
        HomeActivity home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/chakra/3")));
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(ColorInfoActivity.class, classOf(info));
        // The number after /chakra/ becomes the order code of the ChakraInfo passed on.
        assertEquals("3", ((ChakraInfo) info.getParcelableExtra(Constantes.EXTRA_COLOR)).getCodigoOrdenColor());

        // A stored tip with this code lets the /consejo/ link resolve to the detail screen with
        // that tip as EXTRA_CONSEJO.
        repositorio.insertConsejo(AppRepositorioDataTest.consejo(20260105, "Agua", 1, "O", 1));
        home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/consejo/20260105")));
        Intent detalle = shadowOf(home).getNextStartedActivity();
        assertEquals(FavoritoDetalleActivity.class, classOf(detalle));
        assertEquals("Agua", ((Consejo) detalle.getSerializableExtra(Constantes.EXTRA_CONSEJO)).getTituloConsejo());

        // A code with no stored tip and a segment that is not a number both fall back to
        // FavoritosActivity.
        home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/consejo/1")));
        assertEquals(FavoritosActivity.class, siguiente(home));
        home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/consejo/agua")));
        assertEquals(FavoritosActivity.class, siguiente(home));

        // a link that reaches the home already open
        ActivityController<HomeActivity> abierta = Robolectric.buildActivity(HomeActivity.class, null).setup();
        // newIntent delivers the link to the running activity, which must launch ColorInfoActivity
        // without being rebuilt.
        abierta.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/chakra/5")));
        info = shadowOf(abierta.get()).getNextStartedActivity();
        assertEquals("5", ((ChakraInfo) info.getParcelableExtra(Constantes.EXTRA_COLOR)).getCodigoOrdenColor());
    }
}
