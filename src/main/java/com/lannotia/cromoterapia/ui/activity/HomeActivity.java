/*
 * Runs the app's home screen: a drawer whose header reflects the stored favourite colour, a list
 * of chakra colours, and a tip-of-the-day card with pull-to-refresh and a favourite button. Tip
 * loading is a chain over the shared consejoHoy field. refrescarConsejos downloads and stores new
 * tips, cargarConsejoDia picks today's tip by a date key, mostrarConsejoDelDiaAlternativo and
 * mostrarConsejoIntro are the fallbacks, and mostrarConsejoDelDia draws whichever tip was chosen.
 * Downloads run as background tasks whose callbacks continue the chain, and onDestroy cancels
 * them. VIEW links for a chakra or a tip are routed by onNewIntent, both at launch and later, and
 * the screen is reported to analytics and Firebase App Indexing.
 */
package com.lannotia.cromoterapia.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.android.core.manager.ManagerImageCache;
import com.lannotia.android.core.manager.ManagerStorageCore;
import com.lannotia.android.core.repository.conectividad.OnConectionListener;
import com.lannotia.android.core.ui.activity.AcercaDeActivity;
import com.lannotia.android.core.ui.activity.AyudaOnlineActivity;
import com.lannotia.android.core.ui.activity.ContactoActivity;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapia.repository.connection.consejos.ConsejoDelDiaJSON;
import com.lannotia.cromoterapia.repository.connection.consejos.ConsejosDiariosJSON;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.ui.activity.favoritos.FavoritoDetalleActivity;
import com.lannotia.cromoterapia.ui.activity.favoritos.FavoritosActivity;
import com.lannotia.cromoterapia.ui.activity.historial.HistorialActivity;
import com.lannotia.cromoterapia.ui.adapter.ItemColorAdapter;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Esta clase es la actividad principal de la aplicación mostrando los colores y el consejo del día.
 */

@SuppressLint("InflateParams")
public class HomeActivity extends AppCompatActivity {

    private Toolbar toolbarApp;
    private LinearLayout capaConsejos;
    private AppCompatImageView imagenConsejos;
    private View capaTextosConsejoDelDiaHome;
    private TextView tituloConsejoDelDiaHome;
    private TextView textoConsejoDelDiaHome;
    private TextView autorConsejoDelDiaHome;

    private SwipeRefreshLayout swipeRefreshConsejos;

    /**
     * The tip currently on the card, shared by the loading methods, the download callbacks and the
     * favourite button; it is also saved and restored across recreation, which lets the check
     * posted in onCreate skip the download.
     */
    private Consejo consejoHoy;
    private FloatingActionButton boton_marcar_favorito;
    private ItemColorAdapter colorAdapter;
    private DrawerLayout drawerLayout;
    private NavigationView navegacionMenu;
    /**
     * Drawer header view, inflated once by configurarNavMenuColorFavorito and reused on every
     * later call.
     */
    private View headerNavigationMenu;

    /**
     * Both download tasks are kept in fields so onDestroy can cancel whichever is still running;
     * starting a new one replaces the stored reference.
     */
    private ConsejoDelDiaJSON consejoDelDiaJSON;
    private ConsejosDiariosJSON consejosDiarios;

    /**
     * Binds the views, wires the drawer menu, the colour list and the pull-to-refresh, schedules
     * the tip check, then passes the launching intent to onNewIntent so a deep link also opens its
     * screen on a cold start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        this.toolbarApp                     = findViewById(R.id.toolbarApp);

        this.capaConsejos                   = findViewById(R.id.capaConsejos);
        this.imagenConsejos                 = findViewById(R.id.imagenConsejos);
        this.capaTextosConsejoDelDiaHome    = findViewById(R.id.capaTextosConsejoDelDiaHome);
        this.tituloConsejoDelDiaHome        = findViewById(R.id.tituloConsejoDelDiaHome);
        this.textoConsejoDelDiaHome         = findViewById(R.id.textoConsejoDelDiaHome);
        this.autorConsejoDelDiaHome         = findViewById(R.id.autorConsejoDelDiaHome);

        this.swipeRefreshConsejos           = findViewById(R.id.swipeRefreshConsejos);

        this.boton_marcar_favorito          = findViewById(R.id.boton_marcar_favorito);

        RecyclerView listaColores           = findViewById(R.id.listaColores);

        this.navegacionMenu                 = findViewById(R.id.navegacion_menu);
        this.drawerLayout                   = findViewById(R.id.capaMenuActivity);

        // Inflates the drawer header and fills it from the stored favourite colour before the
        // drawer can be opened.
        configurarNavMenuColorFavorito();
        this.navegacionMenu.setNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.navegacion_menu_favoritos:
                    startActivity(new Intent(HomeActivity.this, FavoritosActivity.class));
                    break;
                case R.id.navegacion_menu_historial:
                    startActivity(new Intent(HomeActivity.this, HistorialActivity.class));
                    break;
                case R.id.navegacion_menu_ayuda:
                    ManagerAnalitycs.trackPantalla(HomeActivity.this, "Ayuda");
                    startActivity(new Intent(HomeActivity.this, AyudaOnlineActivity.class));
                    break;
                case R.id.navegacion_menu_acerca_de:
                    ManagerAnalitycs.trackPantalla(HomeActivity.this, "Acerca de");
                    startActivity(new Intent(HomeActivity.this, AcercaDeActivity.class));
                    break;
                case R.id.navegacion_menu_contacto:
                    ManagerAnalitycs.trackPantalla(HomeActivity.this, "Contacto");
                    startActivity(new Intent(HomeActivity.this, ContactoActivity.class));
                    break;
            }

            // Every selection, including an id the switch doesn't handle, closes the drawer;
            // returning false tells NavigationView not to show the item as selected, since each
            // choice opens another screen.
            this.drawerLayout.closeDrawers();
            return false;
        });

        /* Menu-Drawer **/
        this.toolbarApp.setNavigationIcon(R.drawable.ic_menu);
        this.toolbarApp.setNavigationOnClickListener(view -> this.drawerLayout.openDrawer(GravityCompat.START));
        // Pads the top by the height UtilCromo reports for the status bar, so the toolbar's icons
        // sit below it.
        this.toolbarApp.setPadding(0, UtilCromo.getStatusBarHeight(this), 0, 0);

        /* LISTA COLORES **/
        this.colorAdapter = new ItemColorAdapter(this, UtilCromo.obtenerChakras(this));  //Obtenemos el arrayList de Objetos-ChakraInfo y se establece el Adapter
        listaColores.setLayoutManager(new LinearLayoutManager(this));
        listaColores.setAdapter(colorAdapter);

        /* SWIPE-REFRESH **/
        this.swipeRefreshConsejos.setColorSchemeResources(R.color.violeta, R.color.azul, R.color.verde, R.color.amarillo);
        this.swipeRefreshConsejos.setOnRefreshListener(this::refrescarConsejos);
        // The offsets scale 64 dp by the screen density: with density 2.0 they are -128 and 128
        // pixels, so the spinner starts hidden above the top and comes to rest 128 pixels down.
        this.swipeRefreshConsejos.setProgressViewOffset(
                false,
                -(int) (64 * this.getResources().getDisplayMetrics().density),
                (int) (64 * this.getResources().getDisplayMetrics().density));

        // Fija la toolbar dentro del CollapsingToolbarLayout, si existe en el layout.
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.main_collapsing);
        if (collapsingToolbarLayout != null) {
            // The toolbar gets a full-width layout with UtilCromo's toolbar height and is pinned,
            // so it stays in place while the rest of the header collapses.
            CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UtilCromo.getToolbarHeight(this));
            params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            this.toolbarApp.setLayoutParams(params);
            collapsingToolbarLayout.setCollapsedTitleTextColor(ActivityCompat.getColor(this, R.color.blanco_puro));
            collapsingToolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_condensed));
            // A transparent expanded title means the title only becomes visible once the bar has
            // collapsed.
            collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
            collapsingToolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_condensed));
        }

        AppBarLayout barLayout = findViewById(R.id.main_appbar);
        barLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Solo se permite refrescar con la cabecera totalmente desplegada
            swipeRefreshConsejos.setEnabled(verticalOffset == 0);
        });

        /* COMPROBACIÓN DEL CONSEJO DEL DÍA **/
        this.swipeRefreshConsejos.post(() -> {
            if (this.consejoHoy == null) {
                refrescarConsejos();
            } else {
                mostrarConsejoDelDia();
            }
        });


        /* FAB FAVORITOS **/
        this.boton_marcar_favorito.hide();
        this.boton_marcar_favorito.setOnClickListener(view -> marcaConsejoFavorito());

        onNewIntent(getIntent());
    }

    /**
     * Handles ACTION_VIEW links whose path has at least two segments: the first picks the kind of
     * target and the second its key; any other action, path or first segment does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // The intent argument is read, so a link delivered while the activity is alive opens
            // its own screen.
            String action = intent.getAction();
            String data = intent.getDataString();
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                // For a path /chakra/X the segments are [chakra, X]; a single segment such as
                // /chakra fails the size check and nothing opens.
                List<String> segmentos = Uri.parse(data).getPathSegments();
                if (segmentos != null && segmentos.size() > 1) {
                    switch (segmentos.get(0)) {
                        case "chakra":
                            String colorCode = segmentos.get(1);
                            if (!TextUtils.isEmpty(colorCode)) {
                                // A key with no matching chakra, or one whose colour name is
                                // empty, opens nothing.
                                ChakraInfo chakraInfo = UtilCromo.obtenerChakra(this, colorCode);
                                if (chakraInfo != null && !TextUtils.isEmpty(chakraInfo.getNombreColor())) {
                                    // irInfoColor reads the chakra from a view's tag, so a
                                    // detached View is built only to carry it.
                                    View view = new View(this);
                                    view.setTag(chakraInfo);
                                    irInfoColor(view);
                                }
                            }
                            break;
                        case "consejo":
                            String codigoConsejo = segmentos.get(1);
                            // A non-numeric key is an unknown code, which opens the favourites.
                            Consejo consejo = null;
                            try {
                                consejo = AppRepositorioData.getInstance(HomeActivity.this).getConsejo(Long.parseLong(codigoConsejo));
                            } catch (NumberFormatException ignored) {
                            }
                            // For /consejo/123 the lookup is for tip 123; only a tip in the OK
                            // state opens its detail, while a missing tip or one still awaiting
                            // download opens the favourites list.
                            if (consejo != null && Constantes.CONSEJO_ESTADO_OK.equals(consejo.getEstado())) {
                                Intent intentDetalle = new Intent(this, FavoritoDetalleActivity.class);
                                intentDetalle.putExtra(Constantes.EXTRA_CONSEJO, consejo);
                                startActivity(intentDetalle);
                            } else {
                                startActivity(new Intent(this, FavoritosActivity.class));
                            }
                            break;
                    }
                }
            }
        }

    }

    /**
     * Request code 1004 is the one used when the header image opens ColorFavoritoActivity; on
     * RESULT_OK the header is rebuilt from the newly stored favourite, and any other result leaves
     * it as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1004 == requestCode) {
            if (resultCode == RESULT_OK) {
                HomeActivity.this.configurarNavMenuColorFavorito();
            }
        }
    }

    /**
     * Saves the shown tip as a Serializable extra so a recreated activity can show it again
     * without downloading; nothing is saved before a tip has been loaded.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (consejoHoy != null) {
            outState.putSerializable(Constantes.EXTRA_CONSEJO, consejoHoy);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the saved tip into consejoHoy, which the check posted in onCreate then finds and
     * shows instead of calling refrescarConsejos.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey(Constantes.EXTRA_CONSEJO)){
            consejoHoy = (Consejo) savedInstanceState.getSerializable(Constantes.EXTRA_CONSEJO);
        }

    }

    /* MANEJO DEL MENU-DRAWER **/
    public void configurarNavMenuColorFavorito(){
        // Inflating only while the cached header is null matters: inflateHeaderView adds another
        // header on each call, and this method runs again after every favourite colour change.
        if (headerNavigationMenu == null) {
            this.headerNavigationMenu = this.navegacionMenu.inflateHeaderView(R.layout.layout_navegation_header);
        }

        LinearLayout capaHeader = headerNavigationMenu.findViewById(R.id.capaHeader);
        TextView nombreColorFavorito = headerNavigationMenu.findViewById(R.id.nombreColorFavorito);
        TextView nombreChakraFavorito = headerNavigationMenu.findViewById(R.id.nombreChakraFavorito);
        FloatingActionButton imagenColorFavorito = headerNavigationMenu.findViewById(R.id.imagenColorFavorito);

        // The listener is set again on every call, replacing the previous one; request code 1004
        // brings the result back to onActivityResult, which calls this method again.
        imagenColorFavorito.setOnClickListener(view -> {
            startActivityForResult(new Intent(HomeActivity.this, ColorFavoritoActivity.class), 1004);
            HomeActivity.this.drawerLayout.closeDrawers();
        });

        // When the stored key is empty, or matches no chakra, the header shows the default
        // background, the yin-yang icon and the prompt text.
        String claveColorFavorito = ManagerStorageCore.obtenerPreferenciaString(this, Constantes.PREFERENCIA_COLOR_FAVORITO);
        if (!"".equals(claveColorFavorito)) {
            ChakraInfo chakraInfo = UtilCromo.obtenerChakra(this, claveColorFavorito);
            if (chakraInfo != null) {
                StringBuilder builderChakra = new StringBuilder();
                // With order code 3 the line reads "3º CHAKRA: " followed by the chakra name; the
                // same code selects the header background.
                builderChakra.append(chakraInfo.getCodigoOrdenColor())
                        .append("º CHAKRA: ")
                        .append(chakraInfo.getNombreChakra());

                capaHeader.setBackgroundResource(UtilCromo.obtenerBackgroundNavigationHeader(chakraInfo.getCodigoOrdenColor()));
                nombreColorFavorito.setText(chakraInfo.getNombreColor());
                nombreChakraFavorito.setText(builderChakra);
                imagenColorFavorito.setImageResource(chakraInfo.getImagenChakra());
            } else {
                capaHeader.setBackgroundResource(R.drawable.background_header_nav);
                imagenColorFavorito.setImageResource(R.drawable.ic_ying_yang);
                nombreColorFavorito.setText(R.string.home_selecciona_color);
                nombreChakraFavorito.setText(R.string.app_name);
            }
        } else {
            capaHeader.setBackgroundResource(R.drawable.background_header_nav);
            imagenColorFavorito.setImageResource(R.drawable.ic_ying_yang);
            nombreColorFavorito.setText(R.string.home_selecciona_color);
            nombreChakraFavorito.setText(R.string.app_name);
        }

        // The white text colour is applied after the branches, so it holds for both the favourite
        // and the default header.
        nombreChakraFavorito.setTextColor(ActivityCompat.getColor(this, R.color.blanco_puro));
        nombreColorFavorito.setTextColor(ActivityCompat.getColor(this, R.color.blanco_puro));
    }

    /* FUNCIONES DEL CONSEJO DIARIO **/
    public void mostrarConsejoIntro(){
        // Last fallback when no tip can be found: shows the welcome title and intro text with the
        // default image, leaving the author line, the card's click listener and the favourite
        // button as they were.
        this.tituloConsejoDelDiaHome.setText(R.string.home_bienvenido);
        this.textoConsejoDelDiaHome.setText(R.string.home_intro);
        this.imagenConsejos.setImageResource(R.drawable.ic_back_consejos_default);
    }

    /**
     * Looks up today's tip by a numeric yyyyMMdd key: a tip stored as OK is shown directly, one
     * marked for download has its content fetched first, any other state leaves the card
     * unchanged, and a missing tip falls back to mostrarConsejoDelDiaAlternativo.
     */
    public void cargarConsejoDia(){
        /* Consejo del Día **/
        GregorianCalendar calendar = new GregorianCalendar();
        String claveConsejo = "";
        claveConsejo += calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added and single digits are padded: index 2
        // gives "03", while index 9 gives "10" with no padding.
        claveConsejo += (calendar.get(Calendar.MONTH) < 9)?("0" + (calendar.get(Calendar.MONTH) + 1)):((calendar.get(Calendar.MONTH) + 1) + "");
        // Day 5 becomes "05", so the fifth day of the third month yields a key ending in 0305,
        // which Long.parseLong turns into the code to look up.
        claveConsejo += (calendar.get(Calendar.DAY_OF_MONTH) < 10)?("0" + calendar.get(Calendar.DAY_OF_MONTH)):("" + calendar.get(Calendar.DAY_OF_MONTH));

        this.consejoHoy = AppRepositorioData.getInstance(HomeActivity.this).getConsejo(Long.parseLong(claveConsejo));
        if (consejoHoy != null) {
            if (consejoHoy.getEstado().equals(Constantes.CONSEJO_ESTADO_DESCARGAR)) {
                if (consejoDelDiaJSON != null) {
                    consejoDelDiaJSON = null;
                }

                this.consejoDelDiaJSON = new ConsejoDelDiaJSON(HomeActivity.this);
                consejoDelDiaJSON.setOnConectionListener(new OnConectionListener<Consejo, String>() {
                    @Override
                    public void onResultOk(Consejo entidad) {
                        // Carries the stored view count over to the downloaded copy before
                        // inserting it, so completing the content doesn't lose the count.
                        if (AppRepositorioData.getInstance(HomeActivity.this).existeConsejo(entidad.getCodigo())) {
                            Consejo consejoOld = AppRepositorioData.getInstance(HomeActivity.this).getConsejo(entidad.getCodigo());
                            if (consejoOld != null) {
                                entidad.setVistasConsejo(consejoOld.getVistasConsejo());
                            }
                        }

                        AppRepositorioData.getInstance(HomeActivity.this).insertConsejo(entidad);
                        HomeActivity.this.setConsejoHoy(entidad);
                        HomeActivity.this.mostrarConsejoDelDia();
                    }

                    @Override
                    public void onResultError(String entidad) {
                        // A failed download drops to the alternative tip rather than leaving the
                        // card empty.
                        HomeActivity.this.mostrarConsejoDelDiaAlternativo();
                    }
                });
                // executeOnExecutor with the thread pool executor lets this task run alongside
                // other background tasks instead of queueing behind them; the tip's code is its
                // single argument.
                consejoDelDiaJSON.executeOnExecutor(ConsejoDelDiaJSON.THREAD_POOL_EXECUTOR, consejoHoy.getCodigo());
            } else if (consejoHoy.getEstado().equals(Constantes.CONSEJO_ESTADO_OK)) {
                HomeActivity.this.mostrarConsejoDelDia();
            }
        } else {
            mostrarConsejoDelDiaAlternativo();
        }
    }

    /**
     * Fallback when today's key has no tip: takes the repository's alternative tip and completes
     * it by download when it is marked for download; a tip in any other state is shown as it
     * stands, and with no alternative the intro appears.
     */
    public void mostrarConsejoDelDiaAlternativo(){
        /* Consejo del Día **/
        this.consejoHoy = AppRepositorioData.getInstance(HomeActivity.this).getConsejoAlternativo();
        if (consejoHoy != null) {
            if (consejoHoy.getEstado().equals(Constantes.CONSEJO_ESTADO_DESCARGAR)) {
                this.consejoDelDiaJSON = new ConsejoDelDiaJSON(HomeActivity.this);
                consejoDelDiaJSON.setOnConectionListener(new OnConectionListener<Consejo, String>() {
                    @Override
                    public void onResultOk(Consejo entidad) {
                        // As in cargarConsejoDia, the stored view count survives the insert of the
                        // downloaded content.
                        if (AppRepositorioData.getInstance(HomeActivity.this).existeConsejo(entidad.getCodigo())) {
                            Consejo consejoOld = AppRepositorioData.getInstance(HomeActivity.this).getConsejo(entidad.getCodigo());
                            if (consejoOld != null) {
                                entidad.setVistasConsejo(consejoOld.getVistasConsejo());
                            }
                        }

                        AppRepositorioData.getInstance(HomeActivity.this).insertConsejo(entidad);
                        HomeActivity.this.setConsejoHoy(entidad);
                        HomeActivity.this.mostrarConsejoDelDia();
                    }

                    @Override
                    public void onResultError(String entidad) {
                        // Without a connection the placeholder can't be completed: the least
                        // viewed downloaded tip is shown instead, else the intro.
                        HomeActivity.this.consejoHoy = AppRepositorioData.getInstance(HomeActivity.this).getConsejoUltimo();
                        if (consejoHoy != null) mostrarConsejoDelDia(); else mostrarConsejoIntro();
                    }
                });
                consejoDelDiaJSON.executeOnExecutor(ConsejoDelDiaJSON.THREAD_POOL_EXECUTOR, consejoHoy.getCodigo());

            } else {
                HomeActivity.this.mostrarConsejoDelDia();
            }
        } else {
            mostrarConsejoIntro();
        }
    }

    /**
     * Draws consejoHoy on the card: empty title, text or author lines are hidden, a link makes the
     * card open it, the image falls back to the bundled default, and the favourite button gets the
     * matching icon, this tip as its tag, and is shown.
     */
    public void mostrarConsejoDelDia() {
        if (consejoHoy != null) {
            // The count goes up on every display, so redrawing a restored tip or reloading after a
            // pull-to-refresh also adds a view.
            consejoHoy.setVistasConsejo(consejoHoy.getVistasConsejo() + 1);
            AppRepositorioData.getInstance(HomeActivity.this).insertConsejo(consejoHoy);
        }

        this.capaTextosConsejoDelDiaHome.setVisibility(View.VISIBLE);

        if (!"".equals(consejoHoy.getTituloConsejo())) {
            this.tituloConsejoDelDiaHome.setVisibility(View.VISIBLE);
            this.tituloConsejoDelDiaHome.setText(consejoHoy.getTituloConsejo());
        }else{
            this.tituloConsejoDelDiaHome.setVisibility(View.GONE);
        }

        if (!"".equals(consejoHoy.getDescripcionConsejo())) {
            this.textoConsejoDelDiaHome.setVisibility(View.VISIBLE);
            this.textoConsejoDelDiaHome.setText(consejoHoy.getDescripcionConsejo());
        }else{
            this.textoConsejoDelDiaHome.setVisibility(View.GONE);
        }

        if (!"".equals(consejoHoy.getAutorConsejo())) {
            this.autorConsejoDelDiaHome.setVisibility(View.VISIBLE);
            this.autorConsejoDelDiaHome.setText(consejoHoy.getAutorConsejo());
        }else{
            this.autorConsejoDelDiaHome.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(consejoHoy.getEnlaceConsejo())) {
            // The listener reads consejoHoy at tap time; a tip without a link clears any listener
            // left by an earlier tip, so the card stops responding to taps.
            this.capaConsejos.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(consejoHoy.getEnlaceConsejo()))));
        } else {
            this.capaConsejos.setOnClickListener(null);
        }

        if (!"".equals(consejoHoy.getImagenConsejo())) {
            ManagerImageCache.loadImagen(this, Uri.parse(consejoHoy.getImagenConsejo()), new ManagerImageCache.ImageOptions().setImageView(imagenConsejos));
        } else {
            this.imagenConsejos.setImageResource(R.drawable.ic_back_consejos_default);
        }

        if (consejoHoy.getFavorito() == Consejo.FAV_SI) {
            this.boton_marcar_favorito.setImageResource(R.drawable.ic_favorito_checked);
        } else {
            this.boton_marcar_favorito.setImageResource(R.drawable.ic_favorito);
        }
        // The tag is how marcaConsejoFavorito finds the tip to toggle.
        this.boton_marcar_favorito.setTag(consejoHoy);
        this.boton_marcar_favorito.show();
    }

    /**
     * Shows the spinner and downloads the list of daily tips, storing only those whose code isn't
     * in the repository yet; on success and on error alike it hands over to cargarConsejoDia, so
     * the locally stored tip is still looked up offline.
     */
    private void refrescarConsejos() {
        this.swipeRefreshConsejos.setRefreshing(true);
        if (consejosDiarios != null) {
            consejosDiarios = null;
        }

        this.consejosDiarios = new ConsejosDiariosJSON(this);
        consejosDiarios.setOnConectionListener(new OnConectionListener<ArrayList<Consejo>,String>(){
            @Override
            public void onResultOk(ArrayList<Consejo> entidad) {
                for (Consejo consejo : entidad) {
                    // Existing rows are left untouched, keeping their view count and favourite
                    // mark.
                    if (!AppRepositorioData.getInstance(HomeActivity.this).existeConsejo(consejo.getCodigo())) {
                        AppRepositorioData.getInstance(HomeActivity.this).insertConsejo(consejo);
                    }
                }
                // The spinner stops before cargarConsejoDia starts, so it doesn't stay on through
                // any follow-up download of the tip's content.
                HomeActivity.this.swipeRefreshConsejos.setRefreshing(false);
                HomeActivity.this.cargarConsejoDia();
            }

            @Override
            public void onResultError(String entidad) {
                HomeActivity.this.swipeRefreshConsejos.setRefreshing(false);
                HomeActivity.this.cargarConsejoDia();
            }
        });
        // The (Void) cast passes one null element to the varargs parameter instead of a null
        // array.
        consejosDiarios.executeOnExecutor(ConsejosDiariosJSON.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Toggles the favourite mark on the tip tagged to the button, swaps the icon, adds or removes
     * the tip's Firebase App Indexing entry under a URL ending in its code, then stores the tip;
     * with no tag a toast reports that the tip didn't load.
     */
    public void marcaConsejoFavorito() {
        Consejo consejo = (Consejo) boton_marcar_favorito.getTag();

        if (consejo != null) {
            if (consejo.getFavorito() == Consejo.FAV_SI) {
                consejo.setFavorito(Consejo.FAV_NO);
                this.boton_marcar_favorito.setImageResource(R.drawable.ic_favorito);
                FirebaseAppIndex.getInstance().remove("http://app.example/consejo/" + consejo.getCodigo());
            } else {
                consejo.setFavorito(Consejo.FAV_SI);
                this.boton_marcar_favorito.setImageResource(R.drawable.ic_favorito_checked);
                FirebaseAppIndex.getInstance().update(getIndexable(consejo));
            }
            AppRepositorioData.getInstance(HomeActivity.this).insertConsejo(consejo);


        } else {
            Toast.makeText(this, "No se ha cargado el consejo correctamente.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a completed view action for the tip-of-the-day screen; onStart and onStop each build
     * a new one with the same values to start and end the user action.
     */
    private Action getAction() {
        return new Action.Builder(Action.Builder.VIEW_ACTION)
                .setObject(getResources().getString(R.string.home_consejo_dia), "http://app.example/consejo/", "http://app.example/consejo/")
                .setActionStatus(Action.Builder.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Builds the App Indexing entry for a favourite tip: the name is the description, with " - "
     * and the author appended when an author is present (description D and author A give "D - A"),
     * the description field holds the title, and the URL ends in the tip's code, matching the one
     * marcaConsejoFavorito removes.
     */
    public Indexable getIndexable(Consejo consejo) {
        String descripcion = consejo.getDescripcionConsejo();
        if (!TextUtils.isEmpty(consejo.getAutorConsejo())) {
            descripcion = descripcion + " - " + consejo.getAutorConsejo();
        }

        String titulo = consejo.getTituloConsejo();

        return new Indexable.Builder()
                .setName(descripcion)
                .setDescription(titulo)
                .setImage(consejo.getImagenConsejo())
                .setUrl("http://app.example/consejo/" + consejo.getCodigo())
                .build();
    }

    /**
     * Opens ColorInfoActivity with the ChakraInfo taken from the given view's tag as the colour
     * extra.
     */
    public void irInfoColor(View view) {
        ChakraInfo chakraInfo = (ChakraInfo) view.getTag();
        Intent intent = new Intent(this, ColorInfoActivity.class);
        intent.putExtra(Constantes.EXTRA_COLOR, chakraInfo);

        startActivity(intent);
    }

    /**
     * Opens ColoresActivity with no extras, whatever view triggered it.
     */
    public void irInfoColorPersonalizado(View view) {
        startActivity(new Intent(this, ColoresActivity.class));
    }

    /**
     * Runs on every return to the screen: checks the storage permissions, rebinds the colour list,
     * tracks the screen and starts the indexing action that onStop ends.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Above Lollipop (API 21), that is from API 22 on, both storage permissions are requested
        // together with code 1000 if either one is missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(HomeActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(HomeActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
            }
        }

        // Rebinds every row of the colour list each time the screen becomes visible again.
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
        }

        /* ANALITYCS **/
        //// Traking de pantalla
        ManagerAnalitycs.trackPantalla(this, "Home");

        /* Appindexing **/
        FirebaseUserActions.getInstance().start(getAction());
    }

    @Override
    protected void onStop() {
        // Ends the action begun in onStart before the activity stops.
        FirebaseUserActions.getInstance().end(getAction());

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The downloads end with the screen; a recreated one downloads again.
        if (consejosDiarios != null) {
            consejosDiarios.cancel(true);
        }
        if (consejoDelDiaJSON != null) {
            consejoDelDiaJSON.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Called by the download callbacks so the fetched tip becomes the current one before
     * mostrarConsejoDelDia draws it.
     */
    public void setConsejoHoy(Consejo consejoHoy) {
        this.consejoHoy = consejoHoy;
    }

    public Toolbar getToolbarApp() {
        return toolbarApp;
    }
}
