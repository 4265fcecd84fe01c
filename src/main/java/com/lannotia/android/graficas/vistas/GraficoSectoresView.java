/*
 * Draws the data as a pie chart inside a centered square. pintarEjesGrafico fills the background
 * and outlines the circle, and pintarDatosGrafico fills one wedge per point in list order. Both
 * methods size the square the same way, from the shorter side of the view less margin and axis
 * width, so the wedges fit the outline. Each wedge's sweep comes from obtenerArco, and the wedges
 * are laid end to end starting at angle 0. Paints are created lazily and dropped by invalidate.
 */
package com.lannotia.android.graficas.vistas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.lannotia.android.graficas.model.PuntoGrafica;

public class GraficoSectoresView extends GraficoView {

    private Paint pincelPuntosGrafico;
    private Paint pincelGrafico;
    private Paint pincelMetaDatos;

    public GraficoSectoresView(Context context) {
        super(context);
    }

    public GraficoSectoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraficoSectoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GraficoSectoresView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void pintarEjesGrafico(Canvas canvas) {

        // Fills the whole canvas with the background before the outline is drawn.
        canvas.drawColor(mBackgroundGraph);

        Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
        pincel.setColor(mAxisColor);
        pincel.setStrokeWidth(mAxisWidthSize);
        pincel.setStyle(Paint.Style.STROKE);

        float diametro;
        float eje_x;
        float eje_y;

        // calculamos el tamano de la circunferencia
        diametro = ancho - (mMarginEjeX + mAxisWidthSize)*2;
        eje_x = mMarginEjeX + mAxisWidthSize;
        eje_y = (alto - ancho) / 2  + mMarginEjeX + mAxisWidthSize;
        // In portrait or square views the width sets the size and the square is centered
        // vertically: ancho 400, alto 600, margin 20 and axis 4 give diameter 352 at (24, 124). In
        // landscape the height sets the size and the square is centered horizontally: alto 300,
        // ancho 500, mMarginEjeY 10 and axis 4 give 272 at (114, 14).
        if (alto < ancho){
            diametro = alto - (mMarginEjeY + mAxisWidthSize)* 2;
            eje_x = (ancho - alto) / 2 + mMarginEjeY + mAxisWidthSize;
            eje_y = mMarginEjeY + mAxisWidthSize;
        }

        RectF oval = new RectF(eje_x, eje_y, eje_x + diametro,eje_y + diametro);
        // A full 360° sweep without the center draws just the circle's outline.
        canvas.drawArc(oval, 0, 360, false, pincel);
    }

    @Override
    public void pintarDatosGrafico(Canvas canvas) {
        // Built only while null; invalidate clears these paints so new settings are picked up.
        if (pincelPuntosGrafico == null){
            pincelPuntosGrafico = new Paint();
            pincelPuntosGrafico.setFlags(Paint.ANTI_ALIAS_FLAG);
            pincelPuntosGrafico.setColor(mGraphColor);
            pincelPuntosGrafico.setStrokeWidth(2f * densidad);
            pincelPuntosGrafico.setStyle(Paint.Style.FILL);
            pincelPuntosGrafico.setShadowLayer(mShadowRadius, mShadowDireccion, -mShadowDireccion, mShadowColor);
            pincelPuntosGrafico.setAntiAlias(true);
        }

        if (pincelGrafico == null){
            pincelGrafico = new Paint();
            pincelGrafico.setFlags(Paint.ANTI_ALIAS_FLAG);
            pincelGrafico.setColor(mGraphColor);

            pincelGrafico.setStrokeWidth(mGraphWidthSize);
            // Filled style, since each wedge is drawn as a closed sector.
            pincelGrafico.setStyle(Paint.Style.FILL);
            pincelGrafico.setShadowLayer(mShadowRadius, mShadowDireccion, -mShadowDireccion, mShadowColor);
            pincelGrafico.setAntiAlias(true);
        }

        if (pincelMetaDatos == null){
            pincelMetaDatos = new Paint();
            pincelMetaDatos.setStrokeWidth(1 * densidad);
            pincelMetaDatos.setTextSize(mSizeTextAxis);
            pincelMetaDatos.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        // Same square as pintarEjesGrafico, here in int arithmetic, so the wedges fill the drawn
        // outline.
        int diametro;
        int eje_x;
        int eje_y;

        // calculamos el tamano de la circunferencia
        diametro = ancho - (mMarginEjeX + mAxisWidthSize)*2;
        eje_x = mMarginEjeX + mAxisWidthSize;
        eje_y = (alto - ancho) / 2  + mMarginEjeX + mAxisWidthSize;
        if (alto < ancho){
            diametro = alto - (mMarginEjeY + mAxisWidthSize)* 2;
            eje_x = (ancho - alto) / 2 + mMarginEjeY + mAxisWidthSize;
            eje_y = mMarginEjeY + mAxisWidthSize;
        }

        RectF arco = new RectF(eje_x,eje_y, eje_x + diametro,eje_y + diametro);
        // With no points, the empty-state drawing replaces the wedges.
        if (puntosGrafica == null || puntosGrafica.size() == 0){
            pintarDatosVacios(canvas);
        } else {
            // angulo is where the next wedge starts. In Android, angle 0 points right and angles
            // grow clockwise.
            float angulo = 0;
            for (PuntoGrafica punto : puntosGrafica){
                float anguloGrafica = obtenerArco(punto.getY());
                // The sweep gradient uses fractions of a full turn. A wedge starting at 90° and
                // spanning 108° goes from the point's gradient color at 0.25 to its main color at
                // 0.55. SweepGradient starts at the same angle 0 as drawArc, so the colors land
                // inside the wedge.
                if (punto.hasGradient()) {
                    int[] colores = {punto.getColorGradient(), punto.getColor()};
                    float[] posiciones = {angulo / 360, (angulo + anguloGrafica) / 360};
                    SweepGradient gradient = new SweepGradient(arco.centerX(), arco.centerY(), colores, posiciones);
                    pincelGrafico.setShader(gradient);
                }else{
                    // Clears any shader left by an earlier gradient wedge, since all wedges share
                    // this paint.
                    pincelGrafico.setShader(null);
                    pincelGrafico.setColor(punto.getColor());
                }
                // A sweep of 360 or more is drawn as the full circle.
                canvas.drawArc(arco, angulo, anguloGrafica >= 360 ? 360 : anguloGrafica, true, pincelGrafico);
                angulo += anguloGrafica;
            }
        }
    }

    /**
     * Returns the sweep in degrees for a value as 360 × value / sumaDatos. With sumaDatos 100, the
     * values 10, 30 and 60 give 36°, 108° and 216°. Four equal points of 5 get 90° each.
     */
    public float obtenerArco(double value) {
        // When all values are equal and nonzero, each point gets an equal share of the circle.
        // When all are zero, each gets nothing, which also keeps the division by a zero sum from
        // running.
        if ( maxValue == minValue && minValue != 0){
            return 360f / puntosGrafica.size();
        }else if (maxValue == minValue && minValue == 0){
            return 0;
        }else{
            return (float) ((360 * value) / sumaDatos);
        }
    }

    @Override
    public void invalidate() {
        // Dropping the paints makes the next pintarDatosGrafico rebuild them from the current
        // settings.
        pincelMetaDatos = null;
        pincelGrafico = null;
        pincelPuntosGrafico = null;
        super.invalidate();
    }
}
