package com.ixberix.birthday.videomaker.inapppurchase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseInfoScreenShowsThePlayHelpPageUntilBack() {
        PurchaseInfoActivity activity = Robolectric.buildActivity(PurchaseInfoActivity.class,
                new Intent(context, PurchaseInfoActivity.class)).setup().get();
        activity.findViewById(ViewIds.viewId2131363160).performClick();
        idle();
        WebView page = activity.findViewById(R.id.web_page_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://support.google.com/googleplay/"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(ViewIds.viewId2131362252));
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
