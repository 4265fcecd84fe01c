/*
 * Tests the Room-backed repository for tips and therapy sessions against a new database each time.
 * nuevoRepositorio, consejo and terapia are public so that other tests can build the same
 * fixtures. consejo fills every field of a tip, and terapia builds a session of one-minute
 * segments.
 */
package com.lannotia.cromoterapia.repository.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lannotia.cromoterapiacore.model.Consejo;
import com.lannotia.cromoterapiacore.model.TerapiaEntity;
import com.lannotia.cromoterapiacore.model.terapia.Terapia;
import com.lannotia.cromoterapiacore.model.terapia.TerapiaSegmento;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRepositorioDataTest {

    private AppRepositorioData repositorio;

    /** A fresh database for each test: the singleton would keep the one of an earlier test. */
    public static AppRepositorioData nuevoRepositorio() throws Exception {
        // Clearing the static "instancia" field by reflection makes getInstance build a new
        // repository on this test's application; renaming the field makes this throw
        // NoSuchFieldException.
        Field instancia = AppRepositorioData.class.getDeclaredField("instancia");
        instancia.setAccessible(true);
        instancia.set(null, null);
        return AppRepositorioData.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The description is "Texto de " + title and the author is "Autor " + code, so a search text
     * can match through the title, the description or the author.
     */
    public static Consejo consejo(long codigo, String titulo, int vistas, String estado, int favorito) {
        Consejo consejo = new Consejo();
        consejo.setCodigo(codigo);
        consejo.setTituloConsejo(titulo);
        consejo.setDescripcionConsejo("Texto de " + titulo);
        consejo.setAutorConsejo("Autor " + codigo);
        consejo.setImagenConsejo("");
        consejo.setEnlaceConsejo("https://tips.example/" + codigo);
        consejo.setVistasConsejo(vistas);
        consejo.setEstado(estado);
        consejo.setFavorito(favorito);
        return consejo;
    }

    /**
     * The duration is the count of chakras × 60000, so (0, 3) gives 120000 ms. Time spent is set
     * on its own and may be shorter; each segment's order is its index.
     */
    public static Terapia terapia(long inicio, long tiempoEnTerapia, int... chakrasDeUnMinuto) {
        Terapia terapia = new Terapia();
        terapia.setTiempoInicio(inicio);
        terapia.setDuracion(chakrasDeUnMinuto.length * 60000L);
        terapia.setTiempoEnTerapia(tiempoEnTerapia);
        ArrayList<TerapiaSegmento> segmentos = new ArrayList<>();
        for (int chakra : chakrasDeUnMinuto) {
            TerapiaSegmento segmento = new TerapiaSegmento();
            segmento.setOrder(segmentos.size());
            segmento.setChakra(chakra);
            segmento.setDuracion(60000L);
            segmentos.add(segmento);
        }
        terapia.setSegmentos(segmentos);
        return terapia;
    }

    @Before
    public void setUp() throws Exception {
        repositorio = nuevoRepositorio();
    }

    @Test
    public void consejosSeGuardanMarcanYBuscan() {
        repositorio.insertConsejo(consejo(20260101, "Respira", 3, "O", 0),
                consejo(20260102, "Camina", 1, "O", 1),
                consejo(20260103, "", 0, "D", 0));

        assertTrue(repositorio.existeConsejo(20260102));
        assertFalse(repositorio.existeConsejo(1));
        assertEquals("Camina", repositorio.getConsejo(20260102).getTituloConsejo());
        assertNull(repositorio.getConsejo(1));
        // the least viewed downloaded tip, and the least viewed of all
        assertEquals(20260102, repositorio.getConsejoUltimo().getCodigo());
        assertEquals(20260103, repositorio.getConsejoAlternativo().getCodigo());

        assertTrue(repositorio.isConsejoFavorito(20260102));
        assertFalse(repositorio.isConsejoFavorito(20260101));
        assertEquals(1, repositorio.getConsejosFavoritos().size());
        // the search looks in favourites only, anywhere in title, text or author
        assertEquals(1, repositorio.getConsejosBuscar("amin").size());
        assertEquals(0, repositorio.getConsejosBuscar("Respira").size());

        // Only the code is set, with the other fields null or 0; the test expects the code alone
        // to pick the row to delete.
        repositorio.deleteConsejo(consejo(20260102, null, 0, null, 0));
        assertTrue(repositorio.getConsejosFavoritos().isEmpty());
    }

    @Test
    public void sesionesSeListanSumanYBorran() {
        assertEquals(0, repositorio.getTiempoTotal());
        // First session: starts at 1000, 120000 ms spent out of 120000, chakras 0 and 3 at one
        // minute each.
        repositorio.insertSesion(new TerapiaEntity(terapia(1000, 120000, 0, 3)));
        // ended early: 90 s spent, the second chakra gets 30 s
        repositorio.insertSesion(new TerapiaEntity(terapia(2000, 90000, 3, 6)));

        ArrayList<Terapia> terapias = repositorio.getTerapias();
        assertEquals(2, terapias.size());
        // Sessions are listed newest first, so the one started at 2000 comes first.
        assertEquals(2000, terapias.get(0).getTiempoInicio());
        assertEquals(2, terapias.get(1).getSegmentos().size());
        // Planned durations 120000 + 120000 = 240000, and time spent 120000 + 90000 = 210000.
        assertEquals(240000, repositorio.getTiempoTotal());
        assertEquals(210000, repositorio.getTiempoTerapiaTotal());
        assertEquals(60000, repositorio.getTiempoTotalChackra(0));
        // Chakra 3 gets 60000 from the first session plus its full first minute of the second,
        // 120000 in all. Chakra 6 gets the 30000 left of the 90000, and chakra 1 appears in no
        // session.
        assertEquals(120000, repositorio.getTiempoTotalChackra(3));
        assertEquals(30000, repositorio.getTiempoTotalChackra(6));
        assertEquals(0, repositorio.getTiempoTotalChackra(1));

        // Deleting the session started at 2000 takes away its chakra 6 time as well.
        repositorio.deleteSesion(new TerapiaEntity(terapias.get(0)));
        assertEquals(1, repositorio.getTerapias().size());
        assertEquals(0, repositorio.getTiempoTotalChackra(6));
    }
}
