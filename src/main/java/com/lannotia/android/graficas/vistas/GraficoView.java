/*
 * Abstract base for chart views. It reads styling from XML attributes in init, keeps the point
 * list with a running minimum, maximum, sum and mean, and on each draw paints background and axes
 * before handing the data to the subclass's pintarDatosGrafico. Subclasses map values to pixels
 * with obtenerCoordenadaY and show the empty-data message with pintarDatosVacios, both of which
 * rely on ancho and alto being set by onSizeChanged first. Every data or style change calls the
 * overridden invalidate, which also requests a new layout.
 */
package com.lannotia.android.graficas.vistas;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lannotia.android.graficas.R;
import com.lannotia.android.graficas.model.PuntoGrafica;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Clase abstracta GraficoView
 */
public abstract class GraficoView extends View {

    /**
     * Shared by every instance and readable from any class; the pattern always shows two decimals,
     * so 2.5 formats as "2.50".
     */
    public static DecimalFormat REAL_FORMATTER = new DecimalFormat("0.00");

    protected int mBackgroundGraph;
    protected int mAxisColor;
    protected int mGraphColor;
    protected int mGraphColorGradient;
    protected int mTextColor;
    /**
     * Pixel margins from the attributes, 0 by default; they inset the axes from the left/right and
     * top/bottom edges.
     */
    protected int mMarginEjeX;
    protected int mMarginEjeY;
    /**
     * Fixed 4 dp gap between an axis and its label text; no attribute or setter changes it.
     */
    protected int mMarginTextAxis;
    protected String mTextEmpyData;
    protected String mTextXAxis;
    protected String mTextYAxis;
    protected boolean mShowMinMaxLimits;
    protected boolean mShowDotsData;
    protected int mSizeText;
    protected int mSizeTextAxis;
    protected int mGraphWidthSize;
    protected int mAxisWidthSize;
    protected int mMaxSizeItemGraph;
    /**
     * Stays 1 until init reads the screen density; every dp default is multiplied by it, so 14 dp
     * text becomes 28 px at density 2.
     */
    protected float densidad = 1f;
    /**
     * The shadow settings are fixed defaults and are not read from XML attributes.
     */
    protected int mShadowRadius = 4;
    protected int mShadowDireccion = 2;
    protected int mShadowColor = 0x80000000;
    /**
     * Set only in onSizeChanged, so both are 0 until the first layout and coordinates computed
     * earlier collapse toward the margins.
     */
    protected int alto;
    protected int ancho;
    /**
     * Null until addPuntoGrafica or setPuntosGrafica runs; reset sets it back to null, so
     * subclasses must handle a missing list.
     */
    protected ArrayList<PuntoGrafica> puntosGrafica;

    /**
     * Running total of all y values, kept only to derive mediumValue.
     */
    protected float sumaDatos = 0f;
    /**
     * Starts at the most negative float so that the first point added always becomes the maximum.
     */
    protected float maxValue = -Float.MAX_VALUE;
    /**
     * Mean of the y values; stays 0 while there are no points.
     */
    protected float mediumValue = 0f;
    /**
     * Starts at the largest float so the first point always becomes the minimum; with no points
     * minValue is therefore greater than maxValue.
     */
    protected float minValue = Float.MAX_VALUE;

    protected Paint ejesGraficoPaint;
    protected Paint textoEjesGraficoPaint;

    /**
     * Constructor de la clase
     * @param context
     */
    public GraficoView(Context context){
        super(context);
        init(context, null);
    }

    /**
     * Constructor de la clase
     * @param context
     * @param attrs
     */
    public GraficoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Constructor de la clase
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public GraficoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Constructor de la clase
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GraficoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Metodo onMeasure
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // A wrap_content dimension becomes 256 dp, so 512 px at density 2; exact and match_parent
        // sizes keep what super.onMeasure measured.
        this.setMeasuredDimension(
                getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT ? (int) (256 * densidad) : measuredWidth,
                getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? (int) (256 * densidad) : measuredHeight);
    }

    /**
     * Metodo onSizeChanged
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored before the super call so later drawing uses the new size; they are the only
        // source of ancho and alto.
        this.ancho = w;
        this.alto = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Metodo onDraw
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Axes go first because pintarEjesGrafico fills the whole canvas with the background,
        // which would cover data drawn earlier.
        super.onDraw(canvas);
        pintarEjesGrafico(canvas);
        pintarDatosGrafico(canvas);
    }

    /**
     * Metodo init
     * @param context
     * @param attrs
     */
    protected void init(Context context, AttributeSet attrs){
        // Both style arguments are passed as 0, so the defStyleAttr and defStyleRes given to the
        // constructors do not affect these attributes; the array is recycled in finally even if a
        // read throws.
        TypedArray typedArrayAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GraficoView, 0, 0);
        try{
            densidad = context.getResources().getDisplayMetrics().density;
            mBackgroundGraph = typedArrayAttrs.getColor(R.styleable.GraficoView_backgroundGraph, Color.TRANSPARENT);
            mAxisColor = typedArrayAttrs.getColor(R.styleable.GraficoView_axisColor, Color.DKGRAY);
            mGraphColor = typedArrayAttrs.getColor(R.styleable.GraficoView_graphColor, Color.GREEN);
            mGraphColorGradient = typedArrayAttrs.getColor(R.styleable.GraficoView_graphColorGradient, Color.WHITE);
            mTextColor = typedArrayAttrs.getColor(R.styleable.GraficoView_textColor, Color.BLACK);
            mShowMinMaxLimits = typedArrayAttrs.getBoolean(R.styleable.GraficoView_showMinMaxLimits, true);
            mShowDotsData = typedArrayAttrs.getBoolean(R.styleable.GraficoView_showDotsData, true);
            mTextEmpyData = typedArrayAttrs.getString(R.styleable.GraficoView_textEmpyData);
            mTextXAxis = typedArrayAttrs.getString(R.styleable.GraficoView_textXAxis);
            mTextYAxis = typedArrayAttrs.getString(R.styleable.GraficoView_textYAxis);
            mMarginEjeX = typedArrayAttrs.getDimensionPixelSize(R.styleable.GraficoView_marginAxisX, 0);
            mMarginEjeY = typedArrayAttrs.getDimensionPixelSize(R.styleable.GraficoView_marginAxisY, 0);
            mSizeText = typedArrayAttrs.getDimensionPixelSize(R.styleable.GraficoView_textSize, (int)(14 * densidad));
            mSizeTextAxis = typedArrayAttrs.getDimensionPixelSize(R.styleable.GraficoView_textAxisSize, (int)(12 * densidad));
            mGraphWidthSize = typedArrayAttrs.getDimensionPixelSize(R.styleable.GraficoView_graphWidthSize, (int)(3 * densidad));
            mAxisWidthSize = typedArrayAttrs.getDimensionPixelSize(R.styleable.GraficoView_axisWidthSize, (int)(2 * densidad));
            mMaxSizeItemGraph = typedArrayAttrs.getDimensionPixelSize(R.styleable.GraficoView_maxSizeItemGraph, (int)(56 * densidad));
            mMarginTextAxis = (int)(4 * densidad);
        } finally {
            typedArrayAttrs.recycle();
        }
    }

    /**
     * Metodo para invalidar
     */
    @Override
    public void invalidate() {
        // Re-setting the same layout params makes the view lay out again, so onMeasure reruns
        // after any change; params are null before the view has a parent, hence the check.
        super.invalidate();
        if(getLayoutParams() != null) {
            setLayoutParams(getLayoutParams());
        }
    }

    /**
     * Metodo pintar los ejes del grafico
     * @param canvas
     */
    public void pintarEjesGrafico(Canvas canvas){

        // Filling the canvas with the background also erases whatever was drawn on the previous
        // pass.
        canvas.drawColor(mBackgroundGraph);
        // The paint is built once, on first draw, and again after setAxisColor() or reset() clears
        // it.
        if(ejesGraficoPaint == null){
            ejesGraficoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ejesGraficoPaint.setColor(mAxisColor);
            ejesGraficoPaint.setStrokeWidth(mAxisWidthSize);
            ejesGraficoPaint.setStyle(Paint.Style.STROKE);
            ejesGraficoPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // Without X-axis text the horizontal axis sits at alto - mMarginEjeY; with it, the axis is
        // lifted by text size plus gap to leave room for the label, e.g. alto 300, margin 10, text
        // 24, gap 8 gives 258. The horizontal line starts half a stroke to the right so it joins
        // the vertical stroke.
        if(TextUtils.isEmpty(mTextXAxis)){
            canvas.drawLine(mMarginEjeX, mMarginEjeY, mMarginEjeX, alto - mMarginEjeY, ejesGraficoPaint);
            canvas.drawLine(mMarginEjeX + mAxisWidthSize / 2, alto - mMarginEjeY, ancho - mMarginEjeX, alto - mMarginEjeY ,ejesGraficoPaint);
        } else {
            canvas.drawLine(mMarginEjeX, mMarginEjeY, mMarginEjeX, alto - mMarginEjeY - mSizeTextAxis - mMarginTextAxis, ejesGraficoPaint);
            canvas.drawLine(mMarginEjeX + mAxisWidthSize / 2, alto - mMarginEjeY - mSizeTextAxis - mMarginTextAxis, ancho - mMarginEjeX, alto - mMarginEjeY - mSizeTextAxis - mMarginTextAxis ,ejesGraficoPaint);
        }

        // Unlike the axis paint, reset leaves this one intact; only setAxisColor clears it, and
        // its text size is fixed when it is first built.
        if(textoEjesGraficoPaint == null){
            textoEjesGraficoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textoEjesGraficoPaint.setTextSize(mSizeTextAxis);
            textoEjesGraficoPaint.setStyle(Paint.Style.FILL);
            textoEjesGraficoPaint.setColor(mAxisColor);
        }

        if(!TextUtils.isEmpty(mTextYAxis)){
            // Baseline at margin plus text size keeps the Y label inside the top-left corner
            // instead of above the view.
            canvas.drawText(mTextYAxis, mMarginEjeX + mMarginTextAxis, mMarginEjeY + mSizeTextAxis, textoEjesGraficoPaint);
        }
        if(!TextUtils.isEmpty(mTextXAxis)){
            Paint.FontMetrics fontMetrics = textoEjesGraficoPaint.getFontMetrics();
            float height = fontMetrics.descent - fontMetrics.ascent;
            Rect bounds = new Rect();
            textoEjesGraficoPaint.getTextBounds(mTextXAxis, 0, mTextXAxis.length(), bounds);
            // Right-aligned to the X-axis end: with ancho 400, text width 60 and margin 10 the
            // label starts at x = 330, and its baseline sits a third of the font height above the
            // bottom margin.
            canvas.drawText(mTextXAxis, ancho - bounds.width() - mMarginEjeX, alto - mMarginEjeY - height / 3, textoEjesGraficoPaint);
        }
    }

    public float obtenerCoordenadaY(double valorY){

        // Twice the margin is subtracted because the formula below adds one margin back, so
        // minValue lands exactly on the X axis and maxValue on the top margin.
        float coordenadaYMaxima = alto - mMarginEjeY * 2 - mSizeTextAxis - mMarginTextAxis;
        if(TextUtils.isEmpty(mTextXAxis)){
            coordenadaYMaxima = alto - mMarginEjeY * 2;
        }

        // Si el valor mínimo es igual al valor máximo el valor es el mismo para todos los puntos
        if(maxValue == minValue && minValue != 0) return alto / 2;

        // Si el valor mínimo es igual al valor máximo y a 0, el valor para todos los puntos es el máximo
        if(maxValue == minValue && minValue == 0) return coordenadaYMaxima;

        // Maps valorY linearly between minValue and maxValue, with larger values drawn higher.
        // Example: alto 300, mMarginEjeY 10, no X-axis text, so the maximum coordinate is 280;
        // with min 0 and max 10, a value of 5 gives 280 - 0.5 * 270 + 10 = 155.
        return coordenadaYMaxima - (float) ((valorY - minValue) / (maxValue - minValue) * (coordenadaYMaxima - mMarginEjeY)) + mMarginEjeY;
    }

    /**
     * Pintar el grafico
     * @param canvas
     */
    public abstract void pintarDatosGrafico(Canvas canvas);

    /**
     * Pintar mensaje de sin datos
     * @param canvas
     */
    protected void pintarDatosVacios(Canvas canvas){
        // Nothing is drawn when the message is null or empty.
        if(!TextUtils.isEmpty(mTextEmpyData)){
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStrokeWidth(2);
            textPaint.setTextSize(mSizeText);
            textPaint.setColor(mTextColor);

            // The text wraps to the width between the side insets, e.g. ancho 400, margin 10 and
            // gap 8 give 364 px, with lines centered.
            StaticLayout layout = new StaticLayout(mTextEmpyData, textPaint, ancho - (mMarginEjeX + mMarginTextAxis) * 2, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
            // Saving and restoring the canvas keeps the translate from shifting anything a
            // subclass draws afterwards.
            canvas.save();

            Rect bounds = new Rect();
            textPaint.getTextBounds(mTextEmpyData, 0, mTextEmpyData.length(), bounds);
            float textHeight = bounds.height();
            int numLines = layout.getLineCount();
            // Vertical centering estimates block height as lines times the height of the whole
            // string's bounds, e.g. alto 300, 2 lines of 20 px give y = 130; alto / 2 is integer
            // division.
            float textYCoordinate = alto/2 - numLines*textHeight/2;
            canvas.translate(mMarginEjeX + mMarginTextAxis, textYCoordinate);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    public ArrayList<PuntoGrafica> getPuntosGrafica() {
        return puntosGrafica;
    }

    /**
     * Statistics are updated incrementally, so adding 2 and then 6 yields sum 8, mean 4, min 2,
     * max 6 without rescanning the list.
     */
    public void addPuntoGrafica(PuntoGrafica puntoGrafica) {
        if(this.puntosGrafica == null) {
            this.puntosGrafica = new ArrayList<>();
        }
        this.puntosGrafica.add(puntoGrafica);
        sumaDatos += puntoGrafica.getY();
        if(maxValue < puntoGrafica.getY()){
            maxValue = puntoGrafica.getY();
        }
        if(minValue > puntoGrafica.getY()){
            minValue = puntoGrafica.getY();
        }
        if(this.puntosGrafica != null && this.puntosGrafica.size() > 0){
            mediumValue = sumaDatos / this.puntosGrafica.size();
        }
        invalidate();
    }

    /**
     * Clearing ejesGraficoPaint makes the next draw rebuild it from current fields.
     */
    public void reset(){
        puntosGrafica = null;
        sumaDatos = 0f;
        maxValue = -Float.MAX_VALUE;
        mediumValue = 0f;
        minValue = Float.MAX_VALUE;
        ejesGraficoPaint = null;
        invalidate();
    }

    public void setPuntosGrafica(ArrayList<PuntoGrafica> puntosGrafica) {
        // Minimum, maximum, sum and mean start again, so they come from this list alone.
        reset();
        // The caller's list is kept by reference, so points the caller adds to it later do not
        // update the statistics until this setter runs again.
        this.puntosGrafica = puntosGrafica;
        if(puntosGrafica != null && puntosGrafica.size() > 0){
            for(PuntoGrafica puntoGrafica: puntosGrafica){
                if(maxValue < puntoGrafica.getY()){
                    maxValue = puntoGrafica.getY();
                }
                if(minValue > puntoGrafica.getY()){
                    minValue = puntoGrafica.getY();
                }
                sumaDatos += puntoGrafica.getY();
            }
            // Runs only for a non-empty list, so the division never has a zero size; an empty or
            // null list leaves the mean at 0.
            mediumValue = sumaDatos / puntosGrafica.size();
        }
        invalidate();
    }

    public String getTextYAxis() {
        return mTextYAxis;
    }

    public void setTextYAxis(String mTextYAxis) {
        this.mTextYAxis = mTextYAxis;
        invalidate();
    }

    public String getTextXAxis() {
        return mTextXAxis;
    }

    /**
     * A non-empty X label also moves the horizontal axis up and changes the range used by
     * obtenerCoordenadaY.
     */
    public void setTextXAxis(String mTextXAxis) {
        this.mTextXAxis = mTextXAxis;
        invalidate();
    }

    public String getTextEmpyData() {
        return mTextEmpyData;
    }

    public void setTextEmpyData(String textEmpyData) {
        this.mTextEmpyData = textEmpyData;
        invalidate();
    }

    public boolean isShowDotsData() {
        return mShowDotsData;
    }

    public void setShowDotsData(boolean showDotsData) {
        this.mShowDotsData = showDotsData;
        invalidate();
    }

    public boolean isShowMinMaxLimits() {
        return mShowMinMaxLimits;
    }

    public void setShowMinMaxLimits(boolean showMinMaxLimits) {
        this.mShowMinMaxLimits = showMinMaxLimits;
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        invalidate();
    }

    public int getGraphColor() {
        return mGraphColor;
    }

    public void setGraphColor(int graphColor) {
        this.mGraphColor = graphColor;
        invalidate();
    }

    public int getGraphColorGradient() {
        return mGraphColorGradient;
    }

    public void setGraphColorGradient(int graphColorGradient) {
        this.mGraphColorGradient = graphColorGradient;
        invalidate();
    }

    public int getAxisColor() {
        return mAxisColor;
    }

    public void setAxisColor(int axisColor) {
        this.mAxisColor = axisColor;
        // Both cached paints are dropped so the next draw rebuilds them with the new color.
        ejesGraficoPaint = null;
        textoEjesGraficoPaint = null;
        invalidate();
    }

    public int getBackgroundGraph() {
        return mBackgroundGraph;
    }

    public void setBackgroundGraph(int backgroundGraph) {
        this.mBackgroundGraph = backgroundGraph;
        invalidate();
    }

    public int getMaxSizeItemGraph() {
        return mMaxSizeItemGraph;
    }

    /**
     * The value is stored as given, in pixels, with no density conversion, unlike the attribute
     * default of 56 dp.
     */
    public void setMaxSizeItemGraph(int maxSizeItemGraph) {
        this.mMaxSizeItemGraph = maxSizeItemGraph;
        invalidate();
    }

    /**
     * With no points this returns Float.MAX_VALUE, and getMaxValue returns -Float.MAX_VALUE.
     */
    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMediumValue() {
        return mediumValue;
    }
}
