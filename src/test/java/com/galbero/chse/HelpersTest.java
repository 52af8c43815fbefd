/*
 * Checks small helpers. HelperServer.getAppInfo must report errors, and HelperDownloader must take
 * a file name from a link. HelperDB must keep a single library record per file, HelperTime must
 * bucket elapsed time, and ActivityBase must turn a date into text. appInfoError runs getAppInfo
 * with a listener that stores either the error message or a marker, then waits until one of them
 * arrives.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.helper.HelperDownloader;
import com.galbero.chse.helper.HelperServer;
import com.galbero.chse.helper.HelperTime;
import com.galbero.chse.listener.ListenerApp;
import com.galbero.chse.model.ModelApp;
import com.galbero.chse.model.ModelList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

public class HelpersTest extends AppTestBase {

    private String appInfoError() throws Exception {
        // A one-element array lets the anonymous listener write a result that the waiting lambda
        // can read.
        String[] error = new String[1];
        new HelperServer(RuntimeEnvironment.getApplication()).getAppInfo(new ListenerApp() {
            @Override
            public void onResponse(ModelApp modelApp) {
                // A response stores a marker that none of the callers' error checks accept, so an
                // unexpected success fails the test.
                error[0] = "answered";
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        waitFor(() -> error[0] != null);
        return error[0];
    }

    @Test
    public void appInfoFromBadJsonOrNoHostIsAnError() throws Exception {
        // A text file is not JSON and gives a parse error naming JSON; a missing path gives 404; a
        // stopped host gives any non-empty message.
        ActivityConfig.URL_HOST = host.url("/files/glossary.txt");
        assertTrue(appInfoError().contains("JSON"));
        ActivityConfig.URL_HOST = host.url("/missing.json");
        assertTrue(appInfoError().contains("404"));
        host.stop();
        ActivityConfig.URL_HOST = host.url("/app.json");
        assertTrue(appInfoError().length() > 0);
    }

    @Test
    public void libraryKeepsOneRecordPerFileNamedFromTheLink() {
        // The query string is dropped and the last path segment becomes the name.
        assertEquals("physics.pdf", HelperDownloader.getFileNameFromUrl("https://host/books/physics.pdf?v=2"));
        HelperDB helperDB = new HelperDB(RuntimeEnvironment.getApplication());
        ModelList physics = new ModelList("Physics", "", "https://host/books/physics.pdf", false, false, new ArrayList<>());
        physics.setFileName("physics.pdf");
        helperDB.addToListLibrary(physics);
        // Adding the same record twice still leaves a single row.
        helperDB.addToListLibrary(physics);
        assertEquals(1, helperDB.getListLibrary().size());
        // Removal matches although the link differs in host and the model has no file name set, so
        // records are not matched on the full link.
        helperDB.removeFromListLibrary(new ModelList("Physics", "", "https://other/physics.pdf", false, false, null));
        assertEquals(0, helperDB.getListLibrary().size());
    }

    @Test
    public void timeAgoBuckets() {
        long now = System.currentTimeMillis();
        // Under a minute reads "just now"; one minute is singular; then minutes up to 59, hours
        // and days. The second argument is null in each case.
        assertEquals("just now", HelperTime.getTimeAgo(now - 30_000, null));
        assertEquals("1 minute ago", HelperTime.getTimeAgo(now - 60_000, null));
        assertEquals("59 minutes ago", HelperTime.getTimeAgo(now - 59 * 60_000, null));
        assertEquals("2 hours ago", HelperTime.getTimeAgo(now - 2 * 3_600_000, null));
        assertEquals("3 days ago", HelperTime.getTimeAgo(now - 3 * 86_400_000L, null));
    }

    @Test
    public void dateTextMapsEachDigitToALetter() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.DECEMBER, 4, 15, 30);
        // The result depends only on the fields set here, and the whole expected string is
        // compared at once.
        assertEquals("AEBCCACEBFDA", ActivityBase.convertDateToText(calendar.getTime()));
    }
}
