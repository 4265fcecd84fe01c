/*
 * Carries one chakra colour's display data (texts, colour codes and an image reference) between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor, which is reached
 * through CREATOR, must handle the eight fields in the same order and types. Equality is decided
 * by the colour code alone.
 */
package com.lannotia.cromoterapiacore.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChakraInfo implements Parcelable {

    private String codigoOrdenColor;
    private String nombreColor;
    private String introColor;
    private String descripcionBreve;
    private String nombreChakra;
    private int codColor;
    private int codColorSession;
    private int imagenChakra;

    public ChakraInfo() {
    }

    /**
     * Reads five strings, then three ints, in the exact order writeToParcel wrote them; reordering
     * one side without the other shifts every later value into the wrong field.
     */
    public ChakraInfo(Parcel in) {
        codigoOrdenColor = in.readString();
        nombreColor = in.readString();
        introColor = in.readString();
        descripcionBreve = in.readString();
        nombreChakra = in.readString();
        codColor = in.readInt();
        codColorSession = in.readInt();
        imagenChakra = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigoOrdenColor);
        dest.writeString(nombreColor);
        dest.writeString(introColor);
        dest.writeString(descripcionBreve);
        dest.writeString(nombreChakra);
        dest.writeInt(codColor);
        dest.writeInt(codColorSession);
        dest.writeInt(imagenChakra);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android's Parcel machinery looks up this static CREATOR field to rebuild instances and typed
     * arrays, for example when Terapia reads its colores list.
     */
    public static final Creator<ChakraInfo> CREATOR = new Creator<ChakraInfo>() {
        @Override
        public ChakraInfo createFromParcel(Parcel in) {
            return new ChakraInfo(in);
        }

        @Override
        public ChakraInfo[] newArray(int size) {
            return new ChakraInfo[size];
        }
    };

    /**
     * Two ChakraInfo objects are equal when their codColor values match, whatever their names,
     * texts or images. Two instances with codColor 5 are equal, codColor 5 and 6 are not, and null
     * or any other type gives false. List lookups such as contains or indexOf therefore match by
     * colour code.
     */
    @Override
    public boolean equals(Object object) {
        boolean esIgual = false;
        if (object instanceof ChakraInfo) {
            esIgual = ((ChakraInfo) object).getCodColor() == this.codColor;
        }
        return esIgual;
    }

    public String getNombreColor() {
        return nombreColor;
    }

    public void setNombreColor(String nombreColor) {
        this.nombreColor = nombreColor;
    }

    public String getNombreChakra() {
        return nombreChakra;
    }

    public void setNombreChakra(String nombreChakra) {
        this.nombreChakra = nombreChakra;
    }

    public int getCodColor() {
        return codColor;
    }

    public void setCodColor(int codColor) {
        this.codColor = codColor;
    }


    public int getImagenChakra() {
        return imagenChakra;
    }

    public void setImagenChakra(int imagenChakra) {
        this.imagenChakra = imagenChakra;
    }

    public String getDescripcionBreve() {
        return descripcionBreve;
    }

    public void setDescripcionBreve(String descripcionBreve) {
        this.descripcionBreve = descripcionBreve;
    }

    public int getCodColorSession() {
        return codColorSession;
    }

    public void setCodColorSession(int codColorSession) {
        this.codColorSession = codColorSession;
    }

    public String getIntroColor() {
        return introColor;
    }

    public void setIntroColor(String introColor) {
        this.introColor = introColor;
    }

    public String getCodigoOrdenColor() {
        return codigoOrdenColor;
    }

    public void setCodigoOrdenColor(String codigoOrdenColor) {
        this.codigoOrdenColor = codigoOrdenColor;
    }
}
