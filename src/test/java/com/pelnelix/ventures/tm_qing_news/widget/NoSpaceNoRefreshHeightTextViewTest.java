/*
 * Checks that the first measure of NoSpaceNoRefreshHeightTextView leaves the left, right and
 * bottom padding as set; the top padding is not asserted.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoSpaceNoRefreshHeightTextViewTest {

    @Test
    public void theFirstMeasureKeepsTheSideAndBottomPadding() {
        NoSpaceNoRefreshHeightTextView text = new NoSpaceNoRefreshHeightTextView(Robolectric.buildActivity(Activity.class).setup().get());
        text.setPadding(12, 8, 14, 10);
        text.setText("新闻标题");
        // An exact 400 px width with an unspecified height drives one full measure pass, the one
        // under test.
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(12, text.getPaddingLeft());
        assertEquals(14, text.getPaddingRight());
        assertEquals(10, text.getPaddingBottom());
    }
}
