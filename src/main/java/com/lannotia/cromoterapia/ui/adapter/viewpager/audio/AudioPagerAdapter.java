/*
 * Supplies the pages of the audio chooser: six built-in sounds with ids 0 to 5, named from the
 * first six entries of a string array resource, then a custom sound with id -1 and no name.
 * getItem hands each new page the list entry for its position. setAudioPersonalizado stores a
 * picked URI in the custom entry and triggers a redraw.
 */
package com.lannotia.cromoterapia.ui.adapter.viewpager.audio;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaAudio;

import java.util.ArrayList;

public class AudioPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<TerapiaAudio> terapiaAudios;

    public AudioPagerAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm);
        String[] audios = context.getResources().getStringArray(R.array.color_terapia_audios);
        terapiaAudios = new ArrayList<>();
        terapiaAudios.add(new TerapiaAudio(0, audios[0]));
        terapiaAudios.add(new TerapiaAudio(1, audios[1]));
        terapiaAudios.add(new TerapiaAudio(2, audios[2]));
        terapiaAudios.add(new TerapiaAudio(3, audios[3]));
        terapiaAudios.add(new TerapiaAudio(4, audios[4]));
        terapiaAudios.add(new TerapiaAudio(5, audios[5]));
        // The custom entry must stay last, because setAudioPersonalizado writes to the last
        // element.
        terapiaAudios.add(new TerapiaAudio(-1, null));
    }

    @Override
    public Fragment getItem(int position) {
        AudioFragmentPage fragment = new AudioFragmentPage();
        fragment.setTerapiaAudio(terapiaAudios.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return terapiaAudios.size();
    }

    /**
     * A null URI is ignored; otherwise its string becomes the custom entry's name, which
     * AudioFragmentPage parses back into a URI.
     */
    public void setAudioPersonalizado(Uri audio) {
        if (audio != null) {
            terapiaAudios.get(terapiaAudios.size() - 1).setNombre(audio.toString());
            notifyDataSetChanged();
        }
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged rebuild the page views, so the
     * custom page redraws with its new name.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return FragmentPagerAdapter.POSITION_NONE;
    }
}
