/*
 * Checks ActivityPdf on documents copied from stubs/apphost into the downloads folder. The title
 * shows the name, one page view is added per PDF page, and the reader keeps its own fullscreen-ad
 * counter. reader copies the named file, then starts the screen with a modelList extra.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbero.chse.model.ModelList;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

public class ReaderTest extends AppTestBase {

    private ActivityPdf reader(String name) throws Exception {
        ModelList modelList = new ModelList(name, "", host.url("/files/" + name), false, false, new ArrayList<>());
        File folder = ActivityBase.getAppFolderForDownloads(org.robolectric.RuntimeEnvironment.getApplication());
        // Files.copy throws if the target exists, so each name can be opened only once per test.
        Files.copy(Path.of("stubs/apphost", name), new File(folder, name).toPath());
        return start(ActivityPdf.class, new Intent().putExtra("modelList", modelList));
    }

    @Test
    public void readerShowsTheDownloadedDocumentsPages() throws Exception {
        ActivityPdf chemistry = reader("chemistry.pdf");
        assertEquals("chemistry.pdf", ((TextView) chemistry.findViewById(R.id.itemTitle)).getText().toString());
        LinearLayout pages = chemistry.findViewById(R.id.itemPages);
        // Pages are added asynchronously: chemistry.pdf has two and physics.pdf has one.
        waitFor(() -> pages.getChildCount() == 2);

        LinearLayout physicsPages = reader("physics.pdf").findViewById(R.id.itemPages);
        waitFor(() -> physicsPages.getChildCount() == 1);
    }

    @Test
    public void fullscreenAdLoadsByTheReadersOwnCounter() throws Exception {
        AdRequest.fill = true;
        ActivityPdf first = reader("physics.pdf");
        ActivityPdf second = reader("grammar.pdf");
        idleFor(100);
        // The first reader loads a fullscreen ad and the second does not, following a count
        // separate from the downloader's.
        assertTrue(first.helperAdMob.fullscreenAdLoaded());
        assertEquals(false, second.helperAdMob.fullscreenAdLoaded());
    }
}
