/*
 * Sets up a therapy session that combines several colours picked with checkboxes. Minutes are
 * chosen with plus and minus buttons, and the audio type comes from the current page of a
 * ViewPager. On start, the checked boxes are read into a list of colour indices, and an urgent
 * data item is put with duration, audio index and that list. The activity then returns RESULT_OK
 * to the home screen.
 */
package com.lannotia.cromoterapia.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.ui.adapter.AudioViewPagerAdapter;
import com.lannotia.cromoterapiacore.model.Constantes;

import java.util.ArrayList;
import java.util.Locale;

public class ColoresWearActivity
    extends AppCompatActivity {

  /**
   * Session length in minutes, kept at 0 or above by the minus button. There is no upper limit.
   */
  private long minutosTerapia = 0;
  private TextView tiempoTerapia;
  private ViewPager carruselAudio;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_colores);

    ImageButton menosMinutos = findViewById(R.id.menosMinutos);
    tiempoTerapia = findViewById(R.id.tiempoTerapia);
    ImageButton masMinutos = findViewById(R.id.masMinutos);
    carruselAudio = findViewById(R.id.carruselAudio);
    AppCompatButton iniciarSesion = findViewById(R.id.iniciarSesion);

    masMinutos.setOnClickListener(view -> {
      minutosTerapia = minutosTerapia + 1;
      actualizarTiempo();
    });
    // Going below zero is clamped, so pressing minus at 0 leaves the value at 0.
    menosMinutos.setOnClickListener(view -> {
      minutosTerapia = minutosTerapia - 1;
      if (minutosTerapia <= 0) {
        minutosTerapia = 0;
      }
      actualizarTiempo();
    });

    // Renders "00" before the user changes anything.
    actualizarTiempo();
    carruselAudio.setAdapter(
        new AudioViewPagerAdapter(ColoresWearActivity.this, getSupportFragmentManager()));

    iniciarSesion.setOnClickListener(v -> {
      // With zero minutes only a toast is shown. No data item is sent and the activity stays open.
      if (minutosTerapia == 0) {
        Toast.makeText(ColoresWearActivity.this, R.string.color_aviso_tiempo, Toast.LENGTH_SHORT)
            .show();
      } else {
        // Minutes to milliseconds as a long, for example 10 minutes becomes 600000.
        long duracion = minutosTerapia * 60 * 1000L;
        int tipoAudio = carruselAudio.getCurrentItem();
        // Indices follow the same 0-based scheme as ColorWearActivity, with red at 0 through
        // violet at 6.
        ArrayList<Integer> colores = new ArrayList<>();

        // Checkboxes are looked up and read at tap time, so the list reflects their state when the
        // session starts.
        AppCompatCheckBox checkVioleta = findViewById(R.id.checkVioleta);
        if (checkVioleta.isChecked()) {
          // Entries are appended from violet down to red. Checking red and blue, for instance,
          // yields [4, 0].
          colores.add(6);
        }

        AppCompatCheckBox checkIndigo = findViewById(R.id.checkIndigo);
        if (checkIndigo.isChecked()) {
          colores.add(5);
        }

        AppCompatCheckBox checkAzul = findViewById(R.id.checkAzul);
        if (checkAzul.isChecked()) {
          colores.add(4);
        }

        AppCompatCheckBox checkVerde = findViewById(R.id.checkVerde);
        if (checkVerde.isChecked()) {
          colores.add(3);
        }

        AppCompatCheckBox checkAmarillo = findViewById(R.id.checkAmarillo);
        if (checkAmarillo.isChecked()) {
          colores.add(2);
        }

        AppCompatCheckBox checkNaranja = findViewById(R.id.checkNaranja);
        if (checkNaranja.isChecked()) {
          colores.add(1);
        }

        AppCompatCheckBox checkRojo = findViewById(R.id.checkRojo);
        if (checkRojo.isChecked()) {
          // If no box is checked, the list is empty and is still sent.
          colores.add(0);
        }

        // The auto-appended id makes each start request a distinct data item path.
        PutDataMapRequest putDataMapReq =
            PutDataMapRequest.createWithAutoAppendedId(Constantes.WEAR_REQUEST_INICIAR_TERAPIA);
        putDataMapReq.getDataMap().putLong(Constantes.EXTRA_DURACION, duracion);
        putDataMapReq.getDataMap().putInt(Constantes.EXTRA_TIPO_AUDIO, tipoAudio);
        putDataMapReq.getDataMap()
            .putIntegerArrayList(Constantes.EXTRA_COLOR, colores);
        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
        // Marked urgent so the phone is notified without batching delay.
        putDataReq.setUrgent();

        Task<DataItem> putDataItemTask =
            Wearable.getDataClient(ColoresWearActivity.this).putDataItem(putDataReq);
        putDataItemTask.addOnSuccessListener(dataItem -> Log.v(Constantes.TAG,
            "Se ha enviado el inicio de una nueva sesión"));
        putDataItemTask.addOnFailureListener(
            e -> Log.e(Constantes.TAG, "Error al enviar el inicio de una nueva sesión"));

        // The result is returned right after queuing the put, independent of whether the send
        // later succeeds.
        setResult(RESULT_OK);
        finish();
      }
    });
  }

  private void actualizarTiempo() {
    // Zero-padded to at least two digits, for example 3 becomes "03".
    tiempoTerapia.setText(String.format(Locale.getDefault(), "%02d", minutosTerapia));
  }
}
