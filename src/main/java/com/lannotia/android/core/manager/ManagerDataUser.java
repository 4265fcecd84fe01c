/*
 * Persists the logged-in user and a session id as string preferences through ManagerStorageCore,
 * and turns a picked image into a square avatar bitmap. The user is stored as the JSON text of
 * Usuario.toJSON and rebuilt with the Usuario JSON constructor, so saving and reading must go
 * through this same pair of methods. The avatar path decodes the image, downsamples large ones by
 * a power of two and then crops the centre square.
 */
package com.lannotia.android.core.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lannotia.android.core.model.ConstantesCore;
import com.lannotia.android.core.model.usuario.Usuario;

import java.io.InputStream;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ManagerDataUser {

    private static final String PREF_USUARIO_SESSION = "usuario_session";
    private static final String PREF_ID_SESION = "preferencia_id_session";

    // Returns null both when nothing is stored and when the stored text fails to parse, so callers
    // cannot tell the two apart.
    public static Usuario obtenerUsuarioSession(Context context){
        Usuario usuario = null;
        String sessionString = ManagerStorageCore.obtenerPreferenciaString(context, PREF_USUARIO_SESSION);
        if(!TextUtils.isEmpty(sessionString)){
            try {
                usuario = new Usuario(new JSONObject(sessionString));
            } catch (Exception e){
                Log.e(ConstantesCore.TAG, "Error parseando desde las preferencias al usuario...");
                e.printStackTrace();
            }
        }

        return usuario;
    }

    public static void guardarUsuarioSession(Context context, Usuario usuario){
        // usuario must be non-null, since toJSON is called on it directly; the stored text
        // replaces any earlier session user.
        ManagerStorageCore.guardarPreferencia(context, PREF_USUARIO_SESSION, usuario.toJSON().toString());
    }

    public static void borrarUsuarioSession(Context context){
        ManagerStorageCore.borrarPreferencia(context, PREF_USUARIO_SESSION);
    }

    public static String obtenerIDSession(Context context){
        return ManagerStorageCore.obtenerPreferenciaString(context, PREF_ID_SESION);
    }

    public static void guardarIDSession(Context context, String idSession){
        ManagerStorageCore.guardarPreferencia(context, PREF_ID_SESION, idSession);
    }

    public static void borrarIDSession(Context context){
        ManagerStorageCore.borrarPreferencia(context, PREF_ID_SESION);
    }

    // Returns null when the content cannot be decoded, while a failure to open the URI propagates
    // as an exception.
    public static Bitmap preparaImagenAvatar(Context context, Uri uri) throws Exception {

        Bitmap bitmap  = null;

        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // This first decode reads the image at full size to learn its dimensions and consumes the
        // stream, which is why each downsampling branch reopens the URI.
        bitmap = BitmapFactory.decodeStream(input, null, options);
        if (input  != null) {
            input.close();
        }
        if(bitmap != null){

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Downsampling runs only when both sides exceed 512, so a 2000x400 image keeps its
            // size and is only cropped to 400x400.
            if(width > 512 && height > 512){

                // Potencia de 2 necesaria para que el lado mayor quede en torno a 512
                if(width > height){
                    // ratio is the number of halvings that brings the longer side to 512 or below:
                    // for 2000x1500, log(0.256)/log(0.5) is about 1.97, ceil gives 2, scale is 4
                    // and the decode yields 500x375.
                    int ratio = (int) Math.ceil(Math.log(512d / width) / Math.log(0.5d));
                    double scale = Math.pow(2.d, ratio);

                    input = context.getContentResolver().openInputStream(uri);
                    options = new BitmapFactory.Options();
                    options.inSampleSize = (int)scale;
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                    if (input  != null) {
                        input.close();
                    }
                    if(bitmap != null){
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }
                } else {
                    int ratio = (int) Math.ceil(Math.log(512d / height) / Math.log(0.5d));
                    double scale = Math.pow(2.d, ratio);

                    input = context.getContentResolver().openInputStream(uri);
                    options = new BitmapFactory.Options();
                    options.inSampleSize = (int)scale;

                    bitmap = BitmapFactory.decodeStream(input, null, options);
                    if (input  != null) {
                        input.close();
                    }
                    if(bitmap != null){
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }
                }
            }

            // The offsets centre the crop on the longer axis; for 500x375, deltaX is (500-375)/2 =
            // 62 and the result is a 375x375 square.
            int deltaX = 0;
            int deltaY = 0;
            if(width > height){
                deltaX = (width - height) / 2;
                deltaY = 0;
            } else {
                deltaX = 0;
                deltaY = (height - width) / 2;
            }

            int dstWidth = width < height ? width : height;
            int dstHeight = width < height ? width : height;

            // If the resampled decode returned null, no crop is attempted and null is returned.
            if(bitmap != null){
                bitmap = Bitmap.createBitmap(bitmap, deltaX, deltaY, dstWidth, dstHeight);
            }

        }

        return bitmap;
    }

}
