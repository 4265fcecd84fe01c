/*
 * Checks the history screen's chart and list against three stored sessions. The @Before method
 * stores them with start times 1000, 3000 and 2000 and opens HistorialActivity. abrirListado
 * switches to the list tab, and inicios and total read the rows back; row 0 is the totals header
 * and each later row is one session. The sessions give 60 s each to chakras 0, 1, 3 and 5 and 30 s
 * to chakra 6, 270 s in all.
 */
package com.lannotia.cromoterapia.ui.activity.historial;

import static com.lannotia.cromoterapia.repository.room.AppRepositorioDataTest.nuevoRepositorio;
import static com.lannotia.cromoterapia.repository.room.AppRepositorioDataTest.terapia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lannotia.android.graficas.model.PuntoGrafica;
import com.lannotia.android.graficas.vistas.GraficoView;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.ui.activity.TerapiaActivity;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.TerapiaEntity;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HistorialActivityTest {

    private AppRepositorioData repo;
    private HistorialActivity activity;

    @Before
    public void tresSesiones() throws Exception {
        repo = nuevoRepositorio();
        // One chakra, index 3, for 60 s.
        repo.insertSesion(new TerapiaEntity(terapia(1000, 60000, 3)));
        // Chakras 0 and 1 over 120 s, 60 s each.
        repo.insertSesion(new TerapiaEntity(terapia(3000, 120000, 0, 1)));
        // left after 90 s: chakra index 6 gets 30 s
        repo.insertSesion(new TerapiaEntity(terapia(2000, 90000, 5, 6)));
        activity = Robolectric.buildActivity(HistorialActivity.class).setup().get();
        // Idles so the sessions reach the chart and the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void graficaUnaBarraPorChakraConSuTiempo() {
        List<String> etiquetas = new ArrayList<>();
        for (PuntoGrafica p : ((GraficoView) activity.findViewById(R.id.capaGraficoHistorico)).getPuntosGrafica()) {
            // getData carries the chakra name and getLabel the time, so each entry reads as name
            // then hh:mm:ss.
            etiquetas.add(p.getData() + " " + p.getLabel());
        }
        // violet (index 6) first, red (index 0) last
        assertEquals(List.of("Sahasrara 00:00:30", "Ajna 00:01:00", "Vishuddha 00:00:00", "Anahata 00:01:00",
                "Manipura 00:00:00", "Svadhisthana 00:01:00", "Muladhara 00:01:00"), etiquetas);
    }

    @Test
    public void listaRecientesPrimeroConTotalYBorrar() {
        RecyclerView lista = abrirListado();
        // Four items: the totals header plus one row per session.
        assertEquals(4, lista.getAdapter().getItemCount());
        // Ordered by start time, latest first.
        assertEquals(List.of(3000L, 2000L, 1000L), inicios(lista));
        // Days, hours, minutes and seconds of 60 + 120 + 90 = 270 s, which is 4 min 30 s.
        assertEquals("0 00 04 30", total(lista));
        View fila1 = lista.findViewHolderForAdapterPosition(1).itemView;
        // A session with several chakras shows their count; its chakra index 0 lights
        // terapiaChakra1, so the view number is the index plus one.
        assertEquals("2 chakras", ((TextView) fila1.findViewById(R.id.terapiaChackras)).getText().toString());
        assertEquals(View.VISIBLE, fila1.findViewById(R.id.terapiaChakra1).getVisibility());
        // A single-chakra session shows that chakra's name instead.
        assertEquals("Anahata", ((TextView) lista.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.terapiaChackras)).getText().toString());

        // Deletes the session that started at 3000, chakras 0 and 1.
        fila1.findViewById(R.id.botonBorrarTerapia).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, repo.getTerapias().size());
        assertEquals(List.of(2000L, 1000L), inicios(lista));
        // 270 − 120 = 150 s, which is 2 min 30 s.
        assertEquals("0 00 02 30", total(lista));
        // the row now shown in a recycled holder shows only its own chakras
        View nueva1 = lista.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 now holds the session that started at 2000, chakras 5 and 6, so index 0's view is
        // hidden and index 6's, terapiaChakra7, is shown.
        assertEquals(View.GONE, nueva1.findViewById(R.id.terapiaChakra1).getVisibility());
        assertEquals(View.VISIBLE, nueva1.findViewById(R.id.terapiaChakra7).getVisibility());
        // the chart lost red's minute
        List<PuntoGrafica> puntos = ((GraficoView) activity.findViewById(R.id.capaGraficoHistorico)).getPuntosGrafica();
        // Point 6 is red, since the chart lists index 6 first and index 0 last; with the deleted
        // session gone it has 0.
        assertEquals(0f, puntos.get(6).getY(), 0f);
    }

    @Test
    public void recuperarArrancaTerapiaConSusSegmentos() {
        // Row 2 is the session that started at 2000, chakras 5 and 6, left after 90 s.
        abrirListado().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.botonRecuperarTerapia).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TerapiaActivity.class.getName(), intent.getComponent().getClassName());
        Terapia terapia = (Terapia) intent.getSerializableExtra(Constantes.EXTRA_TERAPIA);
        assertEquals(List.of(5, 6), List.of(terapia.getSegmentos().get(0).getChakra(), terapia.getSegmentos().get(1).getChakra()));
        // The full planned 120000 comes back, not the 90 s reached.
        assertEquals(120000, terapia.getDuracion());
        // a new session: saving it later keeps the one in the history
        assertNotEquals(2000, terapia.getTiempoInicio());
    }

    /**
     * Selecting tab 1 shows the list; the idle lets the switch and layout finish before the view
     * is returned.
     */
    private RecyclerView abrirListado() {
        ((TabLayout) activity.findViewById(R.id.tabsHistorial)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.listaHistorial);
    }

    private static List<Long> inicios(RecyclerView lista) {
        List<Long> inicios = new ArrayList<>();
        // Starts at 1 to skip the header; every row must be laid out, or
        // findViewHolderForAdapterPosition gives null.
        for (int i = 1; i < lista.getAdapter().getItemCount(); i++) {
            View boton = lista.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.botonBorrarTerapia);
            // The delete button's tag holds the row's Terapia.
            inicios.add(((Terapia) boton.getTag()).getTiempoInicio());
        }
        return inicios;
    }

    private static String total(RecyclerView lista) {
        // Row 0 is the totals header.
        View h = lista.findViewHolderForAdapterPosition(0).itemView;
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.diasTotalesTerapia, R.id.horasTotalesTerapia, R.id.minutosTotalesTerapia, R.id.segundosTotalesTerapia}) {
            // Joins the four fields with single spaces, for example "0 00 04 30".
            s.append(s.length() > 0 ? " " : "").append(((TextView) h.findViewById(id)).getText());
        }
        return s.toString();
    }
}
