package com.ixberix.birthday.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void projectPathIsTheFolderTheScreensSet() {
        Context context = RuntimeEnvironment.getApplication();
        MyApplication app = MyApplication.getInstance();
        // As HomeActivity and FrameMainActivity set it up.
        app.setFilePath(FileUtils.getCacheSubdir(context, AppUtils.filesFolder));

        File folder = new File(app.getFilePath());
        assertEquals(new File(context.getCacheDir().getParent(), AppUtils.filesFolder), folder);
        assertTrue(folder.isDirectory());
    }

    @Test
    public void templatePrefsKeepAnObjectFromTheFirstCall() {
        Context context = RuntimeEnvironment.getApplication();
        // The application opened the file at start, so the very first write is kept.
        ArrayList<String> frames = new ArrayList<>(Arrays.asList("a.png", "b.png"));
        TemplatePrefs.putObject(context, "Frames_Flowers", frames);
        TemplatePrefs.putPreference(context, "Frames_FlowersFRAMEDATE", "15 12 2026");

        assertEquals(frames, TemplatePrefs.getObject(context, "Frames_Flowers"));
        assertEquals("15 12 2026", TemplatePrefs.getPreference(context, "Frames_FlowersFRAMEDATE"));
        assertEquals(null, TemplatePrefs.getObject(context, "missing"));
    }
}
