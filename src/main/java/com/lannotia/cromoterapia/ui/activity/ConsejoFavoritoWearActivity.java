/*
 * Toggles the favourite state of the daily tip identified by the code passed from the home screen.
 * Each tap flips the local flag and puts an urgent data item with the tip code and new flag. It
 * then sets an activity result carrying the flag and redraws the button and label. The activity
 * ends only when the user leaves, and HomeWearActivity copies the last result into its adapter.
 */
package com.lannotia.cromoterapia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

public class ConsejoFavoritoWearActivity
    extends WearableActivity {

  /**
   * Label whose text offers to add or remove the favourite, depending on the current state.
   */
  private TextView textoConsejoFavorito;
  private FloatingActionButton botonConsejoFavorito;
  /**
   * Code of the tip being toggled. It is 0 if the extra was missing, because getLong defaults to
   * 0.
   */
  private long consejoCodigo;
  /**
   * Current favourite flag, holding either Consejo.FAV_SI or Consejo.FAV_NO.
   */
  private int favorito;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_consejo_favorito);

    if (getIntent() != null
        && getIntent().getExtras() != null) {
      consejoCodigo = getIntent().getExtras().getLong(Constantes.EXTRA_CONSEJO_CODIGO);
      // A missing flag is treated as not favourite.
      favorito = getIntent().getExtras().getInt(Constantes.EXTRA_CONSEJO_FAVORITO, Consejo.FAV_NO);
      textoConsejoFavorito = findViewById(R.id.textoConsejoFavorito);
      botonConsejoFavorito = findViewById(R.id.botonConsejoFavorito);
      // The views must be assigned before refreshStatusFavorito runs, since it writes to both.
      botonConsejoFavorito.setOnClickListener(v -> enviarFavorito());

      refreshStatusFavorito();
    } else {
      finish();
    }
  }

  private void enviarFavorito() {
    // The flag is flipped before sending, so the phone receives the new state rather than the old
    // one.
    favorito = favorito == Consejo.FAV_NO ? Consejo.FAV_SI : Consejo.FAV_NO;
    // Each toggle uses a freshly identified path, so consecutive toggles are separate data items
    // rather than one being replaced.
    PutDataMapRequest putDataMapReq =
        PutDataMapRequest.createWithAutoAppendedId(Constantes.WEAR_REQUEST_FAVORITO_CONSEJO_DIA);
    putDataMapReq.getDataMap().putLong(Constantes.EXTRA_CONSEJO_CODIGO, consejoCodigo);
    putDataMapReq.getDataMap().putInt(Constantes.EXTRA_CONSEJO_FAVORITO, favorito);
    PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
    putDataReq.setUrgent();
    Task<DataItem> putDataItemTask =
        Wearable.getDataClient(ConsejoFavoritoWearActivity.this).putDataItem(putDataReq);
    putDataItemTask.addOnSuccessListener(
        dataItem -> Log.v(Constantes.TAG, "Se envia el cambio de estado de favorito"));
    putDataItemTask.addOnFailureListener(
        e -> Log.e(Constantes.TAG, "Error al enviar el cambio de estado de favorito"));

    // The result is replaced on every tap, so after several toggles the caller receives only the
    // final state.
    Intent result = new Intent();
    result.putExtra(Constantes.EXTRA_CONSEJO_FAVORITO, favorito);
    setResult(WearableActivity.RESULT_OK, result);
    refreshStatusFavorito();
  }

  private void refreshStatusFavorito() {
    // The checked icon and undo text are shown when the flag is FAV_SI, and any other value shows
    // the add state.
    if (favorito == Consejo.FAV_SI) {
      botonConsejoFavorito.setImageResource(R.drawable.ic_favorito_checked);
      textoConsejoFavorito.setText(R.string.home_deshacer_favorito);
    } else {
      botonConsejoFavorito.setImageResource(R.drawable.ic_favorito);
      textoConsejoFavorito.setText(R.string.home_hacer_favorito);
    }
  }
}
