/*
 * Pages the effect texts of one therapy in three tabs: physical effects, psychological effects and
 * precautions. Each page is a TerapiaInfoPage that is given its position, which picks the kind of
 * text, and the therapy set through setTerapia. The therapy must be set before the pager asks for
 * pages; a null one reaches the page, which logs an error and stays empty.
 */
package com.lannotia.cromoterapia.ui.adapter.viewpager.terapiainfo;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

public class TerapiaInfoAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Shared by all three pages; null until setTerapia is called.
     */
    private Terapia terapia;

    public TerapiaInfoAdapter(Context context, FragmentManager childFragmentManager) {
        super(childFragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A new page is built only when FragmentPagerAdapter has no fragment stored for this
        // position.
        TerapiaInfoPage terapiaInfoPage =  new TerapiaInfoPage();
        terapiaInfoPage.setPosicion(position);
        terapiaInfoPage.setTerapia(terapia);
        return terapiaInfoPage;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The framework can return a page it kept, such as one restored after a rotation that
        // never passed through getItem, so the position and therapy are set again on whatever
        // instance comes back.
        TerapiaInfoPage terapiaInfoPage = (TerapiaInfoPage) super.instantiateItem(container, position);
        terapiaInfoPage.setPosicion(position);
        terapiaInfoPage.setTerapia(terapia);
        return terapiaInfoPage;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        String titulo;

        switch (position) {
            case 0:
                titulo = context.getString(R.string.color_info_efectos_fisicos);
                break;

            case 1:
                titulo = context.getString(R.string.color_info_efectos_psicologicos);
                break;

            case 2:
                titulo = context.getString(R.string.color_info_efectos_precauciones);
                break;

            // Positions past 2 get an empty title rather than null.
            default:
                titulo = "";
        }

        return titulo;
    }

    @Override
    public int getCount() {
        return 3;
    }

    public void setTerapia(Terapia terapia) {
        this.terapia = terapia;
    }

    public Terapia getTerapia() {
        return terapia;
    }
}
