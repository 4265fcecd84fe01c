// Plain stand-in for the wearable support library's WearableActivity
// (com.google.android.support:wearable is not served by any registry here): a plain Activity.
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {
}
