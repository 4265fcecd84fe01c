/*
 * Mutable data for one chart point: its position and value, a fill colour with an optional
 * gradient, data and label texts with their colours, and an optional click listener.
 */
package com.lannotia.android.graficas.model;

import android.graphics.Color;
import android.view.View;

/**
 * Punto de una gráfica: posición, valor, colores y textos de la barra o sector
 */
public class PuntoGrafica {

    private int x;
    private float y;
    /**
     * These defaults apply until a setter changes them: grey fill, black data text and dark grey
     * label.
     */
    private int color = Color.GRAY;
    private String data;
    private String label;
    private int colorData = Color.BLACK;
    private int colorLabel = Color.DKGRAY;
    /**
     * Null means the point has no gradient colour.
     */
    private Integer colorGradient;
    /** 0: degradado vertical, 1: horizontal */
    private int gradientType = 0;
    private View.OnClickListener onClickListener;

    public void setX(int x) { this.x = x; }

    public float getY() { return y; }

    public void setY(float y) { this.y = y; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public int getColorData() { return colorData; }

    public void setColorData(int colorData) { this.colorData = colorData; }

    public int getColorLabel() { return colorLabel; }

    public boolean hasGradient() { return colorGradient != null; }

    /**
     * Unboxes colorGradient, so calling it with no gradient set throws NullPointerException; check
     * hasGradient first.
     */
    public int getColorGradient() { return colorGradient; }

    public int getGradientType() { return gradientType; }

    public View.OnClickListener getOnClickListener() { return onClickListener; }
}
