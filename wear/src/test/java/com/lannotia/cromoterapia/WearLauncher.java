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

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The watch's start: Robolectric is the host. Run: mvn -q -pl wear test -Dtest=WearLauncher */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WearLauncher {

  @Test public void start() throws Exception {
    Activity activity = Robolectric.buildActivity(launcherActivity()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    View decor = activity.getWindow().getDecorView();
    System.out.println("== " + activity.getClass().getSimpleName());
    printTexts(decor);
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File png = new File("target/launcher.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== " + png.getAbsolutePath());
  }

  /** The activity with MAIN/LAUNCHER in the watch manifest. */
  private static Class<? extends Activity> launcherActivity() throws Exception {
    Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
    NodeList activities = manifest.getElementsByTagName("activity");
    for (int i = 0; i < activities.getLength(); i++) {
      Element a = (Element) activities.item(i);
      String filter = "";
      NodeList names = a.getElementsByTagName("*");
      for (int j = 0; j < names.getLength(); j++) {
        filter += ((Element) names.item(j)).getAttribute("android:name") + " ";
      }
      if (filter.contains("android.intent.action.MAIN ") && filter.contains("android.intent.category.LAUNCHER ")) {
        String name = a.getAttribute("android:name");
        if (name.startsWith(".")) name = manifest.getAttribute("package") + name;
        return Class.forName(name).asSubclass(Activity.class);
      }
    }
    throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
  }

  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
