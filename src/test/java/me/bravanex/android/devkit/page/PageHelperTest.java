/*
 * Drives PageHelper through a fixed sequence of loads, failures and a refresh, and checks the page
 * number and the exact order of listener calls. Each listener appends a tag to events, so the
 * expected list shows which callbacks fire for an empty first page, first and later failures,
 * pages that reach the total, and a reload after refresh.
 */
package me.bravanex.android.devkit.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PageHelperTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void pagesAdvanceOnDataStopAtTheLastAndFailuresKeepThePage() {
        PageHelper<String> helper = new PageHelper<String>()
                .setClearDataListener(() -> events.add("clear"))
                .setOnEmptyListener(() -> events.add("empty"))
                .setOnFirstFailListener(() -> events.add("firstFail"))
                .setOnLoadMoreFailListener(() -> events.add("moreFail"))
                .setOnNoMoreDataListener(() -> events.add("noMore"))
                .setOnAddDataListener((data, first) -> events.add("add" + data + first));

        helper.load(page(Collections.emptyList(), 0));
        helper.error();
        helper.load(page(Arrays.asList("a", "b"), 2));
        helper.error();
        // The failed second-page load leaves the current page at 2 instead of moving it on.
        assertEquals(2, helper.getCurrentPage());
        helper.load(page(Collections.singletonList("c"), 2));
        helper.load(page(Collections.emptyList(), 2));
        // The empty page after the total is reached still moves the page to 3 and fires noMore
        // again.
        assertEquals(3, helper.getCurrentPage());
        helper.refresh();
        // After refresh, this load counts as a first page (the add event carries true), and one
        // item against a total of 1 also gives noMore.
        helper.load(page(Collections.singletonList("d"), 1));
        assertEquals(Arrays.asList("clear", "empty", "firstFail", "add[a, b]true", "moreFail", "add[c]false", "noMore",
                "noMore", "add[d]true", "noMore"), events);
    }

    private static PageModel<String> page(List<String> data, int total) {
        PageModel<String> page = new PageModel<>();
        page.setData(data);
        page.setTotal(total);
        return page;
    }
}
