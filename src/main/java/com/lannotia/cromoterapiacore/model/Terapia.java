/*
 * Describes a colour therapy session (start time, duration, mode, chosen colours and their count)
 * and passes it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same field order. terapiaAudio is outside that pair, so a copy
 * rebuilt from a Parcel has it null.
 */
package com.lannotia.cromoterapiacore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannotia.cromoterapiacore.model.terapia.TerapiaAudio;

import java.util.ArrayList;

public class Terapia implements Parcelable {

    private long fecha;
    private long duracion;
    private String modo;
    private ArrayList<ChakraInfo> colores;
    private int numeroColores;
    private TerapiaAudio terapiaAudio;

    public Terapia() {
    }

    public Terapia(Parcel in) {
        fecha = in.readLong();
        duracion = in.readLong();
        modo = in.readString();
        // Passing ChakraInfo's class loader lets the list's Parcelable elements be found and
        // rebuilt through ChakraInfo.CREATOR.
        colores = in.readArrayList(ChakraInfo.class.getClassLoader());
        numeroColores = in.readInt();
    }

    public long getFecha() {
        return fecha;
    }

    public void setFecha(long fecha) {
        this.fecha = fecha;
    }

    public ArrayList<ChakraInfo> getColores() {
        return colores;
    }

    public void setColores(ArrayList<ChakraInfo> colores) {
        this.colores = colores;
    }

    public String getModo() {
        return modo;
    }

    public void setModo(String modo) {
        this.modo = modo;
    }

    public long getDuracion() {
        return duracion;
    }

    public void setDuracion(long duracion) {
        this.duracion = duracion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fecha);
        dest.writeLong(duracion);
        dest.writeString(modo);
        dest.writeList(colores);
        // numeroColores travels separately from the list, and nothing here keeps it equal to
        // colores.size(). For example, a list of three colours is sent with numeroColores 0 if
        // setNumeroColores was never called.
        dest.writeInt(numeroColores);
    }

    public static final Creator<Terapia> CREATOR =  new Creator<Terapia>() {
        @Override
        public Terapia createFromParcel(Parcel in) {
            return new Terapia(in);
        }

        @Override
        public Terapia[] newArray(int size) {
            return new Terapia[size];
        }
    };

    public int getNumeroColores() {
        return numeroColores;
    }

    public void setNumeroColores(int numeroColores) {
        this.numeroColores = numeroColores;
    }

    public TerapiaAudio getTerapiaAudio() {
        return terapiaAudio;
    }

    public void setTerapiaAudio(TerapiaAudio terapiaAudio) {
        this.terapiaAudio = terapiaAudio;
    }
}
