/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity, which no reachable registry serves.
 * Cordova's CordovaInterface.getActivity() returns this type; the plugin only needs an Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
