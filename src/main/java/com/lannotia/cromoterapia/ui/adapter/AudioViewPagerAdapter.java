/*
 * Supplies a pager with one AudioPageWearFragment per sound option, built from the
 * color_terapia_audios string-array resource. Each page's fragment gets the TerapiaAudio at that
 * position, and its id equals the position.
 */
package com.lannotia.cromoterapia.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.ui.fragment.AudioPageWearFragment;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaAudio;

import java.util.ArrayList;

public class AudioViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<TerapiaAudio> terapiaAudios;

    public AudioViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        // The array needs at least six entries, or audios[5] throws
        // ArrayIndexOutOfBoundsException; any entries after the sixth are ignored. Ids 0 to 5
        // match the cases AudioPageWearFragment switches on to pick an icon.
        String[] audios = context.getResources().getStringArray(R.array.color_terapia_audios);

        terapiaAudios = new ArrayList<>();
        terapiaAudios.add(new TerapiaAudio(0, audios[0]));
        terapiaAudios.add(new TerapiaAudio(1, audios[1]));
        terapiaAudios.add(new TerapiaAudio(2, audios[2]));
        terapiaAudios.add(new TerapiaAudio(3, audios[3]));
        terapiaAudios.add(new TerapiaAudio(4, audios[4]));
        terapiaAudios.add(new TerapiaAudio(5, audios[5]));

    }

    @Override
    public Fragment getItem(int position) {
        // Each request builds a new fragment. When FragmentStatePagerAdapter recreates a page from
        // saved state, the fragment restores its audio itself.
        AudioPageWearFragment audioPageFragment = new AudioPageWearFragment();
        audioPageFragment.setTerapiaAudio(terapiaAudios.get(position));
        return audioPageFragment;
    }

    @Override
    public int getCount() {
        return terapiaAudios.size();
    }
}
