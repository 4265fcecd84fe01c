// Plain stand-in for the wearable support library's ConfirmationActivity
// (com.google.android.support:wearable is not served by any registry here): shows the message and
// closes itself after a short delay. Declared in the watch manifest.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
  public static final String EXTRA_MESSAGE = "com.google.android.wearable.extra.MESSAGE";
  public static final String EXTRA_ANIMATION_TYPE = "com.google.android.wearable.extra.ANIMATION_TYPE";
  public static final int OPEN_ON_PHONE_ANIMATION = 2;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView mensaje = new TextView(this);
    mensaje.setGravity(Gravity.CENTER);
    mensaje.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
    setContentView(mensaje);
    new Handler(Looper.getMainLooper()).postDelayed(this::finish, 1000);
  }
}
