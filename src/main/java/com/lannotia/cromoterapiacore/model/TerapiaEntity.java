/*
 * Turns a therapy from the terapia subpackage into one row of the Room table terapias. The
 * constructor stores the start time, the planned duration, the time actually spent and the whole
 * therapy as JSON. It then walks the segments in order and adds each one's played time to one of
 * seven per-chakra totals. The totals are computed once, at construction; the setters change
 * columns independently, so nothing keeps them consistent with infoTerapia afterward.
 */
package com.lannotia.cromoterapiacore.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.lannotia.cromoterapiacore.model.terapia.TerapiaSegmento;

@Entity(tableName = "terapias")
public class TerapiaEntity {

    /**
     * The start time is the primary key, so two therapies that start at the same instant map to
     * the same row.
     */
    @PrimaryKey
    private long tiempoInicio;

    @ColumnInfo
    private long duracion;

    @ColumnInfo
    private long tiempoEnTerapia;

    @ColumnInfo
    private String infoTerapia;

    @ColumnInfo
    private long timeChakra1;
    @ColumnInfo
    private long timeChakra2;
    @ColumnInfo
    private long timeChakra3;
    @ColumnInfo
    private long timeChakra4;
    @ColumnInfo
    private long timeChakra5;
    @ColumnInfo
    private long timeChakra6;
    @ColumnInfo
    private long timeChakra7;

    public TerapiaEntity() {
    }

    /**
     * The fully qualified name is needed because this package has its own, different Terapia
     * class.
     */
    public TerapiaEntity(com.lannotia.cromoterapiacore.model.terapia.Terapia terapia) {
        tiempoInicio = terapia.getTiempoInicio();
        duracion = terapia.getDuracion();
        tiempoEnTerapia = terapia.getTiempoEnTerapia();
        infoTerapia = terapia.toJSON();
        long acumFin = 0;
        timeChakra1 = 0;
        timeChakra2 = 0;
        timeChakra3 = 0;
        timeChakra4 = 0;
        timeChakra5 = 0;
        timeChakra6 = 0;
        timeChakra7 = 0;
        for (TerapiaSegmento segmento : terapia.getSegmentos()){
            long segTime = segmento.getDuracion();
            // Clips the segment that crosses the time spent. With tiempoEnTerapia 100 and segment
            // durations 40 (chakra 0), 50 (chakra 2) and 30 (chakra 0), the first two count in
            // full and the third counts 10, giving timeChakra1 50 and timeChakra3 50.
            if (acumFin + segTime > tiempoEnTerapia) segTime = tiempoEnTerapia - acumFin;
            // Chakra numbers 0 to 6 map to timeChakra1 to timeChakra7; any other number adds
            // nothing, but its duration still advances acumFin.
            switch (segmento.getChakra()) {
                case 0:
                    timeChakra1 += segTime;
                    break;
                case 1:
                    timeChakra2 += segTime;
                    break;
                case 2:
                    timeChakra3 += segTime;
                    break;
                case 3:
                    timeChakra4 += segTime;
                    break;
                case 4:
                    timeChakra5 += segTime;
                    break;
                case 5:
                    timeChakra6 += segTime;
                    break;
                case 6:
                    timeChakra7 += segTime;
                    break;
            }
            // acumFin grows by the full, unclipped duration, so the check below stops after the
            // clipped segment. If acumFin equals tiempoEnTerapia exactly, the loop continues and
            // the next segment is clipped to 0.
            acumFin += segmento.getDuracion();
            if (acumFin > tiempoEnTerapia) break;
        }
    }

    public long getTiempoInicio() {
        return tiempoInicio;
    }

    public void setTiempoInicio(long tiempoInicio) {
        this.tiempoInicio = tiempoInicio;
    }

    public String getInfoTerapia() {
        return infoTerapia;
    }

    public void setInfoTerapia(String infoTerapia) {
        this.infoTerapia = infoTerapia;
    }

    public long getDuracion() {
        return duracion;
    }

    public void setDuracion(long duracion) {
        this.duracion = duracion;
    }

    public long getTimeChakra1() {
        return timeChakra1;
    }

    public void setTimeChakra1(long timeChakra1) {
        this.timeChakra1 = timeChakra1;
    }

    public long getTimeChakra2() {
        return timeChakra2;
    }

    public void setTimeChakra2(long timeChakra2) {
        this.timeChakra2 = timeChakra2;
    }

    public long getTimeChakra3() {
        return timeChakra3;
    }

    public void setTimeChakra3(long timeChakra3) {
        this.timeChakra3 = timeChakra3;
    }

    public long getTimeChakra4() {
        return timeChakra4;
    }

    public void setTimeChakra4(long timeChakra4) {
        this.timeChakra4 = timeChakra4;
    }

    public long getTimeChakra5() {
        return timeChakra5;
    }

    public void setTimeChakra5(long timeChakra5) {
        this.timeChakra5 = timeChakra5;
    }

    public long getTimeChakra6() {
        return timeChakra6;
    }

    public void setTimeChakra6(long timeChakra6) {
        this.timeChakra6 = timeChakra6;
    }

    public long getTimeChakra7() {
        return timeChakra7;
    }

    public void setTimeChakra7(long timeChakra7) {
        this.timeChakra7 = timeChakra7;
    }

    public long getTiempoEnTerapia() {
        return tiempoEnTerapia;
    }

    public void setTiempoEnTerapia(long tiempoEnTerapia) {
        this.tiempoEnTerapia = tiempoEnTerapia;
    }
}
