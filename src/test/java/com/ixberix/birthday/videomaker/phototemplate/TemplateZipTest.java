package com.ixberix.birthday.videomaker.phototemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.ixberix.birthday.videomaker.MyApplication;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubs.BackendServer;
import zip.ZipExtractor;

/** A photo template's zip, named by the replacement database, downloaded from the local server and extracted. */
@RunWith(RobolectricTestRunner.class)
public class TemplateZipTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.startShared();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void templateZipDownloadsAndExtractsIntoTheFolderNamedByItsId() throws Exception {
        String[] url = new String[1];
        MyApplication.databaseReference.child("BirthdayTemplate").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    if (child.getKey().equals("1")) {
                        url[0] = (String) ((Map<?, ?>) child.getValue()).get("url");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        assertNotNull(url[0]);

        // As the template screens do: <category>/<id>/<id>.zip, extracted where it lies when the download completes.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "BirthdayTemplate/1");
        dir.mkdirs();
        File zip = new File(dir, "1.zip");
        File config = new File(dir, "1/config.json");
        Exception[] failure = new Exception[1];
        MyApplication.downloadManager.addListener(new FetchListener() {
            @Override
            public void onCompleted(Download download) {
                try {
                    new ZipExtractor(download.getFile()).extractTo(dir.getPath());
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        MyApplication.downloadManager.enqueue(new Request(url[0], zip.getPath()), null, null);
        for (int i = 0; i < 400 && !config.exists() && failure[0] == null; i++) {
            Thread.sleep(25);
            idle();
        }

        assertEquals(null, failure[0]);
        Data data = new Gson().fromJson(new String(Files.readAllBytes(config.toPath()), "UTF-8"), Data.class);
        assertTrue(new File(dir, "1/" + data.getBackground().getName()).isFile());
        assertEquals(2, data.getForeground().size());
        assertEquals(0, data.getForeground().get(0).getLock());
        assertEquals(1, data.getForeground().get(1).getLock());
        assertTrue(new File(dir, "1/" + data.getForeground().get(1).getName()).isFile());
    }
}
