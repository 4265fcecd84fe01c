/*
 * Tests the graph views by drawing them into bitmaps with native graphics and tapping them with
 * synthetic touch events. puntos builds points, each coloured by its index and given a listener
 * that records that index in pulsados. medir sets the points and lays the view out at an exact
 * size. pintar renders the view, and pulsar sends a tap. medir has to run before pintar, because
 * the bitmap takes its size from the laid-out view.
 */
package com.lannotia.android.graficas.vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lannotia.android.graficas.model.PuntoGrafica;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Chart rules of the graph views, at density 1: axis 2 px, bars at most 56 px. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraficoViewTest {

    /**
     * puntos picks a colour by index from this array, so at most three values can be passed; a
     * fourth would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORES = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * JUnit creates a new instance for each test method, so each test starts with an empty list of
     * tapped indices.
     */
    private final List<Integer> pulsados = new ArrayList<>();

    @Test
    public void maximoMediaYMinimoDeLaUltimaLista() {
        GraficoView grafico = new GraficoPuntosView(RuntimeEnvironment.getApplication());
        grafico.setPuntosGrafica(puntos(1, 2, 6));
        // The second list replaces the first. For -4 and -2 that gives max -2, mean (-4 + -2) / 2
        // = -3 and min -4.
        grafico.setPuntosGrafica(puntos(-4, -2));
        assertEquals(List.of(-2f, -3f, -4f), List.of(grafico.getMaxValue(), grafico.getMediumValue(), grafico.getMinValue()));
    }

    @Test
    public void pulsarBarraLanzaSuPunto() {
        // rows of 56 px, 43 px apart from y 1: the second one spans 100-156
        GraficoBarrasVerticalView vertical = medir(new GraficoBarrasVerticalView(RuntimeEnvironment.getApplication()), puntos(1, 2, 3), 200, 300);
        pintar(vertical);
        // y 130 lies inside the second row (100 to 156), so the tap must fire the listener of
        // index 1.
        pulsar(vertical, 100, 130);
        // margin 40: slots of 106 px from the axis at x 42, each bar of 56 px in its middle
        GraficoBarrasHorizontalView horizontal = new GraficoBarrasHorizontalView(RuntimeEnvironment.getApplication());
        // The margin is set before medir lays the view out, so the bars are placed with it.
        horizontal.mMarginEjeX = 40;
        // First slot 42 to 148, with its bar in the middle from 67 to 123 (42 + (106 - 56) / 2 =
        // 67), so x 95 is red.
        assertEquals(Color.RED, pintar(medir(horizontal, puntos(1, 2, 3), 400, 200)).getPixel(95, 160));
        // Second slot 148 to 254, bar 173 to 229; x 214 falls inside it, so index 1 is fired.
        pulsar(horizontal, 214, 100);
        // One entry per tap, vertical then horizontal, both on the second point.
        assertEquals(List.of(1, 1), pulsados);
    }

    @Test
    public void sectoresRepartenElCirculo() {
        GraficoSectoresView sectores = medir(new GraficoSectoresView(RuntimeEnvironment.getApplication()), puntos(5), 200, 200);
        // A single point takes the whole circle, so any pixel inside the circle is red.
        assertEquals(Color.RED, pintar(sectores).getPixel(60, 140));
        sectores.setPuntosGrafica(puntos(5, 5, 5));
        Bitmap circulo = pintar(sectores);
        // clockwise from 3 o'clock: below right, left, above right
        assertEquals(List.of(Color.RED, Color.GREEN, Color.BLUE),
                List.of(circulo.getPixel(120, 160), circulo.getPixel(40, 100), circulo.getPixel(120, 40)));
    }

    @Test
    public void degradadoVerticalDeLaPiramideLlegaAlColorEnLaBase() {
        ArrayList<PuntoGrafica> puntos = puntos(5);
        // Through reflection the point gets a white gradient colour, so the triangle is expected
        // to blend from white to its red colour.
        ReflectionHelpers.setField(puntos.get(0), "colorGradient", Color.WHITE);
        // one triangle from y 1 down to its red base at y 57
        int pixel = pintar(medir(new GraficoPiramideView(RuntimeEnvironment.getApplication()), puntos, 200, 200)).getPixel(102, 54);
        // Red has green 0 and white has green 255, so a green channel under 40 shows the gradient
        // reached the red. The hex string is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) < 40);
    }

    private ArrayList<PuntoGrafica> puntos(float... valores) {
        ArrayList<PuntoGrafica> puntos = new ArrayList<>();
        for (int i = 0; i < valores.length; i++) {
            PuntoGrafica punto = new PuntoGrafica();
            punto.setY(valores[i]);
            punto.setColor(COLORES[i]);
            int indice = i;
            // The listener is set by reflection; indice is an effectively final copy of i, so each
            // lambda records its own index.
            ReflectionHelpers.setField(punto, "onClickListener", (View.OnClickListener) v -> pulsados.add(indice));
            puntos.add(punto);
        }
        return puntos;
    }

    private static <T extends GraficoView> T medir(T grafico, ArrayList<PuntoGrafica> puntos, int ancho, int alto) {
        grafico.setLayoutParams(new ViewGroup.LayoutParams(ancho, alto));
        grafico.setPuntosGrafica(puntos);
        // EXACTLY specs force the given size. Laying out at (0,0) gives the getWidth and getHeight
        // that pintar uses.
        grafico.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(alto, View.MeasureSpec.EXACTLY));
        grafico.layout(0, 0, ancho, alto);
        return grafico;
    }

    private static Bitmap pintar(GraficoView grafico) {
        // createBitmap throws IllegalArgumentException on a zero width or height, so the view must
        // be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(grafico.getWidth(), grafico.getHeight(), Bitmap.Config.ARGB_8888);
        grafico.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void pulsar(View vista, float x, float y) {
        for (int accion : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up go at the same point with event time 0, a plain tap.
            vista.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, x, y, 0));
        }
    }
}
