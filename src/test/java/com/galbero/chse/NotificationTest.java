package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbero.chse.model.ModelSlider;

import org.junit.Test;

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
        assertTrue(((TextView) first.findViewById(R.id.itemTime)).getText().toString().endsWith("days ago"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemDivider).getVisibility());

        first.findViewById(R.id.itemLayout).performClick();
        assertEquals(host.url("/results"), nextStarted(screen).getDataString());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals(View.GONE, second.findViewById(R.id.itemDivider).getVisibility());
        second.findViewById(R.id.itemLayout).performClick();
        Intent post = nextStarted(screen);
        assertEquals(ActivityPostDetail.class.getName(), post.getComponent().getClassName());
        assertEquals("Physics book updated", ((ModelSlider) post.getSerializableExtra("modelPost")).getTitle());
    }

    @Test
    public void postDetailShowsTheSliderPost() throws Exception {
        ModelSlider post = loadApp().getModelSliderList().get(0);
        ActivityPostDetail screen = start(ActivityPostDetail.class, new Intent().putExtra("modelPost", post));
        assertEquals("New books for 2026", ((TextView) screen.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals(post.getDescription(), ((TextView) screen.findViewById(R.id.itemDescription)).getText().toString());
    }
}
