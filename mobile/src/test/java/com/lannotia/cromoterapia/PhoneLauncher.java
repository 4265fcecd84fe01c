/*
 * Boots the phone app under Robolectric at a 360x640dp xhdpi configuration, with a local TLS
 * server for the app's network calls. The test starts the server, reads the launcher activity's
 * class name from the manifest, and builds that activity. It pumps the main looper for three
 * seconds, then prints every visible text and writes the rendered screen as a PNG. The server is
 * stopped in finally, even when the activity fails. The manifest and output paths are relative, so
 * the test must run from the module directory.
 */
package com.lannotia.cromoterapia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Security;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tips.TipsServer;

/**
 * The phone app's start, with Robolectric as its host: the stand-in server first, then the
 * manifest's MAIN/LAUNCHER activity; prints the texts on screen and writes target/launcher.png.
 * Run: mvn -q -pl mobile test -Dtest=PhoneLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneLauncher {

    /** The stand-in tips and reports server on 127.0.0.1:443, with the build's certificate. */
    public static TipsServer arrancarServidor() throws Exception {
        // The keystore path and password come from the tls.keystore and tls.pass system
        // properties, and the Conscrypt provider is looked up by name; the server listens on port
        // 443.
        return TipsServer.start(TipsServer.sslContext(System.getProperty("tls.keystore"),
                System.getProperty("tls.pass"), Security.getProvider("Conscrypt")), 443);
    }

    /** Runs the main looper while the app's background work comes back. */
    public static void esperar(long millis) throws InterruptedException {
        // Steps of 50 ms, so 3000 ms gives 60 rounds of idling and real sleeping; the sleeps let
        // background threads finish in real time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle handles results posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TipsServer servidor = arrancarServidor();
        try {
            // Class.forName throws ClassNotFoundException if the manifest name does not resolve on
            // the test classpath.
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(launcherActivity())).setup().get();
            esperar(3000);
            View decor = activity.getWindow().getDecorView();
            StringBuilder textos = new StringBuilder();
            textos(decor, textos);
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":\n" + textos);
            // The decor view's laid-out size gives the bitmap size; drawing real pixels needs the
            // NATIVE graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // FileOutputStream throws FileNotFoundException if the target directory does not
            // exist.
            try (FileOutputStream out = new FileOutputStream(new File("target", "launcher.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            servidor.stop();
        }
    }

    private static String launcherActivity() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        // The search covers all descendants in document order, so the first activity with a
        // LAUNCHER category wins.
        NodeList actividades = manifest.getElementsByTagName("activity");
        for (int i = 0; i < actividades.getLength(); i++) {
            Element actividad = (Element) actividades.item(i);
            NodeList categorias = actividad.getElementsByTagName("category");
            for (int c = 0; c < categorias.getLength(); c++) {
                // The factory is not namespace-aware by default, so attributes are read by their
                // literal qualified name "android:name".
                if ("android.intent.category.LAUNCHER".equals(((Element) categorias.item(c)).getAttribute("android:name"))) {
                    String nombre = actividad.getAttribute("android:name");
                    // A name starting with "." is relative to the manifest's package, so ".ui.X"
                    // with package "a.b" becomes "a.b.ui.X".
                    return nombre.startsWith(".") ? manifest.getAttribute("package") + nombre : nombre;
                }
            }
        }
        throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
    }

    private static void textos(View view, StringBuilder textos) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out. The rest go one per indented line, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            textos.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i), textos);
            }
        }
    }
}
