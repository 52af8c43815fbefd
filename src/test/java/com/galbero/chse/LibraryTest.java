/*
 * Checks ActivityLibrary. It lists the library records from HelperDB whose file exists in the
 * downloads folder, opens the reader on a row click, and after confirmation deletes both the file
 * and the record. When nothing is left, it shows the empty view. record stores a record whose
 * title and file name are both the given name, optionally creates the file, and returns the File
 * so tests can check deletion.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.model.ModelList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

public class LibraryTest extends AppTestBase {

    private File record(String name, boolean withFile) throws Exception {
        ModelList modelList = new ModelList(name, "+2 Science", host.url("/files/" + name), false, false, new ArrayList<>());
        modelList.setFileName(name);
        new HelperDB(RuntimeEnvironment.getApplication()).addToListLibrary(modelList);
        File file = new File(ActivityBase.getAppFolderForDownloads(RuntimeEnvironment.getApplication()), name);
        if (withFile) assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void listsBooksWhoseFileExistsAndOpensReader() throws Exception {
        record("physics.pdf", true);
        // The record without a file is left out, so there is one row and the empty view is hidden.
        record("chemistry.pdf", false);
        ActivityLibrary library = start(ActivityLibrary.class, new Intent());
        idleFor(100);
        RecyclerView list = library.findViewById(R.id.itemList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, library.findViewById(R.id.itemEmpty).getVisibility());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("physics.pdf", ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        row.performClick();
        assertEquals(ActivityPdf.class.getName(), nextStarted(library).getComponent().getClassName());
    }

    @Test
    public void deleteAsksThenRemovesFileRecordAndRowAndShowsEmptyView() throws Exception {
        File file = record("physics.pdf", true);
        ActivityLibrary library = start(ActivityLibrary.class, new Intent());
        idleFor(100);
        RecyclerView list = library.findViewById(R.id.itemList);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.itemDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog deletes nothing; the file survives until the positive button is
        // pressed.
        assertTrue(file.exists());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // Confirming removes the file, the record and the row, and makes the empty view visible.
        assertFalse(file.exists());
        assertEquals(0, new HelperDB(library).getListLibrary().size());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, library.findViewById(R.id.itemEmpty).getVisibility());
    }
}
