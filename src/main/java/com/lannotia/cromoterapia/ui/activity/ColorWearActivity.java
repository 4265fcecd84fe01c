/*
 * Sets up a therapy session for a single chakra colour chosen on the home screen. It reads a
 * ChakraInfo from the EXTRA_COLOR extra, tints the time views and the start button with that
 * colour, and lets the user set whole minutes with plus and minus buttons. The user picks an audio
 * type by paging a ViewPager. Starting the session puts an urgent data item carrying duration,
 * audio index and a one-element colour index list, then returns RESULT_OK. HomeWearActivity
 * answers that result with a confirmation screen.
 */
package com.lannotia.cromoterapia.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.ui.adapter.AudioViewPagerAdapter;
import com.lannotia.cromoterapia.util.UtilCromo;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.Constantes;

import java.util.ArrayList;
import java.util.Locale;

public class ColorWearActivity
    extends AppCompatActivity {

  /**
   * Chosen session length in minutes. The minus button keeps it at 0 or above, and no upper limit
   * is applied.
   */
  private long minutosTerapia = 0;
  private TextView tiempoTerapia;
  private ViewPager carruselAudio;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_color);

    AppCompatImageView chakraImagenColor = findViewById(R.id.chakraImagenColor);
    ImageButton menosMinutos = findViewById(R.id.menosMinutos);
    tiempoTerapia = findViewById(R.id.tiempoTerapia);
    TextView minTiempoTerapia = findViewById(R.id.minTiempoTerapia);
    ImageButton masMinutos = findViewById(R.id.masMinutos);
    carruselAudio = findViewById(R.id.carruselAudio);
    AppCompatButton iniciarSesion = findViewById(R.id.iniciarSesion);

    if (getIntent() != null
        && getIntent().getExtras() != null
        && getIntent().getExtras().containsKey(Constantes.EXTRA_COLOR)) {
      final ChakraInfo chakraInfo =
          getIntent().getExtras().getParcelable(Constantes.EXTRA_COLOR);

      if (chakraInfo != null) {

        // The colour resource is looked up from the chakra's order code, and that one value tints
        // every coloured view below.
        int colorRecurso = UtilCromo.obtenerColorRecurso(chakraInfo.getCodigoOrdenColor());

        chakraImagenColor.setImageResource(chakraInfo.getImagenChakra());
        tiempoTerapia.setTextColor(ActivityCompat.getColor(this, colorRecurso));
        minTiempoTerapia.setTextColor(ActivityCompat.getColor(this, colorRecurso));

        iniciarSesion.setTextColor(ActivityCompat.getColor(this, colorRecurso));

        masMinutos.setOnClickListener(view -> {
          minutosTerapia = minutosTerapia + 1;
          actualizarTiempo();
        });
        // Decrementing from 0 gives -1, which is then clamped back to 0, so the count never goes
        // negative.
        menosMinutos.setOnClickListener(view -> {
          minutosTerapia = minutosTerapia - 1;
          if (minutosTerapia <= 0) {
            minutosTerapia = 0;
          }
          actualizarTiempo();
        });

        // Shows the initial value, rendered as "00", before any button is pressed.
        actualizarTiempo();
        carruselAudio.setAdapter(
            new AudioViewPagerAdapter(ColorWearActivity.this, getSupportFragmentManager()));

        iniciarSesion.setOnClickListener(v -> {
          // A zero-minute session is refused with a toast. Nothing is sent and the screen stays
          // open.
          if (minutosTerapia == 0) {
            Toast.makeText(ColorWearActivity.this, R.string.color_aviso_tiempo, Toast.LENGTH_SHORT)
                .show();
          } else {

            // Converts minutes to milliseconds in long arithmetic. For example, 5 minutes gives 5
            // * 60 * 1000 = 300000.
            long duracion = minutosTerapia * 60 * 1000L;
            // The audio type is the index of the carousel page visible when the button is tapped.
            int tipoAudio = carruselAudio.getCurrentItem();
            ArrayList<Integer> colores = new ArrayList<>();
            // El codigo de orden empieza en 1 y el indice de color en 0
            colores.add(Integer.parseInt(chakraInfo.getCodigoOrdenColor()) - 1);

            // The auto-appended id gives each request its own path, so repeated sessions create
            // new data items instead of overwriting one.
            PutDataMapRequest putDataMapReq =
                PutDataMapRequest.createWithAutoAppendedId(Constantes.WEAR_REQUEST_INICIAR_TERAPIA);
            putDataMapReq.getDataMap().putLong(Constantes.EXTRA_DURACION, duracion);
            putDataMapReq.getDataMap().putInt(Constantes.EXTRA_TIPO_AUDIO, tipoAudio);
            putDataMapReq.getDataMap()
                .putIntegerArrayList(Constantes.EXTRA_COLOR, colores);
            PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
            // Urgent requests are synced right away rather than batched, so the phone sees the
            // start promptly.
            putDataReq.setUrgent();

            Task<DataItem> putDataItemTask =
                Wearable.getDataClient(ColorWearActivity.this).putDataItem(putDataReq);
            putDataItemTask.addOnSuccessListener(dataItem -> Log.v(Constantes.TAG,
                "Se ha enviado el inicio de una nueva sesión"));
            putDataItemTask.addOnFailureListener(
                e -> Log.e(Constantes.TAG, "Error al enviar el inicio de una nueva sesión"));

            // RESULT_OK is set without waiting for the asynchronous put to finish. The caller
            // shows its confirmation even if sending later fails.
            setResult(RESULT_OK);
            finish();
          }
        });

      } else {
        // A null ChakraInfo leaves no colour to work with, so the screen closes without setting a
        // result.
        finish();
      }
    }
  }

  private void actualizarTiempo() {
    // %02d pads to two digits, so 7 shows as "07", while values of 100 or more show all their
    // digits.
    tiempoTerapia.setText(String.format(Locale.getDefault(), "%02d", minutosTerapia));
  }
}
