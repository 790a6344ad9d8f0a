/*
 * Checks the news flow under Robolectric against the shared test server. The home badge counts the
 * seeded news, and the list, started for result, shows them newest first. Opening one item shows
 * its detail, and the list's result then lowers the badge by the one that was read. The second
 * test expects the server's message for an unknown id.
 */
package com.calmevan.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.bean.home.NewsBean;
import com.calmevan.ui.home.HomeTest;
import com.calmevan.ui.home.MainActivity;
import com.calmevan.ui.home.fragment.IndexFragment;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class NewsTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheNewsNewestFirstOpensTheDetailAndReturnsTheUnreadToTheBadge() {
        MainActivity main = HomeTest.main("13800000000", "123456");
        View index = fragment(main, IndexFragment.class).getView();
        int count = server.state().news.size();
        // The badge fills in only after the news reply, so it is polled instead of read once.
        waitFor(() -> text(index, R.id.tv_newsNum).equals(String.valueOf(count)));
        click(index, R.id.iv_news);
        ShadowActivity.IntentForResult forList = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, forList.requestCode);

        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, forList.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.lv_news);
        // A RecyclerView creates no child rows until it is measured and laid out, and the 1080 by
        // 1920 frame must hold every row for the count check below.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        List<JsonObject> newest = new ArrayList<>(server.state().news);
        // Sorts the seeded items by their datetime strings compared as text, greatest first, to
        // get the order the list should show.
        newest.sort((a, b) -> b.get("datetime").getAsString().compareTo(a.get("datetime").getAsString()));
        assertEquals(count, rows.getChildCount());
        for (int i = 0; i < count; i++)
            assertEquals(newest.get(i).get("title").getAsString(), text(rows.getChildAt(i), R.id.tv_item_title));

        rows.getChildAt(0).performClick();
        Intent forDetail = nextStarted(list);
        assertEquals(NewsDetailActivity.class.getName(), forDetail.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, forDetail).setup().get();
        assertEquals(newest.get(0).get("title").getAsString(), text(detail.getWindow().getDecorView(), R.id.tv_detail_title));
        // The detail shows the content as rendered text, so tags are stripped before comparing;
        // for example, <p>Hi</p> becomes Hi.
        String content = newest.get(0).get("content").getAsString().replaceAll("<[^>]+>", "");
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_detail_content).contains(content));

        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        ArrayList<NewsBean> unread = shadowOf(list).getResultIntent().getParcelableArrayListExtra("news");
        // Opening the first item marks it read, so with 3 seeded items the result carries 2.
        assertEquals(count - 1, unread.size());
        // Feeds the list's result back to the main screen as if the list had finished, which is
        // what updates the badge.
        shadowOf(main).receiveResult(forList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(String.valueOf(count - 1), text(index, R.id.tv_newsNum));
    }

    @Test
    public void aMissingNewsItemShowsTheServersMessage() {
        NewsBean gone = new NewsBean();
        // An id not among the seeded news, so the detail request fails.
        gone.setId("9999");
        Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news", gone)).setup();
        dialogWith("消息不存在");
    }
}
