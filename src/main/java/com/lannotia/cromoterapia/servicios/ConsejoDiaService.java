/*
 * Runs as a wearable listener service that turns daily-tip data items into a local broadcast. Each
 * changed data item whose path contains WEAR_RESPONSE_CONSEJO_DIA is read into a Consejo, with an
 * optional image byte array. The result is sent with action ACTION_CONSEJO_DIA, which
 * HomeWearActivity's receiver listens for while it is started.
 */
package com.lannotia.cromoterapia.servicios;

import android.content.Intent;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;

public class ConsejoDiaService
    extends WearableListenerService {

  @Override public void onDataChanged(DataEventBuffer dataEvents) {
    super.onDataChanged(dataEvents);
    for (DataEvent dataEvent : dataEvents) {
      // Only TYPE_CHANGED events are handled, so deleted data items are ignored.
      if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
        DataItem dataItem = dataEvent.getDataItem();
        // The path is matched with contains rather than equals, so any path that includes the
        // constant matches, including one with a suffix appended.
        if (dataItem.getUri() != null
            && dataItem.getUri().getPath() != null
            && dataItem.getUri().getPath().contains(Constantes.WEAR_RESPONSE_CONSEJO_DIA)) {
          DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
          DataMap dataMap = dataMapItem.getDataMap();
          // Fields whose key is absent from the data map keep whatever default the Consejo
          // constructor gives them.
          Consejo consejo = new Consejo();
          if (dataMap.containsKey(Constantes.EXTRA_CONSEJO_CODIGO)) {
            consejo.setCodigo(dataMap.getLong(Constantes.EXTRA_CONSEJO_CODIGO));
          }
          if (dataMap.containsKey(Constantes.EXTRA_CONSEJO_TITULO)) {
            consejo.setTituloConsejo(dataMap.getString(Constantes.EXTRA_CONSEJO_TITULO));
          }
          if (dataMap.containsKey(Constantes.EXTRA_CONSEJO_TEXTO)) {
            consejo.setDescripcionConsejo(dataMap.getString(Constantes.EXTRA_CONSEJO_TEXTO));
          }
          if (dataMap.containsKey(Constantes.EXTRA_CONSEJO_AUTOR)) {
            consejo.setAutorConsejo(dataMap.getString(Constantes.EXTRA_CONSEJO_AUTOR));
          }
          if (dataMap.containsKey(Constantes.EXTRA_CONSEJO_FAVORITO)) {
            consejo.setFavorito(dataMap.getInt(Constantes.EXTRA_CONSEJO_FAVORITO));
          }
          // The image stays null when the key is missing, and null is never put into the intent.
          byte[] imagen = null;
          if (dataMap.containsKey(Constantes.EXTRA_CONSEJO_IMAGEN)) {
            imagen = dataMap.getByteArray(Constantes.EXTRA_CONSEJO_IMAGEN);
          }
          Intent intent  = new Intent();
          intent.setAction(Constantes.ACTION_CONSEJO_DIA);
          // HomeWearActivity reads this extra back with getSerializable and casts it to Consejo,
          // so the Serializable overload of putExtra is the one relied on.
          intent.putExtra(Constantes.EXTRA_CONSEJO, consejo);
          if (imagen != null) {
            intent.putExtra(Constantes.EXTRA_CONSEJO_IMAGEN, imagen);
          }
          // A broadcast is sent for every matching event, so a buffer holding several matching
          // items produces several broadcasts in order.
          sendBroadcast(intent);
        }
      }
    }
  }
}
