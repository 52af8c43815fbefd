/*
 * Checks ActivityNotification and ActivityPostDetail with the host's app data. The two
 * notifications are listed with a title and a relative time, and every row but the last has a
 * divider. A row with a link opens the link, and a row with a post opens post detail. Rebinding a
 * reused row for a notification with no image clears the old picture. image returns a row's
 * drawable, or null while the row is not laid out.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbero.chse.model.ModelNotification;
import com.galbero.chse.model.ModelSlider;

import org.junit.Test;

import java.util.ArrayList;

public class NotificationTest extends AppTestBase {

    @Test
    public void listsTheHostsNotificationsAndOpensLinkOrPost() throws Exception {
        loadApp();
        ActivityNotification screen = start(ActivityNotification.class, new Intent());
        idleFor(100);
        RecyclerView list = screen.findViewById(R.id.itemList);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Exam results are out", ((TextView) first.findViewById(R.id.itemTitle)).getText().toString());
        // The time text is relative to the current clock, so only its suffix is checked.
        assertTrue(((TextView) first.findViewById(R.id.itemTime)).getText().toString().endsWith("days ago"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemDivider).getVisibility());

        // The click goes to itemLayout inside the row, not to the row root.
        first.findViewById(R.id.itemLayout).performClick();
        assertEquals(host.url("/results"), nextStarted(screen).getDataString());
        View second = list.getLayoutManager().findViewByPosition(1);
        // The last row hides its divider.
        assertEquals(View.GONE, second.findViewById(R.id.itemDivider).getVisibility());
        second.findViewById(R.id.itemLayout).performClick();
        Intent post = nextStarted(screen);
        assertEquals(ActivityPostDetail.class.getName(), post.getComponent().getClassName());
        assertEquals("Physics book updated", ((ModelSlider) post.getSerializableExtra("modelPost")).getTitle());
    }

    @Test
    public void rowWithoutImageDropsTheRecycledRowsPicture() throws Exception {
        ArrayList<ModelNotification> notifications = loadApp().getModelNotificationList();
        ActivityNotification screen = start(ActivityNotification.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.itemList);
        // Images load asynchronously, so the test waits until both rows hold bitmaps.
        waitFor(() -> image(list, 0) instanceof BitmapDrawable && image(list, 1) instanceof BitmapDrawable);

        // The list from loadApp is the one the adapter shows, as the title check below confirms.
        // Replacing entry 0 with an imageless notification and rebinding must clear the bitmap
        // left in that reused row.
        notifications.set(0, new ModelNotification("Holiday", null, "", null, 1765000000000L));
        list.getAdapter().notifyDataSetChanged();
        idleFor(100);
        assertEquals("Holiday", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.itemTitle)).getText().toString());
        assertFalse(image(list, 0) instanceof BitmapDrawable);
    }

    private static Drawable image(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Returning null for an unlaid row lets waitFor keep polling instead of throwing.
        return row == null ? null : ((ImageView) row.findViewById(R.id.itemImage)).getDrawable();
    }

    @Test
    public void postDetailShowsTheSliderPost() throws Exception {
        ModelSlider post = loadApp().getModelSliderList().get(0);
        ActivityPostDetail screen = start(ActivityPostDetail.class, new Intent().putExtra("modelPost", post));
        assertEquals("New books for 2026", ((TextView) screen.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals(post.getDescription(), ((TextView) screen.findViewById(R.id.itemDescription)).getText().toString());
    }
}
