/*
 * Shows one sound option as a pager page: its name and an icon chosen by the TerapiaAudio id. The
 * audio is handed in through setTerapiaAudio before the view is created. It is also saved in the
 * state Bundle under EXTRA_TIPO_AUDIO, so that a fragment recreated by the system, which gets no
 * setter call, can restore it in onCreateView.
 */
package com.lannotia.cromoterapia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaAudio;

public class AudioPageWearFragment extends Fragment {
    private TerapiaAudio terapiaAudio;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View audioPageView = inflater.inflate(R.layout.fragment_page_audio, container, false);

        ImageView imagenAudio = audioPageView.findViewById(R.id.imagenAudio);
        TextView nombreAudio = audioPageView.findViewById(R.id.nombreAudio);

        // When saved state holds the key, its value replaces any audio set through the setter.
        if(savedInstanceState!=null) {
            if (savedInstanceState.containsKey(Constantes.EXTRA_TIPO_AUDIO)) {
                terapiaAudio = (TerapiaAudio) savedInstanceState.getSerializable(Constantes.EXTRA_TIPO_AUDIO);
            }
        }

        // With no audio, the layout's default name and image stay unchanged.
        if (terapiaAudio != null) {
            nombreAudio.setText(terapiaAudio.getNombre());

            // Ids 0 to 5 are the ones AudioViewPagerAdapter assigns, and -1 has its own icon. Any
            // other id shows the splash icon.
            switch (terapiaAudio.getId()) {
                case -1:
                    imagenAudio.setImageResource(R.drawable.ic_audio_personalizar);
                    break;
                case 0:
                    imagenAudio.setImageResource(R.drawable.ic_audio_no);
                    break;
                case 1:
                    imagenAudio.setImageResource(R.drawable.ic_audio_campana_zen);
                    break;
                case 2:
                    imagenAudio.setImageResource(R.drawable.ic_audio_templo_budista);
                    break;
                case 3:
                    imagenAudio.setImageResource(R.drawable.ic_audio_lago);
                    break;
                case 4:
                    imagenAudio.setImageResource(R.drawable.ic_audio_lluvia);
                    break;
                case 5:
                    imagenAudio.setImageResource(R.drawable.ic_audio_playa);
                    break;
                default:
                    imagenAudio.setImageResource(R.drawable.ic_launcher_splash);
                    break;
            }
        }
        return audioPageView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The audio is stored even when it is null; on restore, containsKey then succeeds and the
        // cast yields null.
        outState.putSerializable(Constantes.EXTRA_TIPO_AUDIO, this.terapiaAudio);
        super.onSaveInstanceState(outState);
    }

    /**
     * Must be called before the view is created for the page to show a name and icon.
     */
    public void setTerapiaAudio(TerapiaAudio terapiaAudio) {
        this.terapiaAudio = terapiaAudio;
    }
}
