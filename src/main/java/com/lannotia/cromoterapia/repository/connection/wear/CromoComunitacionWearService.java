/*
 * Receives data items from a paired wearable and serves three kinds of request, matched by
 * substring of the item path and tried in a fixed order so the first match wins. A daily tip
 * request loads the latest stored tip, counts a view, saves it and publishes the tip back to the
 * watch with a square JPEG of its image. A favorite request updates the favorite flag of a stored
 * tip. A therapy request builds a Terapia from the sent duration, colour sequence and audio choice
 * and opens TerapiaActivity in a new task.
 */
package com.lannotia.cromoterapia.repository.connection.wear;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.lannotia.android.core.manager.ManagerImageCache;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.ui.activity.TerapiaActivity;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaAudio;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaSegmento;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class CromoComunitacionWearService extends WearableListenerService {

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);

        // Only TYPE_CHANGED events are handled, and deleted items are ignored.
        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();

                Log.v(Constantes.TAG, "TIPO EVENTO WEAR URI: " + item.getUri().getPath());
                if (item.getUri().getPath() != null && item.getUri().getPath().contains(Constantes.WEAR_REQUEST_CONSEJO_DIA)) {

                    enviarConsejoDiaWear();

                } else if (item.getUri().getPath().contains(Constantes.WEAR_REQUEST_FAVORITO_CONSEJO_DIA)) {

                    try {
                        // The favorite flag is stored by reading the tip from the repository,
                        // changing it and inserting it again, so the rest of the saved tip is
                        // kept.
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                        DataMap dataMap = dataMapItem.getDataMap();
                        // Without a tip code nothing is changed; any exception in this branch is
                        // only logged.
                        if (dataMap.containsKey(Constantes.EXTRA_CONSEJO_CODIGO)) {
                            long codigoConsejo = dataMap.getLong(Constantes.EXTRA_CONSEJO_CODIGO);
                            int favorito = dataMap.getInt(Constantes.EXTRA_CONSEJO_FAVORITO);
                            Log.v(Constantes.TAG, codigoConsejo + " -> " + favorito);

                            Consejo consejo = AppRepositorioData.getInstance(this).getConsejo(codigoConsejo);
                            consejo.setFavorito(favorito);
                            AppRepositorioData.getInstance(this).insertConsejo(consejo);

                        } else {
                            Log.v(Constantes.TAG, "No me llega ningun codigo");
                        }

                    } catch (Exception ex) {
                        Log.e(Constantes.TAG, ex.getMessage());
                    }

                } else if (item.getUri().getPath().contains(Constantes.WEAR_REQUEST_INICIAR_TERAPIA)) {
                    try {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                        DataMap dataMap = dataMapItem.getDataMap();

                        // The watch sends the total duration, an audio position and the list of
                        // chakra values; a missing list makes the loop below throw, and the branch
                        // only logs it.
                        long duracion = dataMap.getLong(Constantes.EXTRA_DURACION);
                        int posicionAudio = dataMap.getInt(Constantes.EXTRA_TIPO_AUDIO);
                        ArrayList<Integer> secuenciaChakras = dataMap.getIntegerArrayList(Constantes.EXTRA_COLOR);

                        ArrayList<TerapiaSegmento> terapiaSegmentos = new ArrayList<>();

                        // Each chakra value is used as both the order and the chakra of its
                        // segment.
                        for (Integer chakra : secuenciaChakras) {
                            TerapiaSegmento terapiaSegmento = new TerapiaSegmento();
                            terapiaSegmento.setOrder(chakra);
                            terapiaSegmento.setChakra(chakra);
                            // The total is split evenly with integer division, so 10000 ms over 3
                            // chakras gives 3333 ms each and 1 ms is lost; an empty list makes no
                            // segments and never divides.
                            terapiaSegmento.setDuracion(duracion / secuenciaChakras.size());
                            terapiaSegmentos.add(terapiaSegmento);
                        }

                        TerapiaAudio terapiaAudio = null;

                        // Positions 1 to 5 each pick a bundled raw sound; any other value leaves
                        // terapiaAudio null.
                        switch (posicionAudio) {
                            case 1:
                                terapiaAudio = new TerapiaAudio(R.raw.zen_bell, null);
                                break;
                            case 2:
                                terapiaAudio = new TerapiaAudio(R.raw.zen_buda, null);
                                break;
                            case 3:
                                terapiaAudio = new TerapiaAudio(R.raw.zen_lake, null);
                                break;
                            case 4:
                                terapiaAudio = new TerapiaAudio(R.raw.zen_storm, null);
                                break;
                            case 5:
                                terapiaAudio = new TerapiaAudio(R.raw.zen_sea, null);
                                break;
                        }

                        Terapia terapia = new Terapia();
                        // The start time is the moment the request is handled on the phone.
                        terapia.setTiempoInicio(System.currentTimeMillis());
                        terapia.setSegmentos(terapiaSegmentos);
                        terapia.setDuracion(duracion);
                        terapia.setTerapiaAudio(terapiaAudio);


                        Intent terapiaIntent = new Intent(this, TerapiaActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                        // context.
                        terapiaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        terapiaIntent.putExtra(Constantes.EXTRA_TERAPIA, terapia);
                        startActivity(terapiaIntent);
                    } catch (Exception ex) {
                        Log.e(Constantes.TAG, ex.getMessage());
                    }
                }
            }
        }
    }

    private void enviarConsejoDiaWear() {
        // With no stored tip, nothing is sent and the watch gets no reply.
        Consejo consejoEnviar = AppRepositorioData.getInstance(this).getConsejoUltimo();
        if (consejoEnviar != null) {

            // Each send counts as one view, and the count is saved before the image is loaded.
            consejoEnviar.setVistasConsejo(consejoEnviar.getVistasConsejo() + 1);
            AppRepositorioData.getInstance(this).insertConsejo(consejoEnviar);

            // The data item is built inside the image callback, so it is sent only once loading
            // finishes, with or without an image.
            ManagerImageCache.loadImagen(this, Uri.parse(consejoEnviar.getImagenConsejo()), new ManagerImageCache.ImageOptions()
                    .setOnImagenListener(drawable -> {
                        // An auto-appended id gives each reply its own path, so repeated sends
                        // create new data items rather than replacing one.
                        PutDataMapRequest consejoRequest = PutDataMapRequest.createWithAutoAppendedId(Constantes.WEAR_RESPONSE_CONSEJO_DIA);
                        consejoRequest.getDataMap().putLong(Constantes.EXTRA_CONSEJO_CODIGO, consejoEnviar.getCodigo());
                        consejoRequest.getDataMap().putString(Constantes.EXTRA_CONSEJO_TITULO, consejoEnviar.getTituloConsejo());
                        consejoRequest.getDataMap().putString(Constantes.EXTRA_CONSEJO_TEXTO, consejoEnviar.getDescripcionConsejo());

                        // The author key is left out when the author is empty, so the watch must
                        // handle its absence.
                        if (!TextUtils.isEmpty(consejoEnviar.getAutorConsejo())) {
                            consejoRequest.getDataMap().putString(Constantes.EXTRA_CONSEJO_AUTOR, consejoEnviar.getAutorConsejo());
                        }
                        consejoRequest.getDataMap().putInt(Constantes.EXTRA_CONSEJO_FAVORITO, consejoEnviar.getFavorito());

                        if (drawable != null) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                            // Recorte cuadrado centrado
                            if (bitmap.getWidth() >= bitmap.getHeight()) {

                                // For a landscape 400x300 image the crop starts at x = 200 - 150 =
                                // 50 and takes 300x300 from the horizontal centre.
                                bitmap = Bitmap.createBitmap(
                                        bitmap,
                                        bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                                        0,
                                        bitmap.getHeight(),
                                        bitmap.getHeight()
                                );

                            } else {

                                // For a portrait 300x400 image the crop starts at y = 200 - 150 =
                                // 50 and takes 300x300 from the vertical centre.
                                bitmap = Bitmap.createBitmap(
                                        bitmap,
                                        0,
                                        bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                                        bitmap.getWidth(),
                                        bitmap.getWidth()
                                );
                            }

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // JPEG at quality 60 keeps the byte array small enough to carry in the
                            // data map.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);

                            consejoRequest.getDataMap().putByteArray(Constantes.EXTRA_CONSEJO_IMAGEN, stream.toByteArray());
                        } else {
                            // With no drawable the tip is still sent, only without the image key.
                            Log.e(Constantes.TAG, "La imagen del consejo obtenida no existe");
                        }

                        PutDataRequest request = consejoRequest.asPutDataRequest();
                        // setUrgent asks the data layer to deliver the item right away instead of
                        // batching it.
                        request.setUrgent();

                        // The outcome is only logged; a failed send is not retried.
                        Task<DataItem> task = Wearable.getDataClient(this).putDataItem(request);
                        task.addOnSuccessListener(dataItem -> Log.v(Constantes.TAG, "se ha enviado el consejo del día correctamente."))
                                .addOnFailureListener(e -> Log.e(Constantes.TAG, "Error al enviar el consejo del día"));
                    }));
        }


    }
}
