/*
 * Draws the data series as a polyline with a dot at each point, optionally adding max, medium and
 * min reference lines. The three paints are built lazily on the first pintarDatosGrafico call from
 * the inherited colors, sizes and shadow settings, and are then reused. invalidate drops them, so
 * the next draw rebuilds them from the current settings. Points are spaced evenly across the width
 * in list order. Each y comes from obtenerCoordenadaY, lifted by the dot radius.
 */
package com.lannotia.android.graficas.vistas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.lannotia.android.graficas.R;
import com.lannotia.android.graficas.model.PuntoGrafica;

public class GraficoPuntosView extends GraficoView {

    private Paint pincelPuntosGrafico;
    private Paint pincelGrafico;
    private Paint pincelMetaDatos;
    /**
     * Dot radius in pixels. The 3 set here is replaced by 3 × densidad in init, for example 6 px
     * at density 2.
     */
    protected float mRadioDot = 3f;

    /**
     * Each constructor calls init after super, so the dot radius is scaled by density however the
     * view is created.
     */
    public GraficoPuntosView(Context context) {
        super(context);
        init(context, null);
    }

    public GraficoPuntosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GraficoPuntosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public GraficoPuntosView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        mRadioDot = 3f * densidad;
    }

    @Override
    public void pintarDatosGrafico(Canvas canvas) {
        // Built only while null, so settings changed after the first draw take effect only once
        // invalidate clears the paint.
        if (pincelPuntosGrafico == null){
            pincelPuntosGrafico = new Paint(Paint.ANTI_ALIAS_FLAG);
            pincelPuntosGrafico.setFlags(Paint.ANTI_ALIAS_FLAG);
            // A value of -1 means a plain color. Otherwise the dot gradient runs vertically from
            // mGraphColor at alto/4 to the gradient color at 3·alto/4, and CLAMP holds the end
            // colors outside that band.
            if (mGraphColorGradient != -1) {
                LinearGradient gradient = new LinearGradient(0, alto / 4, 0, alto * 3 / 4, mGraphColor, mGraphColorGradient, Shader.TileMode.CLAMP);
                pincelPuntosGrafico.setShader(gradient);
            }else{
                pincelPuntosGrafico.setShader(null);
                pincelPuntosGrafico.setColor(mGraphColor);
            }
            pincelPuntosGrafico.setStrokeWidth(2f * densidad);
            pincelPuntosGrafico.setStyle(Paint.Style.FILL);
            // The vertical shadow offset is the negated direction, so a positive mShadowDireccion
            // shifts the shadow right and up.
            pincelPuntosGrafico.setShadowLayer(mShadowRadius, mShadowDireccion, -mShadowDireccion, mShadowColor);
        }

        if (pincelGrafico == null){
            pincelGrafico = new Paint();
            pincelGrafico.setFlags(Paint.ANTI_ALIAS_FLAG);
            if (mGraphColorGradient != -1) {
                // The line's gradient covers the lower half of the view, from alto/2 down to alto.
                LinearGradient gradient = new LinearGradient(0, alto / 2, 0, alto, mGraphColor, mGraphColorGradient, Shader.TileMode.CLAMP);
                pincelGrafico.setShader(gradient);
            }else{
                pincelGrafico.setShader(null);
                pincelGrafico.setColor(mGraphColor);
            }

            pincelGrafico.setStrokeWidth(mGraphWidthSize);
            pincelGrafico.setStyle(Paint.Style.STROKE);
            pincelGrafico.setShadowLayer(mShadowRadius, mShadowDireccion, -mShadowDireccion, mShadowColor);
            pincelGrafico.setStrokeCap(Paint.Cap.ROUND);
        }

        if (pincelMetaDatos == null){
            pincelMetaDatos = new Paint();
            pincelMetaDatos.setStrokeWidth(1 * densidad);
            pincelMetaDatos.setTextSize(mSizeTextAxis);
            pincelMetaDatos.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        // With no points, only the empty-state drawing runs.
        if (puntosGrafica == null || puntosGrafica.size() == 0){
            pintarDatosVacios(canvas);
        } else {

            Path grafica = new Path();
            Path puntos = new Path();
            boolean esPrimero = true;
            // eje is the x of the current point. mAxisWidthSize / 2 is integer division, so an
            // axis width of 5 adds 2.
            float eje = mMarginEjeX + mAxisWidthSize / 2;
            // Even gap between points. With ancho 500, margin 20, axis 4 and 5 points it is (500 -
            // 40 - 4) / 4 = 114.
            float salto = (float) (ancho - mMarginEjeX * 2 - mAxisWidthSize) / (puntosGrafica.size() - 1);

            // Each reference line sits at the same dot-radius lift as the data and runs from eje
            // to the right margin, with its label just above it. pincelMetaDatos is recolored
            // before each line.
            if (mShowMinMaxLimits) {
                String stringValueMax = REAL_FORMATTER.format(maxValue);
                pincelMetaDatos.setColor(getResources().getColor(R.color.rojo_grafica_max));
                float coordenadaYMax = obtenerCoordenadaY(maxValue) - mRadioDot;
                canvas.drawText(stringValueMax, eje, coordenadaYMax - mMarginTextAxis, pincelMetaDatos);
                canvas.drawLine(eje, coordenadaYMax, ancho - mMarginEjeX, coordenadaYMax, pincelMetaDatos);

                String stringValueMedium = REAL_FORMATTER.format(mediumValue);
                pincelMetaDatos.setColor(getResources().getColor(R.color.amarillo_grafica_medium));
                float coordenadaYMedia = obtenerCoordenadaY(mediumValue) - mRadioDot;
                canvas.drawText(stringValueMedium, eje, coordenadaYMedia - mMarginTextAxis, pincelMetaDatos);
                canvas.drawLine(eje, coordenadaYMedia, ancho - mMarginEjeX, coordenadaYMedia, pincelMetaDatos);

                String stringValueMin = REAL_FORMATTER.format(minValue);
                pincelMetaDatos.setColor(getResources().getColor(R.color.verde_grafica_min));
                float coordenadaYMin = obtenerCoordenadaY(minValue) - mRadioDot;
                canvas.drawText(stringValueMin, eje, coordenadaYMin - mMarginTextAxis, pincelMetaDatos);
                canvas.drawLine(eje, coordenadaYMin, ancho - mMarginEjeX, coordenadaYMin, pincelMetaDatos);
            }

            for (PuntoGrafica punto : puntosGrafica){
                // Lifting y by the dot radius keeps the line, the dots and the reference lines on
                // the same vertical positions.
                float y = obtenerCoordenadaY(punto.getY()) - mRadioDot;
                if (esPrimero){
                    // The first point is placed at margin plus the full axis width rather than at
                    // eje. It always gets a dot sized by the line width, whatever mShowDotsData
                    // says.
                    grafica.moveTo(mMarginEjeX + mAxisWidthSize, y);
                    esPrimero = false;
                    puntos.addCircle(mMarginEjeX + mAxisWidthSize, y, mGraphWidthSize, Path.Direction.CCW);
                } else {
                    // Later points use eje, so with margin 20 and axis 4 the second point sits at
                    // 22 + salto.
                    grafica.lineTo(eje, y);
                    if (mShowDotsData)
                        puntos.addCircle(eje, y, mRadioDot, Path.Direction.CCW);
                }
                eje += salto;
            }
            // The line is drawn first so the dots are painted on top of it.
            canvas.drawPath(grafica, pincelGrafico);
            canvas.drawPath(puntos, pincelPuntosGrafico);
        }
    }

    @Override
    public void invalidate() {
        // Clearing the paints forces pintarDatosGrafico to rebuild them with the current colors
        // and sizes on the next draw.
        pincelGrafico = null;
        pincelMetaDatos = null;
        pincelPuntosGrafico = null;
        super.invalidate();
    }
}
