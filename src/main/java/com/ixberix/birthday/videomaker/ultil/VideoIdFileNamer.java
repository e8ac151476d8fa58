/*
 * Turns a URL string into its videoId query value followed by .mp4.
 */
package com.ixberix.birthday.videomaker.ultil;

import android.net.Uri;

public class VideoIdFileNamer implements o6.c_2 {
    @Override
    public String a(String str) {
        return Uri.parse(str).getQueryParameter("videoId") + ".mp4";
    }
}
