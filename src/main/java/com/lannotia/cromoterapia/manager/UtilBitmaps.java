package com.lannotia.cromoterapia.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Utilidades de bitmaps para las vistas dibujadas a mano
 */
public class UtilBitmaps {

    /**
     * Obtiene el recurso (bitmap o vectorial) ajustado dentro de ancho x alto manteniendo su
     * proporcion; sin tamaño propio ocupa ancho x alto.
     */
    public static Bitmap getResizedBitmapFromResource(Resources res, int idRecurso, int ancho, int alto) {
        // With no intrinsic size (-1), the drawable fills the whole box.
        Drawable drawable = ResourcesCompat.getDrawable(res, idRecurso, null);
        int anchoFinal = ancho, altoFinal = alto;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Example: a 100x50 drawable in an 80x80 box gives scale min(0.8, 1.6) = 0.8, so
            // 80x40.
            float escala = Math.min((float) ancho / drawable.getIntrinsicWidth(), (float) alto / drawable.getIntrinsicHeight());
            // Math.max(1, ...) keeps a tiny rounded size from reaching 0, which createBitmap
            // rejects.
            anchoFinal = Math.max(1, Math.round(drawable.getIntrinsicWidth() * escala));
            altoFinal = Math.max(1, Math.round(drawable.getIntrinsicHeight() * escala));
        }
        Bitmap bitmap = Bitmap.createBitmap(anchoFinal, altoFinal, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, anchoFinal, altoFinal);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Devuelve una copia del bitmap girada los grados indicados sobre su centro
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, float grados) {
        Matrix matrix = new Matrix();
        matrix.postRotate(grados);
        // The result takes the rotated bounding box: 100x50 at 90 degrees becomes 50x100, and at
        // 45 degrees it grows on both sides. true filters the pixels while rotating.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
