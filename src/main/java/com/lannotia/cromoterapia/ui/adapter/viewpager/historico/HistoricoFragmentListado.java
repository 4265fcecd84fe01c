/*
 * Shows the saved therapies as a vertical list on the history screen. onCreateView builds the
 * RecyclerView and its adapter with no data. The data arrives only through refreshTerapias, which
 * reads every therapy from the repository singleton and passes it to the adapter.
 * setUserVisibleHint calls it each time the pager marks the page visible, so the list is reloaded
 * on each return to this tab.
 */
package com.lannotia.cromoterapia.ui.adapter.viewpager.historico;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.ui.adapter.ItemTerapiaAdapter;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

import java.util.ArrayList;

public class HistoricoFragmentListado extends Fragment {

    /**
     * Null until onCreateView runs; refreshTerapias checks it, so a visibility hint that arrives
     * before the view exists reads the repository and drops the result.
     */
    private ItemTerapiaAdapter terapiaAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_historico_lista, container, false);
        RecyclerView listaHistorial = view.findViewById(R.id.listaHistorial);

        terapiaAdapter = new ItemTerapiaAdapter(getActivity());

        listaHistorial.setLayoutManager(new LinearLayoutManager(getActivity()));
        listaHistorial.setAdapter(terapiaAdapter);

        return view;
    }

    public void refreshTerapias() {
        ArrayList<Terapia> terapias = AppRepositorioData.getInstance(getActivity()).getTerapias();
        if (terapiaAdapter != null) terapiaAdapter.setTerapias(terapias);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a reload; hiding the page leaves the list as it is.
        if (isVisibleToUser) {
            refreshTerapias();
        }
    }
}
