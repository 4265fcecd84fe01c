/*
 * Lists the effect texts of the colours that one therapy uses, with one page for each kind of
 * text. The adapter sets the therapy and the position before the view is built. onViewCreated then
 * gathers, for each segment, the string array of the kind that the position names, keyed by the
 * segment's chakra index. It lays the texts out in chakra order, with one coloured TextView for
 * each string and a blank gap after each group. Both values are plain fields, not arguments, so a
 * page the system recreates gets them back only through the adapter's instantiateItem.
 */
package com.lannotia.cromoterapia.ui.adapter.viewpager.terapiainfo;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaSegmento;

public class TerapiaInfoPage extends Fragment {

    /**
     * Null until setTerapia is called; while it is null the page stays empty and an error is
     * logged.
     */
    private Terapia terapia;
    /**
     * Picks the kind of text: 0 physical, 1 psychological, 2 precautions; any other value adds
     * nothing.
     */
    private int posicion;

    private LinearLayout contenedorTextos;

    public TerapiaInfoPage() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutTerapiaInfoPage = inflater.inflate(R.layout.fragment_terapia_info_page, container, false);

        contenedorTextos = layoutTerapiaInfoPage.findViewById(R.id.contenedorTextos);

        return layoutTerapiaInfoPage;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (terapia != null) {
            // Keyed by 0-based chakra index; when several segments use the same chakra, the later
            // put replaces the earlier one with the same texts, so each group appears once.
            SparseArray<String[]> textosColores = new SparseArray<>();

            for (TerapiaSegmento terapiaSegmento : terapia.getSegmentos()) {
                switch (posicion) {
                    case 0:
                        // The helpers take the chakra as a 1-based string, so index 0 is passed as
                        // "1".
                        textosColores.put(terapiaSegmento.getChakra(), UtilCromo.obtenerColorPropiedadesFisicas(getActivity(), String.valueOf(terapiaSegmento.getChakra() + 1)));
                        break;

                    case 1:
                        textosColores.put(terapiaSegmento.getChakra(), UtilCromo.obtenerColorPropiedadesPsicologicas(getActivity(), String.valueOf(terapiaSegmento.getChakra() + 1)));
                        break;

                    case 2:
                        textosColores.put(terapiaSegmento.getChakra(), UtilCromo.obtenerColorPropiedadesPrecaucion(getActivity(), String.valueOf(terapiaSegmento.getChakra() + 1)));
                        break;
                }
            }

            // Cleared first so that running this again on the same view does not stack a second
            // copy of the texts.
            contenedorTextos.removeAllViews();
            // Walks indices 0 to 6 in order, so groups appear sorted by chakra and not in segment
            // order; a key outside that range is never shown.
            for (int i = 0; i < 7; i++) {
                if (textosColores.get(i) != null) {
                    String[] textosPropiedades = textosColores.get(i);

                    for (String textoPropiedad : textosPropiedades) {
                        TextView nuevaFila = new TextView(getActivity());
                        nuevaFila.setText(textoPropiedad);
                        nuevaFila.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                        // The colour resource is looked up with the same 1-based code, so each
                        // group takes the colour of its chakra.
                        nuevaFila.setTextColor(ActivityCompat.getColor(getActivity(), UtilCromo.obtenerColorRecurso(String.valueOf(i + 1))));
                        contenedorTextos.addView(nuevaFila);
                    }

                    LinearLayout espacioBlanco = new LinearLayout(getActivity());
                    // 24 dp turned into pixels with the screen density: at density 2.0 the gap is
                    // 48 px high.
                    espacioBlanco.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (24 * getResources().getDisplayMetrics().density)));
                    contenedorTextos.addView(espacioBlanco);
                }
            }
        } else {
            Log.e(Constantes.TAG, "La terapia es nula...");
        }
    }

    public void setTerapia(Terapia terapia) {
        this.terapia = terapia;
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }
}
