/*
 * Base activity that applies a locale saved under the "local" preference while the context
 * attaches. On devices above UPSIDE_DOWN_CAKE it also lets the window draw behind transparent
 * status and navigation bars, and hides those bars until the user swipes.
 */
package app.frames;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

public class EdgeToEdgeActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // An empty stored value skips the locale call, so the activity keeps whatever locale the
        // base context already has.
        if(!AppPrefs.getString(base,"local").isEmpty()) {
            String localLng = AppPrefs.getString(base, "local");
            AppUtils.setAppLocale(base, localLng);
        }
        // The locale call runs before super.attachBaseContext, so anything it changes on base is
        // in place when the activity attaches.
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       // The check is strictly greater, so API level UPSIDE_DOWN_CAKE itself keeps the default
       // window layout.
       if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
           enableEdgeToEdge();
       }
    }

    private void enableEdgeToEdge() {
        // Let content draw behind the system bars
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Make status bar and navigation bar transparent
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Configure the system bars through the insets controller
        View decorView = getWindow().getDecorView();
        final WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), decorView);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        // With the bars hidden, a swipe from the edge shows them only briefly and they hide again.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
