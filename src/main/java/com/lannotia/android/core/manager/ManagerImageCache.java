/*
 * Loads images addressed by URI into a view or a listener through a two-level cache: a static
 * in-memory LruCache keyed by the URI string, backed by files in a TempImagesCore directory. An
 * HTTP download runs on a new thread when neither level holds the image or a refresh is forced.
 * Each successful download that may be cached is copied into memory and written to disk, and
 * memory hits hand out copies, because the cache recycles a bitmap whenever its entry leaves. The
 * Activity overload posts downloaded results to the UI thread, while the Context overload reports
 * only cache hits and otherwise just fills the caches.
 */
package com.lannotia.android.core.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;

import com.lannotia.android.core.model.ConstantesCore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ManagerImageCache {

    // Created lazily by initLruCache, which each cache access calls first, and shared by all
    // callers in the process.
    private static LruCache<String, BitmapDrawable> mLruCache;
    private static final String DIR_TEMP_IMAGE = "TempImagesCore";

    // With forceRefresh and a cache hit, the cached image is shown and reported first and then
    // replaced by the download, so the listener can fire twice.
    public static void loadImagen(Activity activity, Uri uriImagen, ImageOptions imageOptions){

        BitmapDrawable bitmapDrawable = null;
        if(imageOptions.useCache){
            bitmapDrawable = loadImagenFromCache(activity, uriImagen);
            if(bitmapDrawable != null){
                if(imageOptions.imageView != null){
                    imageOptions.imageView.setImageDrawable(null);
                    imageOptions.imageView.setImageDrawable(bitmapDrawable);
                }
                if(imageOptions.onImagenListener != null)
                    imageOptions.onImagenListener.onImagenCargada(bitmapDrawable);
            }
        }

        // Downloads unless there was a cache hit and no refresh was requested; with useCache false
        // it always downloads.
        if(!(bitmapDrawable != null && !imageOptions.forceRefresh)){

            new Thread(() -> {
                try {
                    URL url = new URL(uriImagen.toString());
                    final BitmapDrawable bitmapDrawableDescargado = loadImagenFromUrl(activity, url);
                    if(bitmapDrawableDescargado != null && imageOptions.useCache){
                        // The memory cache gets its own copy because eviction recycles that
                        // bitmap; the original is what is written to disk and shown.
                        Bitmap bitmap = bitmapDrawableDescargado.getBitmap().copy(bitmapDrawableDescargado.getBitmap().getConfig(), true);
                        BitmapDrawable bitmapDrawableCache = new BitmapDrawable(activity.getResources(), bitmap);
                        saveImagenToCache(uriImagen, bitmapDrawableCache);
                        imagenCachearToDisk(activity, uriImagen.toString(), bitmapDrawableDescargado);
                    }
                    // Runs even when the download returned null, so on failure the view is cleared
                    // and the listener receives null.
                    activity.runOnUiThread(() -> {
                        if(imageOptions.imageView != null){
                            imageOptions.imageView.setImageDrawable(null);
                            imageOptions.imageView.setImageDrawable(bitmapDrawableDescargado);
                        }
                        if(imageOptions.onImagenListener != null)
                            imageOptions.onImagenListener.onImagenCargada(bitmapDrawableDescargado);
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    // Has no view to update: the listener hears only about a cache hit, and a download just fills
    // the memory and disk caches for later calls.
    public static void loadImagen(Context context, Uri uriImagen, ImageOptions imageOptions){

        BitmapDrawable bitmapDrawable = null;

        if(imageOptions.useCache) {

            bitmapDrawable = loadImagenFromCache(context, uriImagen);
            if (bitmapDrawable != null) {
                if (imageOptions.onImagenListener != null)
                    imageOptions.onImagenListener.onImagenCargada(bitmapDrawable);
            }
        }

        if(!(bitmapDrawable != null && !imageOptions.forceRefresh)){

            new Thread(() -> {
                try {
                    URL url = new URL(uriImagen.toString());
                    final BitmapDrawable bitmapDrawableDescargado = loadImagenFromUrl(context, url);
                    if(bitmapDrawableDescargado != null && imageOptions.useCache){
                        Bitmap bitmap = bitmapDrawableDescargado.getBitmap().copy(bitmapDrawableDescargado.getBitmap().getConfig(), true);
                        BitmapDrawable bitmapDrawableCache = new BitmapDrawable(context.getResources(), bitmap);
                        saveImagenToCache(uriImagen, bitmapDrawableCache);
                        imagenCachearToDisk(context, uriImagen.toString(), bitmapDrawableDescargado);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    // Returns null without connecting when no network is active, and null on any failure while
    // connecting or decoding; the stream and connection are released in every case.
    private static BitmapDrawable loadImagenFromUrl(Context context, URL urlImagen){
        BitmapDrawable result = null;
        HttpURLConnection urlConnection = null;
        BufferedInputStream inputStream = null;
        try {
            if (!isNetworkEnabled(context)) {
                Log.e(ConstantesCore.TAG, "ERROR: La red no esta disponible...");
            } else {
                urlConnection = (HttpURLConnection) urlImagen.openConnection();
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                result = (BitmapDrawable) BitmapDrawable.createFromStream(inputStream, urlImagen.getFile());
            }
        } catch (Exception e) {
            Log.e(ConstantesCore.TAG, "Error imagen: " + e.getMessage());
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                Log.e(ConstantesCore.TAG, "Error imagen: " + inputStream);
            }
            try{
                if (urlConnection != null)
                    urlConnection.disconnect();
            } catch (Exception ex){
                Log.e(ConstantesCore.TAG, "Error imagen: " + inputStream);
            }
        }
        return result;
    }

    private static BitmapDrawable loadImagenFromCache(Context context, Uri uriImagen){
        BitmapDrawable result = null;
        // The cache is initialised even when uriImagen is null, in which case null is returned.
        initLruCache();
        if(uriImagen != null) {
            //Intentamos cargar la imagen desde la cache en memoria
            result = mLruCache.get(uriImagen.toString());
            if(result != null){
                // A recycled entry counts as a miss and falls through to the disk lookup.
                if(!result.getBitmap().isRecycled()) {
                    Log.v(ConstantesCore.TAG, "Imagen cargada de cache de memoria ;)");
                    // The caller gets its own copy, since entryRemoved recycles the cached bitmap.
                    return new BitmapDrawable(context.getResources(), result.getBitmap().copy(result.getBitmap().getConfig(), true));
                } else
                    result = null;
            }
            //Intentamos cargar la imagen desde la cache en disco
            result = loadImageFromDiskCache(context, uriImagen.toString());
            // On a disk hit the memory cache receives a copy and the caller keeps the decoded
            // original, so a later eviction cannot recycle the returned bitmap.
            if(result != null){
                //Cargamos la imagen disco en la cache de memoria
                Bitmap bitmap = result.getBitmap().copy(result.getBitmap().getConfig(), true);
                BitmapDrawable bitmapDrawableCache = new BitmapDrawable(context.getResources(), bitmap);
                saveImagenToCache(uriImagen, bitmapDrawableCache);
                Log.v(ConstantesCore.TAG, "Imagen cargada de cache de disco :)");
            }
        }
        return result;
    }

    private static void saveImagenToCache(Uri uriImagen, BitmapDrawable bitmapDrawable){
        initLruCache();
        if(uriImagen != null && bitmapDrawable != null){
            // Putting a key that already exists makes LruCache call entryRemoved on the old
            // drawable, which recycles its bitmap.
            mLruCache.put(uriImagen.toString(), bitmapDrawable);
        }
    }

    // Returns null when the directory cannot be created, which both disk-cache callers treat as
    // having no file to read or write.
    private static String getPathImageDiskCache(Context context, String url){

        File cacheDir;
        // External cache storage is used while external storage is mounted, otherwise the app data
        // directory.
        if (estaDisponibleEscrituraSD()) {
            File[] dirs = ContextCompat.getExternalCacheDirs(context);
            cacheDir = new File(dirs[0], DIR_TEMP_IMAGE);
        } else {
            cacheDir = new File(ContextCompat.getDataDir(context), DIR_TEMP_IMAGE);
        }

        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Log.e(ConstantesCore.TAG, "ERROR al crear el directorio de cache de imagenes");
                return null;
            }
        }
        // The file name is the whole URL with each slash turned into an underscore, so a path part
        // like img/a.png becomes img_a.png; other characters are kept as they are.
        return cacheDir.getPath() + File.separator + url.replaceAll("/", "_");
    }

    // Empties only the memory cache, recycling each cached bitmap through entryRemoved; files on
    // disk remain.
    public static void clearAll(){
        if(mLruCache != null){
            mLruCache.evictAll();
        }
    }

    private static void initLruCache(){
        if(mLruCache == null){
            // Sizes are in kilobytes: with a 256 MB heap limit, maxMemory is 262144 KB and the
            // cache holds up to 32768 KB of bitmap data.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;
            mLruCache = new LruCache<String, BitmapDrawable>(cacheSize){

                @Override
                protected int sizeOf(@NonNull String key, @NonNull BitmapDrawable bitmapDrawable) {
                    // Weighs each entry by its pixel bytes in KB, the same unit as cacheSize.
                    return bitmapDrawable.getBitmap().getByteCount() / 1024;
                }

                @Override
                protected void entryRemoved(boolean evicted, @NonNull String key, @NonNull BitmapDrawable oldValue, BitmapDrawable newValue) {
                    // Recycling happens on eviction, removal and replacement alike, so a drawable
                    // placed in the cache must not also be shown or returned elsewhere.
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    if(oldValue.getBitmap() != null){
                        oldValue.getBitmap().recycle();
                    }
                }
            };
        }
    }

    // Returns null when no path is available or the file is missing or cannot be decoded.
    private static BitmapDrawable loadImageFromDiskCache(Context context, String url){
        BitmapDrawable result = null;
        if(url != null){
            String path = getPathImageDiskCache(context, url);
            if(!TextUtils.isEmpty(path))
                result = (BitmapDrawable) BitmapDrawable.createFromPath(path);
        }
        return result;
    }

    // Overwrites any earlier file for the same URL; write failures are only logged.
    private static void imagenCachearToDisk(Context context, String url, BitmapDrawable image){
        String path = getPathImageDiskCache(context, url);
        if(TextUtils.isEmpty(path))
            return;

        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // JPEG is used unless the URL ends in png, ignoring case; JPEG stores no transparency,
            // and PNG ignores the quality value of 100.
            if (url.toLowerCase().endsWith("png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            image.getBitmap().compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            Log.e(ConstantesCore.TAG, "Error imagen: " + e.getMessage());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private static boolean estaDisponibleEscrituraSD() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    @SuppressWarnings("deprecation")
    public static Bitmap drawableToBitmap(Drawable drawable){
        // The drawable's own bitmap is returned, not a copy, so recycling it also affects the
        // drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, which report -1 or 0, are drawn into a 1x1 bitmap.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // True only when an active network exists and reports itself connected; whether the image host
    // answers is not checked.
    private static boolean isNetworkEnabled(Context context) {
        boolean result = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    // Builder-style options whose setters return this for chaining; by default the cache is used
    // and no refresh is forced.
    public static class ImageOptions implements Serializable {

        private boolean useCache = true;
        private boolean forceRefresh = false;

        private OnImagenListener onImagenListener;
        /**
         * Only the Activity overload of loadImagen writes to this view.
         */
        private AppCompatImageView imageView;

        public ImageOptions setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public ImageOptions setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public ImageOptions setOnImagenListener(OnImagenListener onImagenListener) {
            this.onImagenListener = onImagenListener;
            return this;
        }

        public ImageOptions setImageView(AppCompatImageView imageView) {
            this.imageView = imageView;
            return this;
        }
    }

    // In the Activity overload a downloaded result arrives on the UI thread and may be null after
    // a failed download.
    public interface OnImagenListener {
        void onImagenCargada(Drawable drawable);
    }

}
