/*
 * Shows one pager page for a single therapy audio option: its name and picture, a play/stop button
 * and, for the custom option, a button to pick a file. The option arrives through setTerapiaAudio
 * before the view is built, or from saved state when the fragment is recreated.
 * refreshViewTerapiaAudio draws it and wires both buttons. Playback uses one MediaPlayer held in a
 * field; the play button, setUserVisibleHint and onStop each stop and release it and reset the
 * icon. For the custom option the option's name holds a URI string, which getFileName turns into a
 * readable file name.
 */
package com.lannotia.cromoterapia.ui.adapter.viewpager.audio;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.manager.UtilCromo;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaAudio;

public class AudioFragmentPage extends Fragment {

    private ImageView imagenAudio;
    private TextView nombreAudio;
    private ImageButton reproducirAudio;
    private ImageButton buscarAudio;
    /**
     * The option shown by this page; its id picks the picture and the sound, and for id -1 its
     * name holds a URI string.
     */
    private TerapiaAudio terapiaAudio;
    /**
     * Non-null once this page has created a player; each stop path releases it and sets it back to
     * null.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The framework can recreate the page through this empty constructor, so the option is
     * restored from the saved bundle rather than passed in.
     */
    public AudioFragmentPage() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_page, container, false);
        imagenAudio = view.findViewById(R.id.imagenAudio);
        reproducirAudio = view.findViewById(R.id.reproducirAudio);
        buscarAudio = view.findViewById(R.id.buscarAudio);
        nombreAudio = view.findViewById(R.id.nombreAudio);
        // On recreation the saved option is used, because the fresh instance has none of its own.
        if (savedInstanceState != null && savedInstanceState.containsKey(Constantes.EXTRA_TIPO_AUDIO)) {
            terapiaAudio = (TerapiaAudio) savedInstanceState.getSerializable(Constantes.EXTRA_TIPO_AUDIO);
        }
        // The view is drawn only here, so a later setTerapiaAudio has no visible effect until the
        // view is created again.
        refreshViewTerapiaAudio();
        return view;
    }

    private void refreshViewTerapiaAudio() {
        // With no option, or once the fragment is detached, the layout keeps its inflated state
        // and neither button gets a listener.
        if (terapiaAudio != null && isAdded()) {
            switch (terapiaAudio.getId()) {
                // Id 0 is the only case that sets the play button's icon to volume-off.
                case 0:
                    nombreAudio.setText(terapiaAudio.getNombre());
                    imagenAudio.setImageResource(R.drawable.ic_audio_no);
                    buscarAudio.setVisibility(View.GONE);
                    reproducirAudio.setVisibility(View.VISIBLE);
                    reproducirAudio.setImageResource(R.drawable.ic_volumen_off);
                    break;
                // In this switch, ids 1 to 5 differ only in their picture; each hides the search
                // button and shows play.
                case 1:
                    nombreAudio.setText(terapiaAudio.getNombre());
                    imagenAudio.setImageResource(R.drawable.ic_audio_campana_zen);
                    buscarAudio.setVisibility(View.GONE);
                    reproducirAudio.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    nombreAudio.setText(terapiaAudio.getNombre());
                    imagenAudio.setImageResource(R.drawable.ic_audio_templo_budista);
                    buscarAudio.setVisibility(View.GONE);
                    reproducirAudio.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    nombreAudio.setText(terapiaAudio.getNombre());
                    imagenAudio.setImageResource(R.drawable.ic_audio_lago);
                    buscarAudio.setVisibility(View.GONE);
                    reproducirAudio.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    nombreAudio.setText(terapiaAudio.getNombre());
                    imagenAudio.setImageResource(R.drawable.ic_audio_lluvia);
                    buscarAudio.setVisibility(View.GONE);
                    reproducirAudio.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    nombreAudio.setText(terapiaAudio.getNombre());
                    imagenAudio.setImageResource(R.drawable.ic_audio_playa);
                    buscarAudio.setVisibility(View.GONE);
                    reproducirAudio.setVisibility(View.VISIBLE);
                    break;
                // Id -1 is the custom sound: search is always shown, and play is shown only once a
                // URI has been stored; if no name can be read from it, the select-audio prompt is
                // shown instead.
                case -1:
                    imagenAudio.setImageResource(R.drawable.ic_audio_personalizar);
                    buscarAudio.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(terapiaAudio.getNombre())) {
                        String nombre = getFileName(Uri.parse(terapiaAudio.getNombre()));
                        if (!TextUtils.isEmpty(nombre))
                            nombreAudio.setText(nombre);
                        else
                            nombreAudio.setText(R.string.color_seleccionar_audio);
                        reproducirAudio.setVisibility(View.VISIBLE);
                    } else {
                        nombreAudio.setText(R.string.color_seleccionar_audio);
                        reproducirAudio.setVisibility(View.GONE);
                    }
                    break;
                default:
                    // Any other id only changes the picture and leaves the name and buttons as
                    // inflated.
                    imagenAudio.setImageResource(R.drawable.ic_launcher_splash);
            }

            buscarAudio.setOnClickListener(view -> {
                if (getActivity() != null) {
                    // The picker opens only when both storage permissions are granted; otherwise
                    // permissions are requested and the user has to tap again.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent();
                        intent.setType("audio/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Started from the activity, so the chosen file arrives in the activity's
                        // onActivityResult under REQUEST_CARGA_SONIDO_ZEN, not in this fragment.
                        getActivity().startActivityForResult(intent, Constantes.REQUEST_CARGA_SONIDO_ZEN);
                    } else {
                        // Above Lollipop both storage permissions are requested, otherwise only
                        // write; the answer goes to the activity with request code 1000.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
                        else
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                    }
                }
            });

            reproducirAudio.setOnClickListener(view -> {
                // The button toggles: a playing sound is stopped and released, and in any other
                // state a new looping sound is started.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    reproducirAudio.setImageResource(R.drawable.ic_play_dark);
                } else {
                    // Built-in ids map to a raw resource; -1 from this lookup means there is no
                    // resource, which leads to the custom URI path.
                    int audio = UtilCromo.obtenerAudioTerapia(terapiaAudio.getId());
                    if (audio != -1) {
                        // A failure to create or start the player is only printed, and the icon is
                        // left unchanged.
                        try {
                            mediaPlayer = MediaPlayer.create(getContext(), audio);
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                            reproducirAudio.setImageResource(R.drawable.ic_stop_dark);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only the custom option with a stored URI plays from that URI; other ids
                        // without a resource do nothing.
                        if (getActivity() != null && terapiaAudio.getId() == -1 && !TextUtils.isEmpty(terapiaAudio.getNombre())) {
                            try {
                                mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(terapiaAudio.getNombre()));
                                mediaPlayer.start();
                                mediaPlayer.setLooping(true);
                                reproducirAudio.setImageResource(R.drawable.ic_stop_dark);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the option so that onCreateView can restore it after recreation.
        outState.putSerializable(Constantes.EXTRA_TIPO_AUDIO, terapiaAudio);
        super.onSaveInstanceState(outState);
    }

    /**
     * Takes effect only when called before the view is created, as AudioPagerAdapter does right
     * after constructing the page.
     */
    public void setTerapiaAudio(TerapiaAudio terapiaAudio) {
        this.terapiaAudio = terapiaAudio;
    }

    /**
     * A page that leaves view gets false here, and any sound it is playing is then stopped and
     * released.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                reproducirAudio.setImageResource(R.drawable.ic_play_dark);
            }
        }
    }

    /**
     * Stops and releases a playing sound whenever the fragment stops, for example when the app
     * goes to the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            reproducirAudio.setImageResource(R.drawable.ic_play_dark);
        }
    }

    /**
     * Returns the display name of a content URI, otherwise the last path segment, otherwise null.
     * For a path ending in /music/lluvia.mp3 the fallback gives lluvia.mp3; a path with no slash
     * is returned whole, and a null URI gives null.
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri != null) {
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && getActivity() != null) {
                Cursor cursor = null;
                try {
                    // A file picked before the app restarted has lost its read grant: then the
                    // name comes from its path.
                    cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    // Only the first row is read, and the cursor is closed in finally whether or
                    // not the query succeeds.
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } catch (SecurityException ignored) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Also reached for non-content schemes and when the query yields no row.
            if (result == null) {
                result = uri.getPath();
                if (result != null) {
                    int cut = result.lastIndexOf('/');
                    if (cut != -1) {
                        result = result.substring(cut + 1);
                    }
                }
            }
        }
        return result;
    }

}
