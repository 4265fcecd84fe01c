/*
 * Round-trip tests for therapy serialization: a Terapia is turned into a TerapiaEntity or into
 * JSON text, then parsed back through the JSONObject constructor. The tests check that times,
 * segment chakras and the optional audio survive the trip.
 */
package com.lannotia.cromoterapiacore.model;

import static org.junit.Assert.assertEquals;

import com.lannotia.cromoterapiacore.model.terapia.Terapia;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaAudio;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TerapiaEntityTest {

    @Test
    public void terapiaVuelveDeSuEntidadConSuAudio() throws Exception {
        Terapia terapia = com.lannotia.cromoterapia.repository.room.AppRepositorioDataTest.terapia(5000, 120000, 2, 4);
        // A negative id with a content URI as the name checks that both audio fields come back
        // unchanged.
        terapia.setTerapiaAudio(new TerapiaAudio(-1, "content://sonidos/7"));

        TerapiaEntity entidad = new TerapiaEntity(terapia);
        Terapia vuelta = new Terapia(new JSONObject(entidad.getInfoTerapia()));

        assertEquals(5000, vuelta.getTiempoInicio());
        assertEquals(120000, vuelta.getTiempoEnTerapia());
        assertEquals(4, vuelta.getSegmentos().get(1).getChakra());
        assertEquals(-1, vuelta.getTerapiaAudio().getId());
        assertEquals("content://sonidos/7", vuelta.getTerapiaAudio().getNombre());
        // The test expects the 120000 ms in therapy to be split evenly, 60000 each, into the
        // timeChakra3 and timeChakra5 columns.
        assertEquals(60000, entidad.getTimeChakra3());
        assertEquals(60000, entidad.getTimeChakra5());
    }

    @Test
    public void terapiaSinSegmentosNiAudio() throws Exception {
        // Edge case with an empty segment list and no audio: absent audio must read back as null,
        // not as an empty object.
        Terapia terapia = new Terapia();
        terapia.setSegmentos(new ArrayList<>());
        Terapia vuelta = new Terapia(new JSONObject(terapia.toJSON()));
        assertEquals(null, vuelta.getTerapiaAudio());
        assertEquals(0, vuelta.getSegmentos().size());
    }
}
