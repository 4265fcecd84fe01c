/*
 * Builds a bar chart of the total time recorded for each chakra on the history screen.
 * onCreateView keeps the chart view and fills it at once through mostrarGrafica, which can be
 * called again later to redraw. For each ChakraInfo from UtilCromo, it asks the repository
 * singleton for a total and makes one point, then hands the whole list to the chart. The runtime
 * type of the layout's view picks the horizontal or vertical cast.
 */
package com.lannotia.cromoterapia.ui.adapter.viewpager.historico;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannotia.android.graficas.model.PuntoGrafica;
import com.lannotia.android.graficas.vistas.GraficoBarrasHorizontalView;
import com.lannotia.android.graficas.vistas.GraficoBarrasVerticalView;
import com.lannotia.android.graficas.vistas.GraficoView;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapiacore.model.ChakraInfo;

import java.util.ArrayList;

public class HistoricoFragmentGrafica extends Fragment {

    /**
     * Must be a GraficoView and one of the two bar view types, since both casts are made on it;
     * null until onCreateView runs.
     */
    private View capaGraficoHistorico;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_historico_grafico, container, false);
        capaGraficoHistorico = view.findViewById(R.id.capaGraficoHistorico);

        mostrarGrafica();

        return view;
    }

    /**
     * Does nothing while the fragment has no activity, because both the chakra list and the
     * repository take it as context.
     */
    public void mostrarGrafica(){
        if(getActivity() != null) {
            boolean mostrarGraficaHorizontal = capaGraficoHistorico instanceof GraficoBarrasHorizontalView;
            ArrayList<PuntoGrafica> puntosGrafica = new ArrayList<>();

            ArrayList<ChakraInfo> chackras = UtilCromo.obtenerChakras(getActivity());
            for (int i = 0, tlen = chackras.size(); i < tlen; i++) {
                ChakraInfo chakraInfo = chackras.get(i);
                // The order code is read as a 1-based number and the repository is indexed from 0,
                // so a code of "3" asks for index 2; a non-numeric code throws
                // NumberFormatException.
                int indiceChackra = Integer.parseInt(chakraInfo.getCodigoOrdenColor()) - 1;
                long duracionChackra = AppRepositorioData.getInstance(getActivity()).getTiempoTotalChackra(indiceChackra);

                PuntoGrafica puntoGrafica = new PuntoGrafica();
                // X is the position in the list, not the chakra index, so the bars follow the
                // order of obtenerChakras.
                puntoGrafica.setX(i);
                puntoGrafica.setY(duracionChackra);

                puntoGrafica.setColor(chakraInfo.getCodColor());
                puntoGrafica.setData(chakraInfo.getNombreChakra());
                // The label shows the total as hours, minutes and seconds, while Y keeps the raw
                // value that sets the bar length.
                puntoGrafica.setLabel(UtilCromo.tiempoToFormatoHorasMinutosSegundos(duracionChackra));

                if (!mostrarGraficaHorizontal) {
                    puntoGrafica.setColorData(chakraInfo.getCodColor());
                } else {
                    puntoGrafica.setColorData(chakraInfo.getCodColor());
                }

                puntosGrafica.add(puntoGrafica);
            }


            // The same point list feeds both chart types. Only the cast differs. reset() first, so
            // the scale of an earlier list (before a delete) is not kept.
            ((GraficoView) capaGraficoHistorico).reset();
            if (!mostrarGraficaHorizontal) {
                ((GraficoBarrasVerticalView) capaGraficoHistorico).setPuntosGrafica(puntosGrafica);
            } else {
                ((GraficoBarrasHorizontalView) capaGraficoHistorico).setPuntosGrafica(puntosGrafica);
            }
        }
    }
}
