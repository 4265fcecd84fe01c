/*
 * Maps one tip to a row of the Room table consejos, storing each @ColumnInfo field in a column
 * named after the field. Room reaches the private fields through the getters and setters. Because
 * the class implements Serializable, a whole tip can also travel as a single Serializable value,
 * for example in an Intent extra.
 */
package com.lannotia.cromoterapiacore.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "consejos")
public class Consejo implements Serializable {
    @PrimaryKey
    private long codigo;
    @ColumnInfo
    private String tituloConsejo;
    @ColumnInfo
    private String descripcionConsejo;
    @ColumnInfo
    private String imagenConsejo;
    @ColumnInfo
    private String autorConsejo;
    @ColumnInfo
    private String enlaceConsejo;
    @ColumnInfo
    private int vistasConsejo;
    /**
     * One-letter status string; Constantes defines CONSEJO_ESTADO_OK as O and
     * CONSEJO_ESTADO_DESCARGAR as D for it.
     */
    @ColumnInfo
    private String estado;
    @ColumnInfo
    private int version;
    @ColumnInfo
    private int favorito;


    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getTituloConsejo() {
        return tituloConsejo;
    }

    public void setTituloConsejo(String tituloConsejo) {
        this.tituloConsejo = tituloConsejo;
    }

    public String getDescripcionConsejo() {
        return descripcionConsejo;
    }

    public void setDescripcionConsejo(String descripcionConsejo) {
        this.descripcionConsejo = descripcionConsejo;
    }

    public String getAutorConsejo() {
        return autorConsejo;
    }

    public void setAutorConsejo(String autorConsejo) {
        this.autorConsejo = autorConsejo;
    }

    public String getImagenConsejo() {
        return imagenConsejo;
    }

    public void setImagenConsejo(String imagenConsejo) {
        this.imagenConsejo = imagenConsejo;
    }

    public String getEnlaceConsejo() {
        return enlaceConsejo;
    }

    public void setEnlaceConsejo(String enlaceConsejo) {
        this.enlaceConsejo = enlaceConsejo;
    }

    public int getVistasConsejo() {
        return vistasConsejo;
    }

    public void setVistasConsejo(int vistasConsejo) {
        this.vistasConsejo = vistasConsejo;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getFavorito() {
        return favorito;
    }

    /**
     * Values for favorito, which is kept as an int column: FAV_SI (1) marks a favourite and FAV_NO
     * (0) does not. 0 is also the value of a newly created object.
     */
    public final static int FAV_NO = 0;
    public final static int FAV_SI = 1;

    public void setFavorito(int favorito) {
        this.favorito = favorito;
    }
}
