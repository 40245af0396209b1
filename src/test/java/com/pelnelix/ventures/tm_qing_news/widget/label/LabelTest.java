/*
 * Checks that Label.getSize counts the text width, both paddings and both margins, while the
 * LabelDrawable it wraps gets bounds that hold the paddings only.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelTest {

    @Test
    public void sizeHoldsTheTextPaddingAndMarginsWhileTheFrameLeavesOutTheMargins() {
        LabelDrawable frame = new LabelDrawable();
        Label label = new Label(frame);
        label.setPadding(4, 6);
        label.setMargin(2, 3);
        Paint paint = new Paint();
        paint.setTextSize(28);
        int text = 2 * Math.round(paint.measureText("子"));

        // With paddings 4 and 6 and margins 2 and 3, the size must be text + 15 and the frame
        // width text + 10.
        assertEquals(text + 4 + 6 + 2 + 3, label.getSize(paint, "新闻", 0, 2, null));
        assertEquals(text + 4 + 6, frame.getBounds().width());
    }
}
