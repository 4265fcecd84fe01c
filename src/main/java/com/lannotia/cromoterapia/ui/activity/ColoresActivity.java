/*
 * Builds a custom therapy session from three inputs: colors toggled in a SelectorColorZenView, a
 * number of minutes set with plus and minus buttons, and an audio page chosen in a ViewPager.
 * iniciarTerapia checks these inputs, splits the total time equally among the chosen colors as
 * TerapiaSegmento entries, and starts TerapiaActivity with the resulting Terapia.
 * codColoresSeleccionados mirrors which colors the selector shows as highlighted, so every change
 * to the selection updates both. The minutes, the chosen codes and a sound Uri picked through
 * onActivityResult are saved in onSaveInstanceState and put back in onRestoreInstanceState. The
 * Uri is used only when the last audio page is chosen.
 */
package com.lannotia.cromoterapia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lannotia.android.core.manager.ManagerAnalitycs;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapia.ui.adapter.viewpager.audio.AudioPagerAdapter;
import com.lannotia.cromoterapia.ui.view.SelectorColorZenView;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaAudio;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaSegmento;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity gestiona la selección de colores, la duración de la sesión de terapia y el audio
 */
public class ColoresActivity extends AppCompatActivity {

    /**
     * Each child's tag holds a ChakraInfo, and the click listener reads it back to learn which
     * color was tapped.
     */
    private SelectorColorZenView selectorColoresChackras;
    private FloatingActionButton iniciarSesion;
    private ImageButton menosMinutos;
    private TextView tiempoTerapia;
    private ImageButton masMinutos;
    private ViewPager carruselAudio;
    private TabLayout tabCarruselaudio;
    private AudioPagerAdapter audioPagerAdapter;
    private Button botonSeleccionarTodos;

    /**
     * Minutes chosen by the user. The minus button keeps it from going below zero, and zero blocks
     * starting a session.
     */
    private long minutosTerapia = 0;
    /**
     * Color codes as strings, with no duplicates. iniciarTerapia only recognizes the codes "1" to
     * "7", and it builds segments in code order, not in the order the colors were chosen.
     */
    private ArrayList<String> codColoresSeleccionados = new ArrayList<>();
    /**
     * Set from the sound picker result and restored after recreation; it is read only for audio
     * page 6.
     */
    private Uri soundUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colores);


        Toolbar toolbar = findViewById(R.id.toolbarApp);
        selectorColoresChackras = findViewById(R.id.selectorColoresChackras);
        iniciarSesion = findViewById(R.id.iniciarSesion);
        menosMinutos = findViewById(R.id.menosMinutos);
        tiempoTerapia = findViewById(R.id.tiempoTerapia);
        masMinutos = findViewById(R.id.masMinutos);
        carruselAudio = findViewById(R.id.carruselAudio);
        tabCarruselaudio = findViewById(R.id.tabCarruselaudio);
        botonSeleccionarTodos = findViewById(R.id.botonSeleccionarTodos);

        // Ajustamos toolbar
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setTitle(R.string.title_terapia_pesonalizada);
        toolbar.setNavigationIcon(R.drawable.ic_menu_up);
        toolbar.setNavigationOnClickListener(vista -> finish());

        // Ajustamos el padding superior a la altura de la barra de estado
        toolbar.setPadding(0, UtilCromo.getStatusBarHeight(this),
                0, 0);

        // The collapsed-title styling and the pinned toolbar height are applied only when the
        // layout contains this view.
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.main_collapsing);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setCollapsedTitleTextColor(ActivityCompat.getColor(this, R.color.blanco_puro));
            collapsingToolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_condensed));
            collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
            collapsingToolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_condensed));


            // Ponemos el minimo del toolbar de colapsable
            CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UtilCromo.getToolbarHeight(this));
            // Pin mode keeps the toolbar fixed at getToolbarHeight while the header collapses
            // behind it.
            layoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            toolbar.setLayoutParams(layoutParams);
        }


        // Mostramos los colores del selector
        selectorColoresChackras.setColores(UtilCromo.obtenerChakras(this));
        selectorColoresChackras.setBackgroundColor(ActivityCompat.getColor(this,
                UtilCromo.obtenerColorClaro(null)));

        // Tapping a color toggles it. The selector's highlight and codColoresSeleccionados change
        // together, so the list always matches what is shown.
        selectorColoresChackras.setOnClickListener(vista -> {
            ChakraInfo chakraInfo = (ChakraInfo) vista.getTag();
            if (chakraInfo != null) {

                if (selectorColoresChackras.isSeleccionadoColor(chakraInfo.getCodigoOrdenColor())) {
                    // Ya estaba seleccionado lo quitamos
                    selectorColoresChackras.setColorSeleccionado(chakraInfo.getCodigoOrdenColor(), false);
                    // Uses ArrayList.remove(Object), which removes the first element equal to this
                    // code string.
                    codColoresSeleccionados.remove(chakraInfo.getCodigoOrdenColor());
                } else {
                    selectorColoresChackras.setColorSeleccionado(chakraInfo.getCodigoOrdenColor(), true);

                    // The contains check blocks duplicates. A repeated code would inflate the size
                    // that iniciarTerapia divides the duration by.
                    if (!codColoresSeleccionados.contains(chakraInfo.getCodigoOrdenColor())) {
                        codColoresSeleccionados.add(chakraInfo.getCodigoOrdenColor());
                    }

                }
            }
        });

        iniciarSesion.setOnClickListener(vista -> iniciarTerapia());

        masMinutos.setOnClickListener(vista -> {
            minutosTerapia++;
            actualizarTiempo();
        });

        menosMinutos.setOnClickListener(vista -> {
            minutosTerapia--;
            // Clamps at zero, so repeated presses at 0 keep it at 0.
            if (minutosTerapia <= 0) {
                minutosTerapia = 0;
            }

            actualizarTiempo();
        });

        // Seteamos el adaptador de audios
        audioPagerAdapter = new AudioPagerAdapter(this, getSupportFragmentManager());
        carruselAudio.setAdapter(audioPagerAdapter);
        tabCarruselaudio.setupWithViewPager(carruselAudio);
        tabCarruselaudio.setTabRippleColorResource(R.color.colorPrimaryDark);

        botonSeleccionarTodos.setOnClickListener(vista -> {
            // The button toggles: if every color is already selected it clears them all, otherwise
            // it selects them all.
            boolean seleccionarTodos = !selectorColoresChackras.isTodosSeleccionados();

            // Cleared first so the list is rebuilt from scratch; appending to the old contents
            // would create duplicates.
            codColoresSeleccionados.clear();

            for (ChakraInfo chakraInfo : UtilCromo.obtenerChakras(this)) {
                selectorColoresChackras.setColorSeleccionado(chakraInfo.getCodigoOrdenColor(), seleccionarTodos);

                if (seleccionarTodos) {
                    codColoresSeleccionados.add(chakraInfo.getCodigoOrdenColor());
                }
            }
        });


        // Volvemos arriba el scroll secundario
        NestedScrollView scrollColor = findViewById(R.id.scrollColor);
        if (scrollColor != null) {
            // post delays the scroll until after the first layout pass, when the scroll view has
            // its real size and scrolling to the top takes effect.
            scrollColor.post(() ->
                    findViewById(R.id.scrollColor).scrollTo(0, 0)
            );
        }
    }

    /**
     * Inicializamos el objeto {@link Terapia} y en base a esto vamos calcular
     * el tiempo de cada segmento para cada color.
     */
    public void iniciarTerapia() {

        // The time is checked before the colors, so with neither set only the time warning
        // appears.
        if (minutosTerapia == 0) {
            Toast.makeText(this, R.string.color_aviso_tiempo, Toast.LENGTH_SHORT).show();
        } else if (codColoresSeleccionados.size() == 0) {
            Toast.makeText(this, R.string.color_aviso_no_color, Toast.LENGTH_SHORT).show();
        } else {
            // Enviar metrica Analytics
            ManagerAnalitycs.trackAccion(this, "iniciar_terapia", new HashMap<>());

            // Converts minutes to milliseconds, for example 10 minutes becomes 600000. With 3
            // colors each gets 200000. Integer division drops any remainder: 1 minute over 7
            // colors gives 8571 ms each, 59997 ms in all, while the Terapia duration stays 60000.
            long duracionTerapia = minutosTerapia * 60 * 1000;
            long tiempoColor = duracionTerapia / codColoresSeleccionados.size();
            ArrayList<TerapiaSegmento> segmentos = new ArrayList<>();

            // Index 0 to 6 matches code "1" to "7", and setChakra receives the zero-based index.
            // Any code outside that range is never matched and gets no segment.
            for (int indice = 0; indice < 7; indice++) {

                if (codColoresSeleccionados.contains(String.valueOf(indice + 1))) {
                    TerapiaSegmento segmento = new TerapiaSegmento();

                    segmento.setOrder(0);
                    segmento.setChakra(indice);
                    segmento.setDuracion(tiempoColor);

                    segmentos.add(segmento);
                }
            }

            // Page 0 matches no case, so no audio is attached. Pages 1 to 5 use bundled raw
            // sounds. Page 6 uses resource -1 with the custom Uri string, or null if nothing was
            // picked.
            TerapiaAudio terapiaAudio = null;

            switch (carruselAudio.getCurrentItem()) {
                case 1:
                    terapiaAudio = new TerapiaAudio(R.raw.zen_bell, null);
                    break;
                case 2:
                    terapiaAudio = new TerapiaAudio(R.raw.zen_buda, null);
                    break;
                case 3:
                    terapiaAudio = new TerapiaAudio(R.raw.zen_lake, null);
                    break;
                case 4:
                    terapiaAudio = new TerapiaAudio(R.raw.zen_storm, null);
                    break;
                case 5:
                    terapiaAudio = new TerapiaAudio(R.raw.zen_sea, null);
                    break;
                case 6:
                    terapiaAudio = new TerapiaAudio(-1, soundUri != null ? soundUri.toString() : null);
                    break;
            }

            Terapia terapia = new Terapia();
            // Records the wall-clock start in milliseconds, together with the total duration.
            terapia.setTiempoInicio(System.currentTimeMillis());
            terapia.setSegmentos(segmentos);
            terapia.setDuracion(duracionTerapia);
            terapia.setTerapiaAudio(terapiaAudio);

            Intent intent = new Intent(this, TerapiaActivity.class);
            intent.putExtra(Constantes.EXTRA_TERAPIA, terapia);
            startActivity(intent);
        }
    }

    /**
     * Mostramos en la vista el tiempo de terapia
     */
    private void actualizarTiempo() {
        // Pads to at least two digits with the device locale, so 5 shows as "05" and 120 as "120".
        tiempoTerapia.setText(String.format(Locale.getDefault(), "%02d", minutosTerapia));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the zen sound request with RESULT_OK is handled. Any other result leaves the
        // current soundUri and the adapter as they were.
        if (requestCode == Constantes.REQUEST_CARGA_SONIDO_ZEN) {
            // Si viene con resultado
            if (resultCode == Activity.RESULT_OK) {
                soundUri = data.getData();
                audioPagerAdapter.setAudioPersonalizado(soundUri);
                Log.v(Constantes.TAG, "Uri path: " + soundUri);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Guardamos nuestro estado
        outState.putStringArrayList(Constantes.EXTRA_COLOR, codColoresSeleccionados);
        outState.putLong(Constantes.EXTRA_DURACION, minutosTerapia);
        outState.putBoolean(Constantes.EXTRA_ON_RESTORE, true);
        outState.putParcelable(Constantes.EXTRA_TIPO_AUDIO, soundUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so the selector already exists and can be
        // highlighted again from the restored codes. The restored list replaces the field, and a
        // null result leaves no codes to redraw.
        if (savedInstanceState.containsKey(Constantes.EXTRA_COLOR)) {

            codColoresSeleccionados = savedInstanceState.getStringArrayList(Constantes.EXTRA_COLOR);

            if (codColoresSeleccionados != null) {
                for (String cod : codColoresSeleccionados) {
                    selectorColoresChackras.setColorSeleccionado(cod, true);
                }
            }
        }

        if (savedInstanceState.containsKey(Constantes.EXTRA_DURACION)) {
            minutosTerapia = savedInstanceState.getLong(Constantes.EXTRA_DURACION);
            // Redraws the minutes label, because onCreate does not set it from the field.
            actualizarTiempo();
        }

        if (savedInstanceState.containsKey(Constantes.EXTRA_TIPO_AUDIO)) {
            // Restores only the field. The audio adapter is not given the Uri again here.
            soundUri = savedInstanceState.getParcelable(Constantes.EXTRA_TIPO_AUDIO);
        }
    }

    /**
     * Reports the fixed screen name "Colores" each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ManagerAnalitycs.trackPantalla(this, "Colores");
    }
}
