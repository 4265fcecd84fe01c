/*
 * Keeps the therapy screen's state in an androidx ViewModel, which the lifecycle library keeps
 * across configuration changes such as rotation. It holds a mode number, the current Terapia from
 * the terapia subpackage, a MediaPlayer and a sound switch.
 */
package com.lannotia.cromoterapia.ui.view.viewmodel;

import android.media.MediaPlayer;

import androidx.lifecycle.ViewModel;

import com.lannotia.cromoterapiacore.model.terapia.Terapia;

public class TerapiaViewModel extends ViewModel {
    private int mode;
    private Terapia terapia;
    private MediaPlayer mediaPlayer;
    /**
     * Sound starts on, and only setSoundEnable changes it.
     */
    private boolean soundEnable = true;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Terapia getTerapia() {
        return terapia;
    }

    public void setTerapia(Terapia terapia) {
        this.terapia = terapia;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public boolean isSoundEnable() {
        return soundEnable;
    }

    public void setSoundEnable(boolean soundEnable) {
        this.soundEnable = soundEnable;
    }
}
