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
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lannotia.android.graficas.model.PuntoGrafica;

public class GraficoBarrasHorizontalView extends GraficoView {

    private int mAnchoBarra = 32;

    private Paint pincelGrafico;
    private Paint pincelTextoGrafica;
    private Paint pincelDivisorias;
    private PuntoGrafica puntoSeleccionado = null;

    public GraficoBarrasHorizontalView(Context context) {
        super(context);
    }

    public GraficoBarrasHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraficoBarrasHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GraficoBarrasHorizontalView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Si el ancho del view se define en CONTENT, calculamos su anchura y altura dependiendo del ancho de las barras
        // y del número de puntos a mostrar
        // Fijamos el tamaño
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int numPuntos = (puntosGrafica != null)?puntosGrafica.size():0;
            int width = (int) (mAnchoBarra * densidad);
            int height = getMeasuredHeight();
            if (numPuntos > 0) {
                // Worked example: with a bar width of 32, densidad 2, 5 points and mMarginEjeX 10,
                // the width is 32*2*5 + 10*(5+3) = 320 + 80 = 400 px. The bar width is scaled by
                // density, but the margins are used as they are.
                width = (int) (mAnchoBarra * densidad * numPuntos + mMarginEjeX * (numPuntos + 3));
                // Hacemos clicable el view si hay puntos a mostrar
                setClickable(true);
            } else {
                // With no points and wrap_content, a fixed height of 256 dp leaves room for the
                // empty-data message.
                height = (int)(256 * densidad);
            }
            setMeasuredDimension(width, height);
        } else {
            // Si tiene un ancho definido, la barra se calcula con dicho ancho y los puntos a visualizar
            if ((puntosGrafica != null) && (puntosGrafica.size() > 0)) {
                // With a fixed width, the bar width is the inner width shared equally among the
                // points, capped at mMaxSizeItemGraph.
                mAnchoBarra = (getMeasuredWidth() - (mMarginEjeX * 2)) / puntosGrafica.size();
                if (mAnchoBarra > mMaxSizeItemGraph) {
                    mAnchoBarra = mMaxSizeItemGraph;
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((puntosGrafica != null) && (puntosGrafica.size() > 0)) {
            // Integer division can give 0 for many points on a narrow view. The lower bound of 1
            // keeps the bar branch in use instead of the filled-area branch.
            mAnchoBarra = (ancho - mMarginEjeX * 2) / puntosGrafica.size();
            if (mAnchoBarra < 1) {
                mAnchoBarra = 1;
            } else if (mAnchoBarra > mMaxSizeItemGraph) {
                mAnchoBarra = mMaxSizeItemGraph;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (puntosGrafica != null && puntosGrafica.size() > 0) {
            int x = (int)(event.getX());
            int posicion;
            // This free space is computed the same way as in pintarDatosGrafico, so touches map
            // onto the drawn bars. It can be negative when the bars do not fit.
            int espacioLibre = ancho - mMarginEjeX * 2 - mAxisWidthSize - puntosGrafica.size() * mAnchoBarra;
            int space;
            if (espacioLibre != 0) {
                space = espacioLibre / puntosGrafica.size();
            } else {
                space = 0;
            }
            // The touched column counts slots (bar plus share of free space) from the axis, or from
            // the centred block when there is no share, as pintarDatosGrafico draws them; a pitch
            // of 0 is taken as 1. Any x left of the first slot or past the last one selects
            // nothing, and the event then goes to super.
            x -= (space == 0 && espacioLibre != 0) ? mMarginEjeX + mAxisWidthSize + (espacioLibre / 2) : mMarginEjeX + mAxisWidthSize;
            posicion = x / Math.max(mAnchoBarra + space, 1);
            if (x >= 0 && posicion < puntosGrafica.size()) {
                PuntoGrafica punto = puntosGrafica.get(posicion);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true on ACTION_DOWN keeps this view receiving the rest of the
                        // gesture, including ACTION_UP.
                        puntoSeleccionado = punto;
                        return true;
                    // The click fires for whichever bar lies under the finger on release, which
                    // may differ from the one pressed.
                    case MotionEvent.ACTION_UP:
                        puntoSeleccionado = null;
                        if (punto.getOnClickListener() != null) {
                            punto.getOnClickListener().onClick(this);
                        }
                        break;
                    default:
                        if (puntoSeleccionado != null) {
                            puntoSeleccionado = null;
                        }
                        return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void pintarDatosGrafico(Canvas canvas) {
        // Altura del texto de los ejes
        Paint.FontMetrics fm = this.textoEjesGraficoPaint.getFontMetrics();
        final float alturaTextoEjes = fm.descent - fm.ascent;

        // Creamos el pincel de las divisorias (si no se ha creado)
        if (pincelDivisorias == null){
            pincelDivisorias = new Paint();
            pincelDivisorias.setColor(0xFFDDDDDD);
            pincelDivisorias.setStrokeWidth(1.0f * densidad);
            pincelDivisorias.setStyle(Paint.Style.STROKE);
            pincelDivisorias.setAntiAlias(true);
            pincelDivisorias.setStrokeCap(Paint.Cap.ROUND);
        }

        // Pintamos unas líneas divisorias en 25%, 50%, 75%
        canvas.drawLine(mMarginEjeX + mAxisWidthSize - (pincelDivisorias.getStrokeWidth()/2), 0.25f * alto, ancho - mMarginEjeX, 0.25f * alto, pincelDivisorias);
        canvas.drawLine(mMarginEjeX + mAxisWidthSize - (pincelDivisorias.getStrokeWidth()/2), 0.50f * alto, ancho - mMarginEjeX, 0.50f * alto, pincelDivisorias);
        canvas.drawLine(mMarginEjeX + mAxisWidthSize - (pincelDivisorias.getStrokeWidth()/2), 0.75f * alto, ancho - mMarginEjeX, 0.75f * alto, pincelDivisorias);

        if (puntosGrafica != null && puntosGrafica.size() != 0) {
            // Creamos el pincel del gráfico (si no se ha creado)
            if (pincelGrafico == null) {
                pincelGrafico = new Paint();
                pincelGrafico.setStyle(Paint.Style.FILL);
                pincelGrafico.setColor(mGraphColor);
                // The stroke width is fixed when the brush is created, from the bar width at that
                // moment. Integer division drops the odd pixel (33 gives 16). invalidate() clears
                // the brush so the next draw picks up a new width or color.
                pincelGrafico.setStrokeWidth(mAnchoBarra / 2);
                pincelGrafico.setAntiAlias(true);
                pincelGrafico.setStrokeCap(Paint.Cap.ROUND);
            }

            // A bar width of 0 switches to drawing the data as one filled polygon instead of bars.
            if (mAnchoBarra == 0) {
                // Sin ancho de barra pintamos un área rellena
                float xAxis = mMarginEjeX + mAxisWidthSize;
                // The inner width is truncated to an int before dividing. For example, a width of
                // 500 and a margin of 15 give (int)477.5 = 477, and with 3 points the step is 159.
                float incremento = (float) (int) (ancho - mMarginEjeX * 1.5) / puntosGrafica.size();
                boolean isFirst = true;
                Path path = new Path();
                for (PuntoGrafica punto : puntosGrafica) {
                    final float yAxis = obtenerCoordenadaY(punto.getY());
                    if (isFirst) {
                        path.moveTo(mMarginEjeX, yAxis);
                        isFirst = false;
                    } else {
                        path.lineTo(xAxis, yAxis);
                    }
                    // Siguiente punto en el eje X
                    xAxis += incremento;
                }
                // The polygon is closed along the bottom, raised by the axis text height when an
                // X-axis label is shown.
                if (!TextUtils.isEmpty(mTextXAxis)) {
                    path.lineTo(xAxis, alto - mMarginEjeY - mSizeTextAxis - mMarginTextAxis);
                    path.lineTo(mMarginEjeX, alto - mMarginEjeY - mSizeTextAxis - mMarginTextAxis);
                } else {
                    path.lineTo(xAxis, alto - mMarginEjeY);
                    path.lineTo(mMarginEjeX, alto - mMarginEjeY);
                }
                canvas.drawPath(path, pincelGrafico);
            }else {
                // Pintamos el grafico de barras
                int espacioLibre = ancho - mMarginEjeX * 2 - mAxisWidthSize - puntosGrafica.size() * mAnchoBarra;
                int space;
                if(espacioLibre != 0){
                    space = espacioLibre/puntosGrafica.size();
                }else{
                    space = 0;
                }
                // When the free space is smaller than the number of points, space becomes 0 and
                // the leftover is split evenly on both sides. Otherwise it starts half a gap to
                // the right of the axis, so each bar sits in the middle of its slot.
                float xAxis = (space == 0 && espacioLibre != 0)?mMarginEjeX + mAxisWidthSize + (espacioLibre / 2):mMarginEjeX + mAxisWidthSize + (space / 2);
                for (PuntoGrafica punto: puntosGrafica) {
                    int alturaBarra;
                    if(!TextUtils.isEmpty(mTextXAxis)) {
                        // A maxValue of 0 or less is replaced by 1 to avoid dividing by zero. Bar
                        // height is proportional to y/maxValue over the usable height.
                        alturaBarra = (int)((punto.getY() * (alto - mMarginEjeY * 2 - pincelGrafico.getStrokeWidth()) - alturaTextoEjes) / ((this.maxValue > 0)?this.maxValue:1));
                    }else{
                        alturaBarra = (int)((punto.getY() * (alto - mMarginEjeY * 2 - pincelGrafico.getStrokeWidth())) / ((this.maxValue > 0)?this.maxValue:1));
                    }
                    if(punto.hasGradient()) {
                        LinearGradient gradiente = null;
                        // Only types 0 (vertical, full view height) and 1 (across the bar) build a
                        // gradient. Any other type sets a null shader, so the brush's plain color
                        // is used.
                        switch(punto.getGradientType()){
                            case 0:
                                // Degradado a lo alto de la vista
                                gradiente = new LinearGradient(0, 0, 0, alto, punto.getColorGradient(), punto.getColor(), Shader.TileMode.CLAMP);
                                break;
                            case 1:
                                // Degradado a lo ancho de la barra
                                gradiente = new LinearGradient(xAxis, 0, xAxis + mAnchoBarra, 0, punto.getColorGradient(), punto.getColor(), Shader.TileMode.CLAMP);
                                break;
                        }
                        pincelGrafico.setShader(gradiente);
                    }else{
                        pincelGrafico.setShader(null);
                        pincelGrafico.setColor(punto.getColor());
                    }
                    // Zero or negative heights draw nothing, but the label and the x advance still
                    // happen, so the columns stay aligned.
                    if (alturaBarra > 0) {
                        float startY = alto - mMarginEjeY - mAxisWidthSize * 1.5f - pincelGrafico.getStrokeWidth() / 2;
                        if(!TextUtils.isEmpty(mTextXAxis)){
                            startY = alto - mMarginEjeY - mAxisWidthSize * 1.5f - pincelGrafico.getStrokeWidth() / 2 - alturaTextoEjes;
                        }
                        float stopY = alto - mMarginEjeY - pincelGrafico.getStrokeWidth() - alturaBarra;
                        canvas.drawLine(xAxis + mAnchoBarra / 2, startY, xAxis + mAnchoBarra / 2, stopY, pincelGrafico);
                    }
                    if (pincelTextoGrafica == null) {
                        pincelTextoGrafica = new Paint();
                        pincelTextoGrafica.setTextAlign(Paint.Align.CENTER);
                        pincelTextoGrafica.setTextSize(mSizeText);
                        pincelTextoGrafica.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                        pincelTextoGrafica.setFlags(Paint.ANTI_ALIAS_FLAG);
                    }
                    // The label is drawn vertically along a path, only when the bar is wider than
                    // one line of text.
                    if (punto.getLabel() != null && mAnchoBarra > alturaTextoEjes) {
                        Path path = new Path();
                        path.moveTo(xAxis + mAnchoBarra / 2 - (alturaTextoEjes / 2), mMarginEjeY);
                        path.lineTo(xAxis + mAnchoBarra / 2 - (alturaTextoEjes / 2), alto - mMarginEjeY - mAxisWidthSize - mSizeTextAxis);
                        canvas.drawTextOnPath(punto.getLabel(), path, 0, 0, pincelTextoGrafica);
                    }
                    xAxis += mAnchoBarra + space;
                }
            }
        }else{
            pintarDatosVacios(canvas);
        }
    }

    @Override
    public void addPuntoGrafica(PuntoGrafica punto) {
        if(puntosGrafica != null) {
            // Before adding, the width is recomputed for size()+1 points, from the current view
            // width.
            mAnchoBarra = (ancho - mMarginEjeX * 2) / (puntosGrafica.size() + 1);
        }
        super.addPuntoGrafica(punto);
    }

    public float getAnchoBarra() {
        return mAnchoBarra;
    }

    public void setAnchoBarra(int anchoBarra) {
        this.mAnchoBarra = anchoBarra;
        invalidate();
    }

    /**
     * Dropping the cached brushes makes every redraw rebuild them from the current bar width,
     * colors and text size. Callers that change those values only need to call invalidate().
     */
    @Override
    public void invalidate() {
        pincelGrafico = null;
        pincelTextoGrafica = null;
        pincelDivisorias = null;
        super.invalidate();
    }
}
