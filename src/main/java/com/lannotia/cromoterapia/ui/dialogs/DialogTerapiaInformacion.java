/*
 * Shows the information of a therapy in a tabbed pager of three pages. onCreateView wires a close
 * button that calls onReanudar on the listener, if one is set, and then closes the dialog. It then
 * builds a TerapiaInfoAdapter on the child fragment manager with the therapy and binds the tabs to
 * the pager. The therapy is serialized into the saved state, so a dialog recreated after a
 * rotation reads it back before the adapter needs it; the listener is not kept.
 */
package com.lannotia.cromoterapia.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.ui.adapter.viewpager.terapiainfo.TerapiaInfoAdapter;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

public class DialogTerapiaInformacion extends DialogTerapiaAbstract {

    public static final String TAG = "DialogTerapiaInformacion";

    private OnTerapiaInformacion onTerapiaInformacion;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutTerapiaInfo = inflater.inflate(R.layout.dialog_terapia_info, container, false);

        ImageButton cerrarTerapiaInfo = layoutTerapiaInfo.findViewById(R.id.cerrarTerapiaInfo);
        TabLayout tabLayoutInfoTerapia = layoutTerapiaInfo.findViewById(R.id.tabLayoutInfoTerapia);
        ViewPager pagerInfoTerapia = layoutTerapiaInfo.findViewById(R.id.pagerInfoTerapia);

        cerrarTerapiaInfo.setOnClickListener(vista -> {
            if (onTerapiaInformacion != null) onTerapiaInformacion.onReanudar();
            dismiss();
        });

        // A therapy set through the field comes first; the saved copy is read only when none was
        // set, as after recreation.
        if (terapia == null && savedInstanceState != null) {
            if (savedInstanceState.containsKey(Constantes.EXTRA_TERAPIA)) {
                terapia = (Terapia) savedInstanceState.getSerializable(Constantes.EXTRA_TERAPIA);
            }
        }

        // The child fragment manager ties the page fragments to this dialog, so they are restored
        // and removed with it.
        TerapiaInfoAdapter terapiaInfoAdapter = new TerapiaInfoAdapter(getContext(), getChildFragmentManager());
        terapiaInfoAdapter.setTerapia(terapia);
        pagerInfoTerapia.setAdapter(terapiaInfoAdapter);

        // Tab titles come from the adapter's getPageTitle.
        tabLayoutInfoTerapia.setupWithViewPager(pagerInfoTerapia);

        return layoutTerapiaInfo;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(Constantes.EXTRA_TERAPIA, terapia);
    }

    public void setOnTerapiaInformacion(OnTerapiaInformacion onTerapiaInformacion) {
        this.onTerapiaInformacion = onTerapiaInformacion;
    }

    /**
     * Called when the user closes the information with the close button, before the dialog is
     * dismissed.
     */
    public interface OnTerapiaInformacion {
        void onReanudar();
    }
}
