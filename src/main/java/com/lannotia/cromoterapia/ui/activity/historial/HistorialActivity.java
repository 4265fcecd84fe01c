package com.lannotia.cromoterapia.ui.activity.historial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.ui.activity.TerapiaActivity;
import com.lannotia.cromoterapia.ui.adapter.viewpager.historico.HistoricoFragmentGrafica;
import com.lannotia.cromoterapia.ui.adapter.viewpager.historico.HistoricoFragmentListado;
import com.lannotia.cromoterapia.ui.adapter.viewpager.historico.HistoricoPagerViewAdapter;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.TerapiaEntity;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

/**
 * Historial de sesiones: gráfica de tiempo por chakra y listado de sesiones.
 * Los botones de cada fila (android:onClick) llaman a borrarTerapia y recuperarTerapia con la
 * Terapia en su tag.
 */
public class HistorialActivity extends AppCompatActivity {

    private HistoricoPagerViewAdapter historicoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial);

        Toolbar toolbar = findViewById(R.id.toolbarApp);
        toolbar.setTitle(R.string.title_historial);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setNavigationIcon(R.drawable.ic_menu_up);
        toolbar.setPadding(0, UtilCromo.getStatusBarHeight(this), 0, 0);
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar, which installs its own navigation handler; set before,
        // this listener would be replaced.
        toolbar.setNavigationOnClickListener(v -> finish());

        ViewPager pagerHistorial = findViewById(R.id.pagerHistorial);
        // Page 0 is the chart and page 1 the list; borrarTerapia casts by these positions.
        historicoAdapter = new HistoricoPagerViewAdapter(this, getSupportFragmentManager());
        pagerHistorial.setAdapter(historicoAdapter);
        TabLayout tabsHistorial = findViewById(R.id.tabsHistorial);
        tabsHistorial.setupWithViewPager(pagerHistorial);
    }

    /**
     * Borra la sesión de la fila y refresca el listado y la gráfica
     */
    public void borrarTerapia(View v) {
        // The tag's Terapia becomes an entity only for its tiempoInicio, the value the delete
        // matches on.
        AppRepositorioData.getInstance(this).deleteSesion(new TerapiaEntity((Terapia) v.getTag()));
        ((HistoricoFragmentListado) historicoAdapter.getItem(1)).refreshTerapias();
        ((HistoricoFragmentGrafica) historicoAdapter.getItem(0)).mostrarGrafica();
    }

    /**
     * Vuelve a hacer la sesión de la fila como una sesión nueva (como ColoresActivity), para que
     * al guardarse no sustituya a la del historial
     */
    public void recuperarTerapia(View v) {
        // The tag must hold the Terapia of the row that was tapped.
        Terapia terapiaHistorial = (Terapia) v.getTag();

        Terapia terapia = new Terapia();
        // The time spent in therapy is not carried over; the new session begins its own.
        terapia.setTiempoInicio(System.currentTimeMillis());
        terapia.setSegmentos(terapiaHistorial.getSegmentos());
        terapia.setDuracion(terapiaHistorial.getDuracion());
        terapia.setTerapiaAudio(terapiaHistorial.getTerapiaAudio());

        Intent intent = new Intent(this, TerapiaActivity.class);
        // Opens the session as a new one, with no result expected back.
        intent.putExtra(Constantes.EXTRA_TERAPIA, terapia);
        startActivity(intent);
    }
}
