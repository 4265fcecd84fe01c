/*
 * Supplies the two pages of the history screen to a ViewPager: position 0 is the chart and
 * position 1 the therapy list. Both fragments are created once in the constructor, and getItem
 * returns those same instances, never new ones. Titles come from a fixed word and a string
 * resource and are upper-cased.
 */
package com.lannotia.cromoterapia.ui.adapter.viewpager.historico;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.ui.activity.historial.HistorialActivity;

public class HistoricoPagerViewAdapter extends FragmentPagerAdapter {

    /**
     * Used only to read the title resource of the list page.
     */
    private HistorialActivity activity;
    private HistoricoFragmentGrafica fragmentoGrafica;
    private HistoricoFragmentListado fragmentoListado;

    public HistoricoPagerViewAdapter(HistorialActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        fragmentoGrafica = new HistoricoFragmentGrafica();
        fragmentoListado = new HistoricoFragmentListado();
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        switch (i){
            case 0:
                fragment = fragmentoGrafica;
                break;

            case 1:
                fragment = fragmentoListado;
                break;

            // Any other position falls back to the list page; getCount keeps positions at 0 and 1.
            default:
                fragment = fragmentoListado;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String nombre;
        switch (position) {
            case 0:
                nombre  = "General";
                break;

            case 1:
                nombre = activity.getResources().getString(R.string.title_terapias);
                break;

            default:
                return null;
        }

        // toUpperCase with no argument uses the default locale.
        return nombre.toUpperCase();
    }
}
