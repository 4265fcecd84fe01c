/*
 * Acts as the watch's home screen. It lists the chakras and a daily-tip header through a
 * HomeAdapter and routes taps to the single-colour, multi-colour or favourite screens. While
 * started, it registers a receiver for ACTION_CONSEJO_DIA and asks the phone for the tip by
 * putting an empty data item. ConsejoDiaService turns the reply into the broadcast this receiver
 * handles. Results from child screens are told apart by request code: a favourite result updates
 * the adapter's tip, and a successful colour result opens a confirmation, after which the home
 * screen finishes.
 */
package com.lannotia.cromoterapia.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.ui.adapter.HomeAdapter;
import com.lannotia.cromoterapia.util.UtilCromo;
import com.lannotia.cromoterapiacore.model.ChakraInfo;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

public class HomeWearActivity
    extends WearableActivity {

  /**
   * Shared by the list, the receiver and onActivityResult. It holds the current tip that the
   * favourite result modifies.
   */
  private HomeAdapter homeAdapter;
  /**
   * Request codes that let onActivityResult tell which child screen returned.
   */
  private final static int CODE_REQUEST_FAVORITO = 1000;
  private final static int CODE_REQUEST_COLOR = 1001;
  private final static int CODE_REQUEST_COLOR_CONFIRMATION = 1003;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_home);

    homeAdapter = new HomeAdapter();
    homeAdapter.setChakraInfos(UtilCromo.obtenerChakras(HomeWearActivity.this));
    homeAdapter.setOnHomeAdapterListener(new HomeAdapter.OnHomeAdapterListener() {
      @Override public void onHeaderSelected(Consejo consejo) {
        Intent consejoFavorito = new Intent(HomeWearActivity.this, ConsejoFavoritoWearActivity.class);
        consejoFavorito.putExtra(Constantes.EXTRA_CONSEJO_CODIGO, consejo.getCodigo());
        consejoFavorito.putExtra(Constantes.EXTRA_CONSEJO_FAVORITO, consejo.getFavorito());
        // The current code and flag are passed so the favourite screen starts from the state shown
        // in the header.
        startActivityForResult(consejoFavorito, CODE_REQUEST_FAVORITO);
      }

      @Override public void onItemSelected(ChakraInfo chakraInfo) {
        // A null ChakraInfo stands for the combined-colours entry, which opens the checkbox screen
        // instead of the single-colour one.
        if (chakraInfo != null) {
          Intent color = new Intent(HomeWearActivity.this, ColorWearActivity.class);
          color.putExtra(Constantes.EXTRA_COLOR, chakraInfo);
          startActivityForResult(color, CODE_REQUEST_COLOR);
        } else {
          Intent colores = new Intent(HomeWearActivity.this, ColoresWearActivity.class);
          // Both colour screens share one request code because both return RESULT_OK only after
          // sending a session start.
          startActivityForResult(colores, CODE_REQUEST_COLOR);
        }
      }
    });

    RecyclerView listadoHome = findViewById(R.id.listadoHome);
    listadoHome.setLayoutManager(new LinearLayoutManager(this));
    listadoHome.setAdapter(homeAdapter);
  }

  @Override protected void onStart() {
    super.onStart();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Constantes.ACTION_CONSEJO_DIA);
    // Registration here is paired with unregisterReceiver in onStop, so tips arrive only while the
    // screen is started.
    registerReceiver(receiver, filter);
    // Requested after registering, so a reply cannot arrive before the receiver is in place.
    pedirConsejoDelDia();
  }

  @Override protected void onStop() {
    super.onStop();
    unregisterReceiver(receiver);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == CODE_REQUEST_FAVORITO
        && resultCode == WearableActivity.RESULT_OK) {
      if (data != null) {
        // The returned flag defaults to FAV_NO if absent. notifyDataSetChanged then redraws the
        // header with the new state.
        homeAdapter.getConsejo().setFavorito(data.getIntExtra(Constantes.EXTRA_CONSEJO_FAVORITO, Consejo.FAV_NO));
        homeAdapter.notifyDataSetChanged();
      }
    } else if (requestCode == CODE_REQUEST_COLOR
        && resultCode == WearableActivity.RESULT_OK) {
      // Shown only after a colour screen reports that it sent the start request.
      Intent confirma = new Intent(HomeWearActivity.this, ConfirmationActivity.class);
      confirma.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
      confirma.putExtra(ConfirmationActivity.EXTRA_MESSAGE, "Iniciando sesión en tu dispositivo...");
      startActivityForResult(confirma, CODE_REQUEST_COLOR_CONFIRMATION);
    } else if (requestCode == CODE_REQUEST_COLOR_CONFIRMATION) {
      // Any return from the confirmation, whatever its result code, closes the home screen.
      finish();
    }
  }

  /**
   * Created as a field initializer, so it exists before onStart registers it.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (Constantes.ACTION_CONSEJO_DIA.equals(intent.getAction())
          && intent.getExtras() != null
          && intent.getExtras().containsKey(Constantes.EXTRA_CONSEJO)) {
        Consejo consejo =
            (Consejo) intent.getExtras().getSerializable(Constantes.EXTRA_CONSEJO);

        // The tip is set before the optional image, so a broadcast without an image still updates
        // the header.
        homeAdapter.setConsejo(consejo);

        if (intent.getExtras().containsKey(Constantes.EXTRA_CONSEJO_IMAGEN)) {
          byte[] imagen =
              intent.getExtras().getByteArray(Constantes.EXTRA_CONSEJO_IMAGEN);
          if (imagen != null) {
            // BitmapFactory returns null for bytes it cannot decode, and that null is passed to
            // the adapter as is.
            homeAdapter.setImagenConsejo(
                BitmapFactory.decodeByteArray(imagen, 0, imagen.length));
          }
        }
      }
    }
  };

  /**
   * The request has an empty data map, so its path alone signals the ask. The auto-appended id
   * makes each call a new item even when nothing else differs.
   */
  public void pedirConsejoDelDia() {
    PutDataMapRequest putDataMapReq =
        PutDataMapRequest.createWithAutoAppendedId(Constantes.WEAR_REQUEST_CONSEJO_DIA);
    PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
    // Urgent so the phone is asked immediately each time the screen starts.
    putDataReq.setUrgent();

    Task<DataItem> putDataItemTask =
        Wearable.getDataClient(HomeWearActivity.this).putDataItem(putDataReq);
    putDataItemTask.addOnSuccessListener(
        dataItem -> Log.v(Constantes.TAG, "Se solicita el consejo del dia"));
    putDataItemTask.addOnFailureListener(
        e -> Log.e(Constantes.TAG, "Error al solicitar el consejo del dia"));
  }
}
