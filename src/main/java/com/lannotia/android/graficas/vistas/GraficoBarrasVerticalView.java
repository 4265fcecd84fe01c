package com.lannotia.android.graficas.vistas;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lannotia.android.graficas.model.PuntoGrafica;

/**
 * Horizontal bar chart: one bar per point, stacked top to bottom, with length proportional to the
 * point's value. Paints are built lazily on first draw and dropped on invalidate().
 */
public class GraficoBarrasVerticalView extends GraficoView {

    private PuntoGrafica puntoSeleccionado = null;
    private Paint pincelGrafico;
    private Paint pincelDivisorias;
    private Paint pincelTextoGrafica;
    private int mAltoBarra = 32;
    // Top of the first row and gap between rows as pintarDetalle last drew them, for onTouchEvent
    private int mInicioBarras;
    private int mSepBarras;

    /**
     * GraficoBarrasVerticalView
     *
     * @param context context
     */
    public GraficoBarrasVerticalView(Context context) {
        super(context);
    }

    /**
     * GraficoBarrasVerticalView
     *
     * @param context context
     * @param attrs attrs
     */
    public GraficoBarrasVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GraficoBarrasVerticalView
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public GraficoBarrasVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * GraficoBarrasVerticalView
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GraficoBarrasVerticalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Borra todos los objetos que está utilizando en la vista
     */
    @Override
    public void invalidate() {
        // The cached paints are cleared so the next draw rebuilds them from the current colours
        // and bar height. Stroke width depends on mAltoBarra, so without this a stale width would
        // remain after a remeasure.
        pincelGrafico = null;
        pincelDivisorias = null;
        pincelTextoGrafica = null;
        super.invalidate();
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
        // With wrap_content the height follows the data: each bar gets mMaxSizeItemGraph plus 2dp
        // of spacing. Otherwise the bar height is fitted into the height the parent gives.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mAltoBarra = mMaxSizeItemGraph;
            int alturaTotal;
            int num = 0;
            if (puntosGrafica != null) {
                num = puntosGrafica.size();
            }
            if (num > 0) {
                int sep = (int) (densidad * 2);
                // Example: 5 points, bar 32, sep 2 (density 1), margin 10 and axis 2 give (2+32)*5
                // + 20 + 2 = 192.
                alturaTotal = (((sep + mAltoBarra) * num) + (mMarginEjeY * 2) + mAxisWidthSize);
                setClickable(true);
            } else {
                // With no points, a fixed 256dp height is used so the empty-state drawing still
                // has room.
                alturaTotal = (int) (densidad * 256);
            }
            setMeasuredDimension(getMeasuredWidth(), alturaTotal);
        } else {
            if (puntosGrafica != null && puntosGrafica.size() > 0) {
                // Space for the X-axis text and its margin is reserved only when an axis title is
                // set; the next branch recomputes without it. Integer division can give 0 when
                // there are many points, and drawing then switches to pintarExtrapolacion.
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
     * Evento que se lanza cuando pulsa sobre algunas barras de la gráfica. Lanza el evento click
     * de la barra
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (puntosGrafica != null && puntosGrafica.size() > 0) {
            // Bar rows are hit-tested from the touch Y, with the first row and the gap that
            // pintarDetalle drew. A pitch of 0 (no bar height) is taken as 1.
            int y = ((int) event.getY()) - mInicioBarras;

            // Touches above the first row, or exactly on its top, select nothing.
            if (y > 0) {
                y = y / Math.max(mAltoBarra + mSepBarras, 1);
                if (y < puntosGrafica.size()) {
                    PuntoGrafica punto = puntosGrafica.get(y);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            puntoSeleccionado = punto;
                            break;
                        // The click fires for the bar under the finger at release, which is not
                        // necessarily the bar pressed on ACTION_DOWN.
                        case MotionEvent.ACTION_UP:
                            puntoSeleccionado = null;
                            if (punto.getOnClickListener() != null) {
                                punto.getOnClickListener().onClick(this);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        default:
                            if (puntoSeleccionado != null) {
                                puntoSeleccionado = null;
                            }
                    }
                }
            }
        }
        // The super call keeps the standard View click and pressed-state handling.
        return super.onTouchEvent(event);
    }

    /**
     * Pinta las líneas divisorias y los datos de la gráfica
     *
     * @param canvas Canvas
     */
    @Override
    public void pintarDatosGrafico(Canvas canvas) {

        float lh;
        Paint.FontMetrics fm = textoEjesGraficoPaint.getFontMetrics();
        lh = fm.descent - fm.ascent;

        if (pincelDivisorias == null) {
            pincelDivisorias = new Paint();
            pincelDivisorias.setColor(0xffdddddd);
            pincelDivisorias.setStrokeWidth(densidad);
            pincelDivisorias.setStyle(Paint.Style.STROKE);
            pincelDivisorias.setAntiAlias(true);
        }
        // Gridlines stop above the X-axis title line only when a title exists.
        float margenTexto = TextUtils.isEmpty(mTextXAxis) ? 0 : lh;
        // Three vertical gridlines sit at 25%, 50% and 75% of the width minus one X margin.
        canvas.drawLine((ancho - mMarginEjeX) * 0.25f, mMarginEjeY, (ancho - mMarginEjeX) * 0.25f, alto - mMarginEjeY - margenTexto - (1.5f * mAxisWidthSize), pincelDivisorias);
        canvas.drawLine((ancho - mMarginEjeX) * 0.5f, mMarginEjeY, (ancho - mMarginEjeX) * 0.5f, alto - mMarginEjeY - margenTexto - (1.5f * mAxisWidthSize), pincelDivisorias);
        canvas.drawLine((ancho - mMarginEjeX) * 0.75f, mMarginEjeY, (ancho - mMarginEjeX) * 0.75f, alto - mMarginEjeY - margenTexto - (1.5f * mAxisWidthSize), pincelDivisorias);

        if (puntosGrafica == null || puntosGrafica.size() == 0) {
            pintarDatosVacios(canvas);
        } else {
            if (pincelGrafico == null) {
                pincelGrafico = new Paint();
                pincelGrafico.setStyle(Paint.Style.FILL);
                pincelGrafico.setAntiAlias(true);
                pincelGrafico.setColor(mGraphColor);
                // The stroke width is fixed when the paint is created, so it keeps the bar height
                // from the moment of creation until invalidate() clears the paint.
                pincelGrafico.setStrokeWidth(mAltoBarra / 2);
                pincelGrafico.setStrokeCap(Paint.Cap.ROUND);
            }
            // A bar height of 0 means too many points to give each bar a pixel, so the points are
            // drawn as a single filled outline.
            if (mAltoBarra == 0) {
                pintarExtrapolacion(canvas, lh);
            } else {
                pintarDetalle(canvas, lh);
            }
        }
    }

    /**
     * Método que pinta la gráfica con un nivel de detalle superior
     *
     * @param canvas          Canvas
     * @param altoLetraEjeX   altoLetraEjeX
     */
    private void pintarDetalle(Canvas canvas, float altoLetraEjeX) {

        int top;
        // espacio is the vertical slack left after all bars; it is shared between bars as sep.
        int espacio = (int) (alto - (mMarginEjeY * 2) - mAxisWidthSize - altoLetraEjeX - mMarginTextAxis - (puntosGrafica.size() * mAltoBarra));
        if (TextUtils.isEmpty(mTextXAxis)) {
            espacio = alto - (mMarginEjeY * 2) - mAxisWidthSize - (puntosGrafica.size() * mAltoBarra);
        }

        int sep = 0;
        if (espacio != 0) {
            sep = espacio / puntosGrafica.size();
        }
        top = mMarginEjeY + (mAxisWidthSize / 2);
        // When the slack is smaller than the number of bars, sep rounds to 0 and the bar block is
        // centred vertically instead.
        if (sep == 0 && espacio != 0) {
            top = mMarginEjeY + mAxisWidthSize + espacio / 2;
        }
        mInicioBarras = top;
        mSepBarras = sep;

        if (pincelTextoGrafica == null) {
            pincelTextoGrafica = new Paint();
            pincelTextoGrafica.setColor(mTextColor);
            pincelTextoGrafica.setTextAlign(Paint.Align.LEFT);
            pincelTextoGrafica.setTextSize(mSizeText);
            pincelTextoGrafica.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            pincelTextoGrafica.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        for (PuntoGrafica pg : puntosGrafica) {
            double x = pg.getY();
            // The bar length is scaled against maxValue only, not minValue. A maxValue of zero or
            // less is replaced by 1 to avoid division by zero. The stroke width is subtracted
            // because the rounded caps extend half a stroke past each end.
            int largo = (int) (x * (ancho - (mMarginEjeX * 2) - mAxisWidthSize - pincelGrafico.getStrokeWidth()) / (maxValue <= 0 ? 1 : maxValue));
            if (pg.hasGradient()) {
                Shader shader = null;
                // 0: degradado vertical, 1: degradado horizontal
                switch (pg.getGradientType()) {
                    case 0:
                        // Type 0 runs vertically across this bar's row; type 1 spans the full view
                        // width, so a bar's colour depends on its length.
                        shader = new LinearGradient(0, top, 0, top + mAltoBarra, pg.getColorGradient(), pg.getColor(), Shader.TileMode.CLAMP);
                        break;
                    case 1:
                        shader = new LinearGradient(0, 0, ancho, 0, pg.getColor(), pg.getColorGradient(), Shader.TileMode.CLAMP);
                        break;
                    default:
                        break;
                }
                pincelGrafico.setShader(shader);
            } else {
                pincelGrafico.setShader(null);
                pincelGrafico.setColor(pg.getColor());
            }

            // This draws a round-capped line that is half the bar height thick. It is shifted down
            // by half the stroke and up by 4dp from the row centre.
            canvas.drawLine(mMarginEjeX + (mAxisWidthSize / 2) + pincelGrafico.getStrokeWidth() / 2, (top + (mAltoBarra / 2) + (pincelGrafico.getStrokeWidth() / 2)) - (densidad * 4), mMarginEjeX + (mAxisWidthSize / 2) + (pincelGrafico.getStrokeWidth() / 2) + largo, (top + (mAltoBarra / 2) + (pincelGrafico.getStrokeWidth() / 2)) - (densidad * 4), pincelGrafico);
            // Both data and label are drawn only if the bar fits two text lines plus a margin.
            // Otherwise one text is drawn, with data taking priority over label.
            if (pg.getData() != null && pg.getLabel() != null && (mAltoBarra > mSizeText * 2 + mMarginTextAxis)) {
                pincelTextoGrafica.setColor(pg.getColorData());
                canvas.drawText(pg.getData(), mMarginEjeX + mAxisWidthSize + mMarginTextAxis, top + (mAltoBarra / 2) - (altoLetraEjeX / 2), pincelTextoGrafica);
                pincelTextoGrafica.setColor(pg.getColorLabel());
                canvas.drawText(pg.getLabel(), mMarginEjeX + mAxisWidthSize + mMarginTextAxis, top + mAltoBarra - altoLetraEjeX, pincelTextoGrafica);
            } else if (pg.getData() != null && mAltoBarra > mSizeText) {
                pincelTextoGrafica.setColor(pg.getColorData());
                canvas.drawText(pg.getData(), mMarginEjeX + mAxisWidthSize + mMarginTextAxis, top + (mAltoBarra / 2) - (altoLetraEjeX / 2), pincelTextoGrafica);
            } else if (pg.getLabel() != null && mAltoBarra > mSizeText) {
                pincelTextoGrafica.setColor(pg.getColorLabel());
                canvas.drawText(pg.getLabel(), mMarginEjeX + mAxisWidthSize + mMarginTextAxis, top + mAltoBarra - altoLetraEjeX, pincelTextoGrafica);
            }

            top += (mAltoBarra + sep);

        }
    }

    /**
     * Método que pinta la gráfica cuando el tamaño alto es cero
     *
     * @param canvas          Canvas
     * @param altoLetraEjeX   altoLetraEjeX
     */
    private void pintarExtrapolacion(Canvas canvas, float altoLetraEjeX) {

        // Each point becomes a vertex of a filled polygon closed along the Y axis, one row apart.
        float top = mMarginEjeY + mAxisWidthSize;
        float sep = alto - (mMarginEjeY * 2) - altoLetraEjeX - mMarginTextAxis - (mAxisWidthSize / 2);
        if (TextUtils.isEmpty(mTextXAxis)) {
            sep = alto - (mMarginEjeY * 2);
        }
        sep = sep / puntosGrafica.size();
        Path path = new Path();
        int[] colors = new int[puntosGrafica.size()];
        float[] positions = new float[puntosGrafica.size()];
        int ind = 0;
        boolean first = true;
        for (PuntoGrafica punto : puntosGrafica) {
            colors[ind] = punto.getColor();
            // Gradient stops are evenly spaced from 0 and never reach 1. With 4 points they are 0,
            // 0.25, 0.5 and 0.75, and CLAMP holds the last colour to the bottom.
            positions[ind] = ((float) ind * (1f / (float) (positions.length)));
            ind++;
            float x = obtenerCoordenadaX(punto.getY());
            if (first) {
                path.moveTo(x, top);
                first = false;
            } else {
                path.lineTo(x, top);
            }
            top += sep;
        }
        if (TextUtils.isEmpty(mTextXAxis)) {
            path.lineTo(mMarginEjeX + (mAxisWidthSize / 2), alto - mAxisWidthSize - mMarginEjeY);
            path.lineTo(mMarginEjeX + (mAxisWidthSize / 2), mMarginEjeY);
        } else {
            path.lineTo(mMarginEjeX + (mAxisWidthSize / 2), alto - (1.5f * mAxisWidthSize) - altoLetraEjeX - mMarginEjeY);
            path.lineTo(mMarginEjeX + (mAxisWidthSize / 2), mMarginEjeY);
        }
        Shader shader = new LinearGradient(0, 0, 0, alto, colors, positions, Shader.TileMode.CLAMP);
        pincelGrafico.setShader(shader);
        canvas.drawPath(path, pincelGrafico);
    }

    /**
     * Devuelve la coordenada X en la que se encuentra el valor introducido
     *
     * @param valor Valor del punto, en coordenada real, a parsear a coordenada X (horizontal) del
     *              canvas
     * @return float Coordenada X del canvas
     */
    public float obtenerCoordenadaX(double valor) {
        // When all values are equal, a nonzero value maps to mid-width and zero maps to the axis
        // start. This avoids dividing by zero in the general formula.
        float aux = ancho - (mMarginEjeX * 2) - mAxisWidthSize;

        if (maxValue == minValue && minValue != 0) {
            return ancho / 2;
        }

        if (maxValue == minValue && minValue == 0) {
            return mMarginEjeX + (mAxisWidthSize / 2);
        }

        return (float) ((valor - minValue) / (maxValue - minValue) * aux) + mMarginEjeX + (mAxisWidthSize / 2);
    }

}
