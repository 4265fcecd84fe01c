/*
 * Runs one full-screen therapy session: a countdown, then the session's audio and segment visuals
 * while the ManagerTerapia singleton reports elapsed time, with pause, information and exit
 * controls, and finally an end screen that saves the session and can share it. Mode changes go
 * through setMode, which stores the mode in TerapiaViewModel and sets view visibility, audio and
 * the session clock for that mode. The ViewModel also holds the Terapia and the one MediaPlayer
 * that every sound shares. Because the ViewModel survives recreation, onCreate re-attaches the
 * singleton to the stored Terapia and re-enters the stored mode.
 */
package com.lannotia.cromoterapia.ui.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.ManagerTerapia;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.ui.dialogs.DialogTerapiaInformacion;
import com.lannotia.cromoterapia.ui.dialogs.DialogTerapiaSalir;
import com.lannotia.cromoterapia.ui.view.terapia.TerapiaAccionesView;
import com.lannotia.cromoterapia.ui.view.terapia.TerapiaCuentaAtrasView;
import com.lannotia.cromoterapia.ui.view.terapia.TerapiaFinView;
import com.lannotia.cromoterapia.ui.view.terapia.TerapiaInfoView;
import com.lannotia.cromoterapia.ui.view.terapia.TerapiaWallView;
import com.lannotia.cromoterapia.ui.view.viewmodel.TerapiaViewModel;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.TerapiaEntity;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaSegmento;

public class TerapiaActivity extends AppCompatActivity {

    /**
     * Mode values kept in TerapiaViewModel and switched on in setMode; onCreate re-enters
     * whichever one is stored.
     */
    private static final int MODE_CUENTA_ATRAS = 0;
    private static final int MODE_TERAPIA_START = 1;
    private static final int MODE_TERAPIA_PAUSA = 2;
    private static final int MODE_TERAPIA_FIN = 3;

    /**
     * Holds the Terapia, the shared MediaPlayer, the current mode and the sound flag, so they
     * persist across activity recreation.
     */
    private TerapiaViewModel terapiaViewModel;

    private TerapiaWallView terapiaWallView;
    private TerapiaInfoView terapiaInfoView;
    private TerapiaAccionesView terapiaAccionesView;
    private TerapiaCuentaAtrasView terapiaCuentaAtrasView;
    private TerapiaFinView terapiaFinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terapia);
        // The screen stays on for the whole session; only the end mode clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearSystemBar();

        terapiaViewModel = ViewModelProviders.of(this).get(TerapiaViewModel.class);

        terapiaWallView = findViewById(R.id.terapiaWallView);
        terapiaInfoView = findViewById(R.id.terapiaInfoView);
        terapiaAccionesView = findViewById(R.id.terapiaAccionesView);
        terapiaCuentaAtrasView = findViewById(R.id.terapiaCuentaAtrasView);
        terapiaFinView = findViewById(R.id.terapiaFinView);

        terapiaCuentaAtrasView.setOnCuentaAtrasListener(new TerapiaCuentaAtrasView.OnCuentaAtrasListener() {
            @Override
            public void onStep(int step) {
                // The chakra sound plays on the last step, which shows the final text, and the
                // countdown sound on every other step.
                if(step+1 == TerapiaCuentaAtrasView.MAX_STEPS) {
                    playSonido(R.raw.sound_chakra, false);
                } else {
                    playSonido(R.raw.sound_cuenta_atras, false);
                }
            }

            // Moves to START first, then replaces whatever the shared player holds with the
            // session's looping track. Bundled tracks are matched by resource id; any other audio
            // uses its name as a URI string.
            @Override
            public void finish() {
                setMode(MODE_TERAPIA_START);
                if(terapiaViewModel.getTerapia().getTerapiaAudio() != null) {
                    switch (terapiaViewModel.getTerapia().getTerapiaAudio().getId()) {
                        case R.raw.zen_bell:
                        case R.raw.zen_sea:
                        case R.raw.zen_storm:
                        case R.raw.zen_buda:
                        case R.raw.zen_lake:
                            playSonido(terapiaViewModel.getTerapia().getTerapiaAudio().getId(), true);
                            break;
                        default:
                            if(!TextUtils.isEmpty(terapiaViewModel.getTerapia().getTerapiaAudio().getNombre())){
                                playSonido(terapiaViewModel.getTerapia().getTerapiaAudio().getNombre(), true);
                            }
                    }
                } else {
                    // With no audio the session still runs, silently.
                    Log.v(Constantes.TAG, "Terapia sin audio");
                }
            }
        });
        terapiaFinView.setOnTerapiaFinListener(new TerapiaFinView.OnTerapiaFinListener() {
            @Override
            public void onCompartirTerapia(String idPackage) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Elapsed time is stored in milliseconds, so integer division gives whole minutes;
                // for example 150000 ms shares as 2.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.terapia_texto_compartir, terapiaViewModel.getTerapia().getTiempoEnTerapia()/60000));
                // Attaches an android.resource URI for the background of the first segment's
                // chakra, passed as chakra + 1 in text; for example, chakra 0 is looked up as "1".
                intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("android.resource://" + getPackageName() + "/"
                                + UtilCromo.obtenerBackgroundNavigationHeader(String.valueOf(terapiaViewModel.getTerapia().getSegmentos().get(0).getChakra()+1))));
                // A given package sends straight to that app; an empty one opens the system
                // chooser.
                if(!TextUtils.isEmpty(idPackage)) {
                    intent.setPackage(idPackage);
                    startActivity(intent);
                } else {
                    startActivity(Intent.createChooser(intent,
                            getResources().getString(R.string.terapia_pregunta_compartir)));
                }
            }

            @Override
            public void onSalir() {
                finish();
            }


        });

        // Tapping the info view shows the actions overlay; tapping the overlay hides it and
        // applies the immersive system UI flags again.
        terapiaInfoView.setOnClickListener(v -> terapiaAccionesView.setVisibility(View.VISIBLE));
        terapiaAccionesView.setOnClickListener(v -> {
            terapiaAccionesView.setVisibility(View.INVISIBLE);
            clearSystemBar();
        });
        terapiaAccionesView.setOnTerapiaAccionesListener(new TerapiaAccionesView.OnTerapiaAccionesListener() {
            @Override
            public void onSalir() {
                // Pauses before the dialog opens, so no time accrues while the user decides;
                // Continue resumes and resets the pause control, Exit goes to the end mode, which
                // saves the session.
                setMode(MODE_TERAPIA_PAUSA);
                DialogTerapiaSalir dialogTerapiaSalir = new DialogTerapiaSalir();
                dialogTerapiaSalir.setOnDialogSalirListener(new DialogTerapiaSalir.OnDialogSalirListener() {
                    @Override
                    public void onContinuar() {
                        terapiaAccionesView.setPause(false);
                        setMode(MODE_TERAPIA_START);
                    }

                    @Override
                    public void onSalir() {
                        setMode(MODE_TERAPIA_FIN);
                    }
                });
                dialogTerapiaSalir.show(getSupportFragmentManager(), "DialogTerapiaSalir");
            }

            @Override
            public void onPausar() {
                // Acts as a toggle: a running clock is paused, a stopped one resumes with the
                // pause control reset.
                if(ManagerTerapia.getInstance().isRunning()) {
                    setMode(MODE_TERAPIA_PAUSA);
                } else {
                    terapiaAccionesView.setPause(false);
                    setMode(MODE_TERAPIA_START);
                }
            }

            @Override
            public void onInformacion() {
                // The information dialog pauses the session, and closing it resumes the session.
                setMode(MODE_TERAPIA_PAUSA);
                DialogTerapiaInformacion dialogTerapiaInformacion = new DialogTerapiaInformacion();
                dialogTerapiaInformacion.setTerapia(terapiaViewModel.getTerapia());
                dialogTerapiaInformacion.setOnTerapiaInformacion(() -> {
                    terapiaAccionesView.setPause(false);
                    setMode(MODE_TERAPIA_START);
                });
                dialogTerapiaInformacion.show(getSupportFragmentManager(), "DialogTerapiaInformacion");
            }
        });

        // The Terapia and MediaPlayer come from the retained ViewModel, so they are only created
        // when it holds no Terapia yet; after a recreation the existing session and player are
        // reused instead of restarting from the intent. A new session also clears the time that
        // the ManagerTerapia singleton kept from a session left early, so it starts at zero.
        if(getIntent() != null && getIntent().hasExtra(Constantes.EXTRA_TERAPIA)) {
            if(terapiaViewModel.getTerapia() == null) {
                terapiaViewModel.setTerapia((Terapia) getIntent().getSerializableExtra(Constantes.EXTRA_TERAPIA));
                terapiaViewModel.setMediaPlayer(new MediaPlayer());
                ManagerTerapia.getInstance().clear();
            }

            // Runs on every creation, not only the first, because onDestroy detaches the listener
            // from the singleton.
            ManagerTerapia.getInstance().setTerapia(terapiaViewModel.getTerapia());
            ManagerTerapia.getInstance().setMillisTic(500);
            ManagerTerapia.getInstance().setOnManagerTerapiaListener(new ManagerTerapia.OnManagerTerapiaListener() {
                @Override
                public void onSegmentoChange(TerapiaSegmento terapiaSegmento) {
                    Log.v(Constantes.TAG, "Cambio de segmento");
                    // A new segment starts its own timer at zero until the next refresh reports
                    // its time.
                    terapiaWallView.setTerapiaSegmento(terapiaSegmento);
                    terapiaWallView.setCurrentTimeSegmento(0);
                }

                @Override
                public void onTimeRefresh(long currentTimeTerapia, long currentTimeSegmento, TerapiaSegmento terapiaSegmento) {
                    // Refreshes without a segment are ignored.
                    if(terapiaSegmento != null) {
                        Log.v(Constantes.TAG, "tT: "+currentTimeTerapia+" tS: "+currentTimeSegmento+" order: "+terapiaSegmento.getOrder());
                        // Stores elapsed time on the Terapia, which the end-mode save and the
                        // share text later read.
                        terapiaViewModel.getTerapia().setTiempoEnTerapia(currentTimeTerapia);
                        terapiaWallView.setCurrentTimeSegmento(currentTimeSegmento);
                        // Remaining time is duration minus elapsed; for example, 600000 − 150000
                        // leaves 450000 ms for the info view.
                        long timeRest = terapiaViewModel.getTerapia().getDuracion() - currentTimeTerapia;
                        terapiaInfoView.setTiempo(UtilCromo.formatTime(timeRest));
                        // Progress multiplies before dividing so it isn't truncated to zero:
                        // 150000 × 100 / 600000 = 25 percent, computed in long and then cast.
                        terapiaAccionesView.setTimes(UtilCromo.formatTime(currentTimeTerapia),
                                UtilCromo.formatTime(terapiaViewModel.getTerapia().getDuracion()),
                                (int) ((currentTimeTerapia*100)/terapiaViewModel.getTerapia().getDuracion()));
                    }
                }

                @Override
                public void onFinish() {
                    Log.v(Constantes.TAG, "Se termina la sesion!!");
                    // Clears the wall's segment before showing the end screen.
                    terapiaWallView.setTerapiaSegmento(null);
                    setMode(MODE_TERAPIA_FIN);
                }
            });

            // On first creation this enters the ViewModel's initial mode; after recreation, the
            // mode last set.
            setMode(terapiaViewModel.getMode());
        } else {
            finish();
        }
    }

    private void setMode(int mode) {
        // A recreated activity enters its stored mode again.
        boolean mismoModo = terapiaViewModel.getMode() == mode;
        terapiaViewModel.setMode(mode);
        // Each case sets all five views, so the result never depends on what the previous mode
        // showed.
        switch (mode) {
            case MODE_CUENTA_ATRAS:
                terapiaWallView.setVisibility(View.INVISIBLE);
                terapiaFinView.setVisibility(View.INVISIBLE);
                terapiaInfoView.setVisibility(View.INVISIBLE);
                terapiaAccionesView.setVisibility(View.INVISIBLE);
                terapiaCuentaAtrasView.setVisibility(View.VISIBLE);
                // Entering this mode restarts the countdown view.
                terapiaCuentaAtrasView.start();
                break;
            case MODE_TERAPIA_START:
                terapiaWallView.setVisibility(View.VISIBLE);
                terapiaFinView.setVisibility(View.INVISIBLE);
                terapiaInfoView.setVisibility(View.VISIBLE);
                terapiaAccionesView.setVisibility(View.INVISIBLE);
                terapiaCuentaAtrasView.setVisibility(View.INVISIBLE);
                // Resumes the session track after a pause, but only when the session has audio and
                // the player isn't already playing; then the session clock restarts.
                if(terapiaViewModel.getTerapia().getTerapiaAudio() != null) {
                    if (!terapiaViewModel.getMediaPlayer().isPlaying()) {
                        terapiaViewModel.getMediaPlayer().start();
                    }
                }
                ManagerTerapia.getInstance().start();
                break;
            case MODE_TERAPIA_PAUSA:
                terapiaWallView.setVisibility(View.VISIBLE);
                terapiaFinView.setVisibility(View.INVISIBLE);
                terapiaInfoView.setVisibility(View.VISIBLE);
                terapiaAccionesView.setVisibility(View.VISIBLE);
                terapiaCuentaAtrasView.setVisibility(View.INVISIBLE);
                // Pauses the shared player and the clock together, and marks the actions overlay
                // as paused.
                terapiaViewModel.getMediaPlayer().pause();
                ManagerTerapia.getInstance().stop();
                terapiaAccionesView.setPause(true);
                break;
            case MODE_TERAPIA_FIN:
                // Entering this mode saves a session with the time reached, whether the therapy
                // ended or the user left early; a recreated end screen neither saves nor sounds again.
                if(!mismoModo) {
                    AppRepositorioData.getInstance(this).insertSesion(new TerapiaEntity(terapiaViewModel.getTerapia()));
                    playSonido(R.raw.sound_chakra, false);
                }
                // Only single-segment therapies get a chakra-specific end background; others keep
                // the end view's own.
                if(terapiaViewModel.getTerapia().getSegmentos().size() == 1) {
                    terapiaFinView.setIdBackgroundFinTerapia(UtilCromo.obtenerBackgroundNavigationHeader(String.valueOf(
                            terapiaViewModel.getTerapia().getSegmentos().get(0).getChakra()+1)));
                }
                terapiaWallView.setVisibility(View.INVISIBLE);
                terapiaFinView.setVisibility(View.VISIBLE);
                terapiaInfoView.setVisibility(View.INVISIBLE);
                terapiaAccionesView.setVisibility(View.INVISIBLE);
                terapiaCuentaAtrasView.setVisibility(View.INVISIBLE);
                // The screen may turn off again once the session has ended.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
    }

    /**
     * Stops and resets the shared player first, so the current sound ends even when sound is
     * disabled; only then, if sound is enabled, it loads the raw resource through a file
     * descriptor with offset and length. Any exception is printed and swallowed, leaving silence.
     */
    private void playSonido(int idSonido, boolean loop) {
        try {
            terapiaViewModel.getMediaPlayer().stop();
            terapiaViewModel.getMediaPlayer().reset();
            if(terapiaViewModel.isSoundEnable()) {
                // After a non-looping sound completes, the player is reset so it can be loaded
                // again.
                terapiaViewModel.getMediaPlayer().setOnCompletionListener(mp -> {
                    terapiaViewModel.getMediaPlayer().stop();
                    terapiaViewModel.getMediaPlayer().reset();
                });
                AssetFileDescriptor afd = getResources().openRawResourceFd(idSonido);
                terapiaViewModel.getMediaPlayer().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor can be closed once setDataSource has taken it.
                afd.close();
                terapiaViewModel.getMediaPlayer().setLooping(loop);
                terapiaViewModel.getMediaPlayer().prepare();
                terapiaViewModel.getMediaPlayer().start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as the resource overload, but loads from a URI string with this activity as
     * context, for audio that isn't a bundled track.
     */
    private void playSonido(String ruta, boolean loop) {
        try {
            terapiaViewModel.getMediaPlayer().stop();
            terapiaViewModel.getMediaPlayer().reset();
            if(terapiaViewModel.isSoundEnable()) {
                terapiaViewModel.getMediaPlayer().setOnCompletionListener(mp -> {
                    terapiaViewModel.getMediaPlayer().stop();
                    terapiaViewModel.getMediaPlayer().reset();
                });
                terapiaViewModel.getMediaPlayer().setDataSource(this, Uri.parse(ruta));
                terapiaViewModel.getMediaPlayer().setLooping(loop);
                terapiaViewModel.getMediaPlayer().prepare();
                terapiaViewModel.getMediaPlayer().start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSystemBar() {
        // Sticky immersive mode hides the status and navigation bars, and the layout flags keep
        // content drawn full screen behind them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the session clock while the activity is hidden; the mode stored in the ViewModel
        // is left unchanged.
        ManagerTerapia.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ManagerTerapia singleton outlives this screen, so it keeps no listener of it.
        ManagerTerapia.getInstance().setOnManagerTerapiaListener(null);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during the countdown. While the clock runs, it pauses and asks, like the
        // exit action. Otherwise it closes the activity directly without entering the end mode.
        if(terapiaCuentaAtrasView.getVisibility() != View.VISIBLE) {
            if(ManagerTerapia.getInstance().isRunning()) {
                setMode(MODE_TERAPIA_PAUSA);
                DialogTerapiaSalir dialogTerapiaSalir = new DialogTerapiaSalir();
                dialogTerapiaSalir.setOnDialogSalirListener(new DialogTerapiaSalir.OnDialogSalirListener() {
                    @Override
                    public void onContinuar() {
                        terapiaAccionesView.setPause(false);
                        setMode(MODE_TERAPIA_START);
                    }

                    @Override
                    public void onSalir() {
                        setMode(MODE_TERAPIA_FIN);
                    }
                });
                dialogTerapiaSalir.show(getSupportFragmentManager(), "DialogTerapiaSalir");
            } else {
                finish();
            }
        }
    }

}
