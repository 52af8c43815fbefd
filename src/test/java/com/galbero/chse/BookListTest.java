/*
 * Tests the book-list screens, row by row. A home row opens a folder, the downloader or the
 * reader, depending on its sub-files and on whether its file is already in the downloads folder.
 * The tests also check the premium flag handed to the next screen, deleting a downloaded file
 * through a confirmation dialog, and which list-screen starts get a banner. folder starts
 * ActivityList with the title, premium and list extras. row waits briefly before asking the layout
 * manager for a laid-out row.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.model.ModelApp;
import com.galbero.chse.model.ModelList;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

public class BookListTest extends AppTestBase {

    private static View row(ActivityBase screen, int position) {
        // findViewByPosition returns null for a position that is not laid out yet, so the looper
        // is idled first.
        idleFor(100);
        return ((RecyclerView) screen.findViewById(R.id.itemList)).getLayoutManager().findViewByPosition(position);
    }

    private ActivityList folder(ModelList folder, boolean premium) {
        return start(ActivityList.class, new Intent().putExtra("title", folder.getTitle())
                .putExtra("premium", premium).putExtra("list", folder.getFiles()));
    }

    @Test
    public void homeListOpensFolderDownloaderOrReader() throws Exception {
        ModelApp app = loadApp();
        ActivityHome home = start(ActivityHome.class, new Intent());
        idleFor(100);
        RecyclerView list = home.findViewById(R.id.itemList);
        // Row 0 of the loaded app data is the "+2 Science" folder, so its click starts
        // ActivityList carrying its two files.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent folder = nextStarted(home);
        assertEquals(ActivityList.class.getName(), folder.getComponent().getClassName());
        assertEquals("+2 Science", folder.getStringExtra("title"));
        assertEquals(2, ((ArrayList<?>) folder.getSerializableExtra("list")).size());

        // Row 1 has no file on disk yet, so its click goes to ActivityDownloader with a ModelList
        // whose description is "Home".
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent downloader = nextStarted(home);
        assertEquals(ActivityDownloader.class.getName(), downloader.getComponent().getClassName());
        assertEquals("Home", ((ModelList) downloader.getSerializableExtra("modelList")).getDescription());

        // Creating grammar.pdf and rebinding row 1 makes the same click open ActivityPdf, so the
        // choice follows whether the file exists.
        assertTrue(new File(ActivityBase.getAppFolderForDownloads(home), "grammar.pdf").createNewFile());
        list.getAdapter().notifyItemChanged(1);
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(ActivityPdf.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void premiumComesFromTheFolderOrTheFile() throws Exception {
        ModelList science = loadApp().getModelListList().get(0);
        ActivityList free = folder(science, false);
        // With folder premium false, row 0 passes false and row 1 passes true, so row 1 is premium
        // on its own. Each default is the opposite of the expected value, so a missing extra
        // fails.
        row(free, 0).performClick();
        assertFalse(nextStarted(free).getBooleanExtra("premium", true));
        row(free, 1).performClick();
        assertTrue(nextStarted(free).getBooleanExtra("premium", false));

        // With folder premium true, row 0 also passes true: either the folder or the file makes
        // the download premium.
        ActivityList paid = folder(science, true);
        row(paid, 0).performClick();
        assertTrue(nextStarted(paid).getBooleanExtra("premium", false));
    }

    @Test
    public void deleteAsksThenRemovesFileRecordAndRefreshesRow() throws Exception {
        ModelList science = loadApp().getModelListList().get(0);
        ModelList physics = science.getFiles().get(0);
        ActivityList screen = folder(science, false);
        File file = new File(ActivityBase.getAppFolderForDownloads(screen), "physics.pdf");
        assertTrue(file.createNewFile());
        // Giving the model a file name, recording it in the library and rebinding row 0 puts the
        // row in the downloaded state, where the delete button shows.
        physics.setFileName("physics.pdf");
        HelperDB helperDB = new HelperDB(screen);
        helperDB.addToListLibrary(physics);
        screen.adapterList.notifyItemChanged(0);

        row(screen, 0).findViewById(R.id.itemDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog alone removes nothing; the file stays until the positive button is
        // pressed.
        assertTrue(file.exists());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // Confirming removes the file and the library record, and the rebound row shows download
        // again and hides delete.
        assertFalse(file.exists());
        assertEquals(0, helperDB.getListLibrary().size());
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.itemDownload).getVisibility());
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.itemDelete).getVisibility());
    }

    @Test
    public void adaptiveBannerLoadsOnTheSecondAndEverySixthScreen() throws Exception {
        ModelList science = loadApp().getModelListList().get(0);
        // Each folder call starts a new screen. With the default
        // ActivityConfig.AD_BANNER_ADAPTIVE_COUNT, the first and third starts here get no banner
        // and the second gets an AdView. After the static count is changed to 7, the fourth start
        // gets one child.
        assertEquals(0, ((LinearLayout) folder(science, false).findViewById(R.id.itemAdLayout)).getChildCount());
        LinearLayout second = folder(science, false).findViewById(R.id.itemAdLayout);
        assertTrue(second.getChildAt(0) instanceof AdView);
        assertEquals(0, ((LinearLayout) folder(science, false).findViewById(R.id.itemAdLayout)).getChildCount());
        ActivityConfig.AD_BANNER_ADAPTIVE_COUNT = 7;
        assertEquals(1, ((LinearLayout) folder(science, false).findViewById(R.id.itemAdLayout)).getChildCount());
    }
}
