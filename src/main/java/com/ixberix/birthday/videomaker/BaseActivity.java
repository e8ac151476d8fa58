/*
 * Base activity that calls ActivitySetup.apply on itself right after the superclass onCreate and
 * offers a dp-to-pixel helper.
 */
package com.ixberix.birthday.videomaker;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.frames.EdgeToEdgeActivity;
import setup.ActivitySetup;

public class BaseActivity extends EdgeToEdgeActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public int dpToPx(float dp) {
        Resources resources = getResources();
        // Rounds up, so 10 dp at density 2.75 gives 27.5 and returns 28.
        return (int) Math.ceil(dp * resources.getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetup.apply(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
