/*
 * Checks the read history kept in the database that HistoryHelper.initDataBase opens. A click
 * marks a news item read, greys its title and stores a row in the background, and setReadState
 * then marks items read from the rows that getAllHistory returns. The test also fills the table to
 * the trim limit and expects one more click to leave the 50 newest rows. waitFor polls each
 * database check because the writes are not synchronous.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HistoryHelperTest {

    @Test
    public void clickedNewsIsKeptAsReadAndHistoryIsTrimmedAtHundredRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The database has to be opened here before DatabaseManger.getInstance() can hand out the
        // DAO.
        HistoryHelper.initDataBase(context);
        HistoryDao dao = DatabaseManger.getInstance().getHistoryDao();

        Information read = news(42);
        TextView title = new TextView(context);
        HistoryHelper.clickInformation(read, title);
        assertTrue(read.isRead);
        assertEquals(Color.parseColor("#989898"), title.getCurrentTextColor());
        waitFor(() -> dao.queryHistory(42) != null);

        Map<Long, History> history = HistoryHelper.getAllHistory();
        Information unread = news(7);
        HistoryHelper.setReadState(history, read);
        HistoryHelper.setReadState(history, unread);
        assertTrue(read.isRead);
        assertFalse(unread.isRead);
        // bind on an unread item must set the normal colour on the same TextView that the earlier
        // click greyed.
        HistoryHelper.bind(unread, title);
        assertEquals(Color.parseColor("#424242"), title.getCurrentTextColor());

        // 98 older rows make 99; the next click makes 100 and drops the 50 oldest
        for (int i = 1; i <= 98; i++) {
            History old = new History();
            old.newsId = 1000 + i;
            // Times 1 to 98 are older than both clicked rows. The trim should drop ids 1001 to
            // 1050 and keep 1051 to 1098 with 42 and 43, which is 48 + 2 = 50 rows.
            old.createTime = i;
            dao.insertHistory(old);
        }
        HistoryHelper.clickInformation(news(43), new TextView(context));
        waitFor(() -> dao.queryAllByTime().size() == 50);
        history = HistoryHelper.getAllHistory();
        assertEquals(50, history.size());
        assertTrue(history.containsKey(42L) && history.containsKey(43L) && history.containsKey(1051L));
        assertFalse(history.containsKey(1050L));
    }

    private static Information news(int id) {
        Information information = new Information();
        information.informationId = id;
        information.informationTitle = "news " + id;
        return information;
    }

    /**
     * Polls every 20 ms for up to 10 s and fails with an AssertionError on timeout. A condition
     * that is already true returns without sleeping.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
