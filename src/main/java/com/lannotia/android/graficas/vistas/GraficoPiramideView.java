/*
 * Draws data points as a centered pyramid: each point is a horizontal layer whose width grows with
 * its value, and the layers are stacked from top to bottom. onMeasure fixes the layer height
 * mAltoBarra, either from mMaxSizeItemGraph when the height wraps content or by sharing the
 * available height among the points. pintarDatosGrafico then picks a mode. With a nonzero layer
 * height, each point is drawn as its own trapezoid with optional data text. With a height of zero,
 * the points are joined into one filled outline shaded by a vertical gradient. Both modes turn
 * values into widths through obtenerCoordenadaX, and reset and invalidate drop the shared paint so
 * the next draw rebuilds it.
 */
package com.lannotia.android.graficas.vistas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lannotia.android.graficas.model.PuntoGrafica;

public class GraficoPiramideView extends GraficoView {

    private Paint pincelGrafico;
    /**
     * Height of one layer in pixels; onMeasure overwrites it, and a value of 0 switches drawing to
     * the single-outline mode.
     */
    private int mAltoBarra = 32;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mShowProportions = false;

    /**
     * GraficoPiramideView
     *
     * @param context context
     */
    public GraficoPiramideView(Context context) {
        super(context);
    }

    /**
     * GraficoPiramideView
     *
     * @param context context
     * @param attrs attrs
     */
    public GraficoPiramideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GraficoPiramideView
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public GraficoPiramideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * GraficoPiramideView
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public GraficoPiramideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Metodo usado para calcular el tamaño total de la gráfica.
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With wrap_content the view sizes itself, giving each point mMaxSizeItemGraph plus a gap
        // of two density units. For example, 5 points at density 2 with a 40 pixel max size,
        // margins of 8 and an axis of 4 give (4 + 40) * 5 + 16 + 4 = 240 pixels. Without points, a
        // fixed height of 256 density units is used.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mAltoBarra = mMaxSizeItemGraph;
            int altura;
            int num = 0;
            if (puntosGrafica != null) {
                num = puntosGrafica.size();
            }
            if (num > 0) {
                int sep = (int) (densidad * 2);
                altura = ((sep + mAltoBarra) * num) + (mMarginEjeY * 2) + mAxisWidthSize;
                setClickable(true);
            } else {
                altura = (int) (densidad * 256);
            }
            setMeasuredDimension(getMeasuredWidth(), altura);
        } else {
            if (puntosGrafica != null && puntosGrafica.size() > 0) {
                // Otherwise the layer height is what the measured height leaves after margins,
                // axis and axis-title text, split evenly among the points. The title space is not
                // reserved when there is no X axis text, and the result is capped at
                // mMaxSizeItemGraph. Integer division yields 0 when points outnumber the free
                // pixels.
                mAltoBarra = ((getMeasuredHeight() - (mMarginEjeY * 2) - mAxisWidthSize - mSizeTextAxis - mMarginTextAxis) / puntosGrafica.size());
                if (TextUtils.isEmpty(mTextXAxis)) {
                    mAltoBarra = ((getMeasuredHeight() - (mMarginEjeY * 2) - mAxisWidthSize) / puntosGrafica.size());
                }
                if (mAltoBarra > mMaxSizeItemGraph) {
                    mAltoBarra = mMaxSizeItemGraph;
                }
            }
        }
    }

    /**
     * Pinta los datos de la gráfica en forma de pirámide
     *
     * @param canvas  Canvas
     */
    @Override
    public void pintarDatosGrafico(Canvas canvas) {

        if (puntosGrafica == null || puntosGrafica.size() == 0) {
            pintarDatosVacios(canvas);
        } else {
            // The paint is built once and reused; detailed mode replaces its color per point, and
            // both modes replace its shader.
            if (pincelGrafico == null) {
                pincelGrafico = new Paint();
                pincelGrafico.setColor(0xff99cc00);
                pincelGrafico.setStrokeWidth(2 * densidad);
                pincelGrafico.setStyle(Paint.Style.FILL);
                pincelGrafico.setAntiAlias(true);
            }
            if (mAltoBarra == 0) {
                pintarPiramideExtrapolado(canvas, pincelGrafico);
            } else {
                pintarPiramideDetalle(canvas, pincelGrafico);
            }
        }
    }

    /**
     * Método que pinta la gráfica con un nivel de detalle superior
     *
     * @param canvas          Canvas
     * @param paint           Paint
     */
    private void pintarPiramideDetalle(Canvas canvas, Paint paint) {

        Paint pincelTexto = new Paint();
        pincelTexto.setTextAlign(Paint.Align.CENTER);
        pincelTexto.setTextSize(mSizeText);
        pincelTexto.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        pincelTexto.setFlags(Paint.ANTI_ALIAS_FLAG);
        float top;
        float mitadAnchoAnterior = 0;
        // Space left after all layers, spread between consecutive layers as sep.
        float sep = alto - (mMarginEjeY * 2) - mSizeTextAxis - mMarginTextAxis - mAxisWidthSize - (puntosGrafica.size() * mAltoBarra);
        if (TextUtils.isEmpty(mTextXAxis)) {
            sep = alto - (mMarginEjeY * 2) - mAxisWidthSize - (puntosGrafica.size() * mAltoBarra);
        }
        if (sep != 0) {
            sep = sep / (puntosGrafica.size() - 1);
        }
        // top tracks the bottom edge of the current layer, starting one layer below the top
        // margin.
        top = mMarginEjeY + (mAxisWidthSize / 2) + mAltoBarra;
        // Horizontal center of the pyramid; each layer is laid out symmetrically around it.
        float desplazamiento = ancho / 2 + mAxisWidthSize;
        for (PuntoGrafica pg : puntosGrafica) {
            Path path = new Path();
            double x = pg.getY();
            float coorX = obtenerCoordenadaX(x);
            path.moveTo(desplazamiento, top);
            // Half the layer width is the mapped coordinate minus its left offset, halved. With
            // ancho 400, mMarginEjeX 20, mAxisWidthSize 4 and values from 0 to 100, a value of 50
            // maps to 200 and gives a half-width of 88, while the minimum value gives 0.
            float mitadAncho = ((coorX / 2) - (mMarginEjeX / 2) - (mAxisWidthSize / 2));
            path.lineTo(desplazamiento + mitadAncho, top);
            // The upper edge reuses the previous layer's half-width, so the layers join into a
            // continuous slope; the first layer's upper edge is a single point, which forms the
            // apex.
            path.lineTo(desplazamiento + mitadAnchoAnterior, top - mAltoBarra);
            path.lineTo(desplazamiento - mitadAnchoAnterior, top - mAltoBarra);
            path.lineTo(desplazamiento - mitadAncho, top);
            // Case 0 shades from the gradient color at the layer's top to the main color at its
            // bottom, and case 1 shades across the full view width. Any other type sets no shader,
            // so the paint's current color fills the layer.
            if (pg.hasGradient()) {
                Shader shader = null;
                // 0: degradado vertical, 1: degradado horizontal
                switch (pg.getGradientType()) {
                    case 0:
                        shader = new LinearGradient(0, top - mAltoBarra, 0, top, pg.getColorGradient(), pg.getColor(), Shader.TileMode.CLAMP);
                        break;
                    case 1:
                        shader = new LinearGradient(0, 0, ancho, 0, pg.getColorGradient(), pg.getColor(), Shader.TileMode.CLAMP);
                        break;
                    default:
                        break;
                }
                paint.setShader(shader);
            } else {
                paint.setShader(null);
                paint.setColor(pg.getColor());
            }
            canvas.drawPath(path, paint);
            // The data text is centered horizontally and placed about mid-layer; empty or null
            // text is skipped.
            if (!TextUtils.isEmpty(pg.getData())) {
                pincelTexto.setColor(pg.getColorData());
                canvas.drawText(pg.getData(), ancho / 2, top - ((mAltoBarra / 2) - (mSizeText / 2)), pincelTexto);
            }
            // Keep this width for the next layer's upper edge, then move down one layer plus the
            // gap.
            mitadAnchoAnterior = mitadAncho;
            top += (mAltoBarra + sep);
        }
    }

    /**
     * Método que pinta la gráfica cuando el tamaño alto es cero
     *
     * @param canvas          Canvas
     * @param paint           Paint
     */
    private void pintarPiramideExtrapolado(Canvas canvas, Paint paint) {

        float lh;
        // Line height of the axis font, reserved at the bottom when an X axis title is shown.
        Paint.FontMetrics fm = ejesGraficoPaint.getFontMetrics();
        lh = fm.descent - fm.ascent;
        Path path = new Path();
        float top = mMarginEjeY + (mAxisWidthSize / 2);
        int[] colors = new int[puntosGrafica.size()];
        float[] positions = new float[puntosGrafica.size()];
        // Each point gets an equal slice of the usable height.
        float sep = alto - (mMarginEjeY * 2) - (mAxisWidthSize);
        if (TextUtils.isEmpty(mTextXAxis)) {
            sep = alto - (mMarginEjeY * 2);
        }
        sep = sep / puntosGrafica.size();
        float x = 0;
        float desplazamiento = ancho / 2 + mAxisWidthSize;
        // The first pass traces the right half: from the center at the top, out to each point's
        // half-width, then down the center line and back up to the top margin. x is still 0 when
        // the first point is reached, which starts the path at the center.
        for (PuntoGrafica pg : puntosGrafica) {
            if (x == 0) {
                path.moveTo(desplazamiento, top);
            }
            x = obtenerCoordenadaX(pg.getY());
            path.lineTo((x / 2) - (mMarginEjeX / 2) + desplazamiento, top);
            top = top + sep;
        }
        if (TextUtils.isEmpty(mTextXAxis)) {
            path.lineTo(desplazamiento, alto - (1.5f * mAxisWidthSize) - mMarginEjeY);
            path.lineTo(desplazamiento, mMarginEjeY);
        } else {
            path.lineTo(desplazamiento, alto - (1.5f * mAxisWidthSize) - lh - mMarginEjeY);
            path.lineTo(desplazamiento, mMarginEjeY);
        }
        int ind = 0;
        top = mMarginEjeY + (mAxisWidthSize / 2);
        x = 0;
        // The second pass mirrors the first to trace the left half. It also collects one color per
        // point at evenly spaced gradient positions; with 4 points the positions are 0, 0.25, 0.5
        // and 0.75.
        for (PuntoGrafica pg : puntosGrafica) {
            colors[ind] = pg.getColor();
            positions[ind] = ((float) ind * (1f / (float) (positions.length)));
            ind++;
            if (x == 0) {
                path.moveTo(desplazamiento, top);
            }
            x = obtenerCoordenadaX(pg.getY());
            path.lineTo(desplazamiento - ((x / 2) - (mMarginEjeX / 2)), top);
            top = top + sep;
        }
        if (TextUtils.isEmpty(mTextXAxis)) {
            path.lineTo(desplazamiento, alto - (1.5f * mAxisWidthSize) - mMarginEjeY);
            path.lineTo(desplazamiento, mMarginEjeY);
        } else {
            path.lineTo(desplazamiento, alto - (1.5f * mAxisWidthSize) - lh - mMarginEjeY);
            path.lineTo(desplazamiento, mMarginEjeY);
        }
        // The gradient spans the whole view height, so colors change from top to bottom along the
        // outline rather than per layer.
        Shader shader = new LinearGradient(0, 0, 0, alto, colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawPath(path, paint);
    }

    /**
     * Devuelve la coordenada X en la que se encuentra el valor introducido
     *
     * @param valor Valor del punto, en coordenada real, a parsear a coordenada X (horizontal) del
     *              canvas
     * @return float Coordenada X del canvas
     */
    public float obtenerCoordenadaX(double valor) {
        // Maps valor linearly from the minValue..maxValue range onto the drawable width that
        // starts after the left margin and axis. When all values are equal the range is zero, so a
        // nonzero value maps to the center and zero maps to the left start, which avoids dividing
        // by zero.
        float aux = ancho - (mMarginEjeX * 2) - (2 * mAxisWidthSize);
        if (maxValue == minValue && minValue != 0) {
            return ancho / 2;
        }
        if (maxValue == minValue && minValue == 0) {
            return mMarginEjeX + mAxisWidthSize;
        }

        return (float) ((valor - minValue) / (maxValue - minValue) * aux) + mMarginEjeX + mAxisWidthSize;
    }

    /**
     * Limpia todas las referencias a objetos
     */
    @Override
    public void reset() {
        super.reset();
        // Dropping the paint makes the next pintarDatosGrafico create a fresh one with no leftover
        // shader or color.
        pincelGrafico = null;
    }

    /**
     * Borra todos los objetos que está utilizando en la vista
     */
    @Override
    public void invalidate() {
        // Clearing the paint here means any redraw request rebuilds it from its initial settings.
        pincelGrafico = null;
        super.invalidate();
    }
}
