/*
 * Drives ActivityDownloader against the test host, which serves documents under /files/. A free
 * download fills the percentage to 100%, writes the file, records it in the library and opens the
 * reader. A premium download waits for a rewarded ad and is allowed once per day. A missing
 * document logs a 404 and leaves no file. The fullscreen ad loads on a per-visit count. document
 * builds a ModelList for a host file with "Home" as its description, and downloader starts the
 * screen with the premium and modelList extras.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.model.ModelList;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;

public class DownloaderTest extends AppTestBase {

    private ActivityDownloader downloader(ModelList modelList, boolean premium) {
        return start(ActivityDownloader.class, new Intent().putExtra("premium", premium).putExtra("modelList", modelList));
    }

    private ModelList document(String name) {
        return new ModelList(name, "Home", host.url("/files/" + name), false, false, new ArrayList<>());
    }

    @Test
    public void downloadShowsPercentRecordsInLibraryAndOpensReader() throws Exception {
        ActivityDownloader screen = downloader(document("grammar.pdf"), false);
        screen.findViewById(R.id.itemCardDownload).performClick();
        Intent reader = nextStarted(screen);
        assertEquals(ActivityPdf.class.getName(), reader.getComponent().getClassName());
        // After a free download the reader starts on its own and the percentage ends at "100%".
        assertEquals("100%", ((TextView) screen.findViewById(R.id.itemDownloaderPercentage)).getText().toString());
        // 593 is the byte length of the host's grammar.pdf, so the whole body reached the
        // downloads folder.
        assertEquals(593, new File(ActivityBase.getAppFolderForDownloads(screen), "grammar.pdf").length());
        assertEquals("grammar.pdf", new HelperDB(screen).getListLibrary().get(0).getFileName());
    }

    @Test
    public void premiumDownloadAfterEarnedRewardShowsOpenButtonOncePerDay() throws Exception {
        // AdRequest.fill is static, and setting it lets ad loads succeed in this test so the
        // reward ad can load.
        AdRequest.fill = true;
        ActivityDownloader screen = downloader(document("chemistry.pdf"), true);
        // On a premium document the reward-ad info is shown before anything is pressed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.itemRewardAdInfo).getVisibility());
        // The download is clicked only after the reward ad has loaded.
        waitFor(() -> screen.helperAdMob.isRewardAdLoaded());
        screen.findViewById(R.id.itemCardDownload).performClick();
        View open = screen.findViewById(R.id.itemDownloaderDocumentOpen);
        waitFor(() -> open.getVisibility() == View.VISIBLE);
        // Unlike the free path, no reader starts on its own; the open button appears instead, and
        // pressing it starts ActivityPdf.
        assertNull(shadowOf(screen).getNextStartedActivity());
        open.performClick();
        assertEquals(ActivityPdf.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A second premium screen in the same run hides the reward info and sets canShowRewardAd
        // false, since the day's reward download is used.
        ActivityDownloader again = downloader(document("physics.pdf"), true);
        assertEquals(View.GONE, again.findViewById(R.id.itemRewardAdInfo).getVisibility());
        assertFalse(again.canShowRewardAd);
    }

    @Test
    public void missingDocumentReportsErrorAndSavesNothing() throws Exception {
        ActivityDownloader screen = downloader(document("missing.pdf"), false);
        screen.findViewById(R.id.itemCardDownload).performClick();
        // Errors are logged under the tag "logDownloaderActivty", spelled as the code uses it; the
        // test waits for a message containing 404.
        waitFor(() -> ShadowLog.getLogsForTag("logDownloaderActivty").stream().anyMatch(l -> l.msg.contains("404")));
        assertFalse(new File(ActivityBase.getAppFolderForDownloads(screen), "missing.pdf").exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void fullscreenAdLoadsOnEveryThirdVisitAndShowsOnPause() throws Exception {
        AdRequest.fill = true;
        boolean[] loaded = new boolean[4];
        // Each visit builds a fresh screen, reads whether the fullscreen ad loaded, then pauses.
        // After pausing, the ad no longer counts as loaded.
        for (int visit = 0; visit < 4; visit++) {
            ActivityController<ActivityDownloader> controller = controller(ActivityDownloader.class, new Intent().putExtra("modelList", document("grammar.pdf")));
            idleFor(100);
            loaded[visit] = controller.get().helperAdMob.fullscreenAdLoaded();
            controller.pause();
            assertFalse(controller.get().helperAdMob.fullscreenAdLoaded());
        }
        // The expected pattern true, false, false, true means visits one and four load, so the ad
        // loads every third visit after the first.
        assertTrue(loaded[0] && !loaded[1] && !loaded[2] && loaded[3]);
    }
}
