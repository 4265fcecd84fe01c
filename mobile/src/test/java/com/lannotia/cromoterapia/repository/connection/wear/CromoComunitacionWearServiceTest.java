/*
 * Hands the phone's wearable service DataEventBuffers built by hand, as Play services would, each
 * wrapping a single PutDataRequest. Each test checks one effect: a started TerapiaActivity intent,
 * a stored favourite, or a raised view count. setUp resets the repository singleton before
 * creating the service, so each test works on a new database.
 */
package com.lannotia.cromoterapia.repository.connection.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.lannotia.cromoterapia.R;
import com.lannotia.cromoterapia.repository.room.AppRepositorioData;
import com.lannotia.cromoterapia.repository.room.AppRepositorioDataTest;
import com.lannotia.cromoterapia.ui.activity.TerapiaActivity;
import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.Constantes;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The watch's requests, handed to the phone's service as Play services would. */
@RunWith(RobolectricTestRunner.class)
public class CromoComunitacionWearServiceTest {

    private AppRepositorioData repositorio;
    private CromoComunitacionWearService servicio;

    @Before
    public void setUp() throws Exception {
        repositorio = AppRepositorioDataTest.nuevoRepositorio();
        // create() runs only onCreate; the tests then call onDataChanged directly.
        servicio = Robolectric.buildService(CromoComunitacionWearService.class).create().get();
    }

    /** A DataEventBuffer as Play services hands it: one changed item carrying the DataMap bytes. */
    private static DataEventBuffer eventos(PutDataRequest peticion) {
        // The item returns the request's URI, whose path carries the request kind, and its DataMap
        // bytes. setData and freeze do nothing, as the service only reads.
        DataItem item = new DataItem() {
            @Override public Uri getUri() { return peticion.getUri(); }
            @Override public byte[] getData() { return peticion.getData(); }
            @Override public DataItem setData(byte[] data) { return this; }
            @Override public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
            @Override public DataItem freeze() { return this; }
            @Override public boolean isDataValid() { return true; }
        };
        DataEvent evento = new DataEvent() {
            @Override public DataItem getDataItem() { return item; }
            @Override public int getType() { return DataEvent.TYPE_CHANGED; }
            @Override public DataEvent freeze() { return this; }
            @Override public boolean isDataValid() { return true; }
        };
        // iterator() is overridden to yield the one event; the DataHolder behind the buffer has no
        // rows.
        return new DataEventBuffer(DataHolder.empty(0)) {
            @Override public Iterator<DataEvent> iterator() { return Collections.singletonList(evento).iterator(); }
        };
    }

    @Test
    public void unaSesionPedidaDesdeElRelojArrancaEnElMovil() {
        // as ColoresWearActivity builds it: blue and green, 2 minutes, the storm page
        PutDataMapRequest peticion = PutDataMapRequest.createWithAutoAppendedId(Constantes.WEAR_REQUEST_INICIAR_TERAPIA);
        // 2 × 60 × 1000 = 120000 ms, shared by the two colours, so each segment is expected to
        // last 60000 ms.
        peticion.getDataMap().putLong(Constantes.EXTRA_DURACION, 2 * 60 * 1000L);
        // Audio type 4 is expected to resolve to R.raw.zen_storm in the resulting Terapia.
        peticion.getDataMap().putInt(Constantes.EXTRA_TIPO_AUDIO, 4);
        // The list order is kept, so the first segment must have chakra 4.
        peticion.getDataMap().putIntegerArrayList(Constantes.EXTRA_COLOR, new ArrayList<>(Arrays.asList(4, 3)));
        servicio.onDataChanged(eventos(peticion.asPutDataRequest()));

        // If no activity was started this is null, and the next line throws NullPointerException.
        Intent iniciada = shadowOf(servicio).getNextStartedActivity();
        assertEquals(TerapiaActivity.class.getName(), iniciada.getComponent().getClassName());
        Terapia terapia = (Terapia) iniciada.getSerializableExtra(Constantes.EXTRA_TERAPIA);
        assertEquals(2, terapia.getSegmentos().size());
        assertEquals(4, terapia.getSegmentos().get(0).getChakra());
        assertEquals(60000, terapia.getSegmentos().get(1).getDuracion());
        assertEquals(R.raw.zen_storm, terapia.getTerapiaAudio().getId());
    }

    @Test
    public void elFavoritoMarcadoEnElRelojSeGuarda() {
        // The tip starts with 2 views and is not a favourite.
        repositorio.insertConsejo(AppRepositorioDataTest.consejo(20260110, "Luz", 2, "O", 0));
        PutDataMapRequest peticion = PutDataMapRequest.createWithAutoAppendedId(Constantes.WEAR_REQUEST_FAVORITO_CONSEJO_DIA);
        // The code travels as a long and the flag as Consejo.FAV_SI; the tip must come out marked
        // as favourite.
        peticion.getDataMap().putLong(Constantes.EXTRA_CONSEJO_CODIGO, 20260110L);
        peticion.getDataMap().putInt(Constantes.EXTRA_CONSEJO_FAVORITO, Consejo.FAV_SI);
        servicio.onDataChanged(eventos(peticion.asPutDataRequest()));

        assertTrue(repositorio.isConsejoFavorito(20260110));
    }

    @Test
    public void pedirElConsejoCuentaUnaVistaDelUltimoDescargado() {
        repositorio.insertConsejo(AppRepositorioDataTest.consejo(20260110, "Luz", 2, "O", 0));
        // The request has only its path and no data fields.
        servicio.onDataChanged(eventos(PutDataMapRequest.createWithAutoAppendedId(Constantes.WEAR_REQUEST_CONSEJO_DIA).asPutDataRequest()));

        // Asking for the tip raises its views from 2 to 3.
        assertEquals(3, repositorio.getConsejo(20260110).getVistasConsejo());
    }
}
