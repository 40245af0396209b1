/*
 * Checks that AuthCodeUtils keeps one code per plate id: saving again for plate 5 replaces "1234"
 * with "9876", plate 6 keeps "abcd", and plate 7, never saved, reads as an empty string.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthCodeUtilsTest {

    @Test
    public void eachPlateKeepsItsOwnLatestCode() {
        Context context = RuntimeEnvironment.getApplication();
        AuthCodeUtils.saveCode(context, 5, "1234");
        AuthCodeUtils.saveCode(context, 6, "abcd");
        AuthCodeUtils.saveCode(context, 5, "9876");
        assertEquals("9876", AuthCodeUtils.getCode(context, 5));
        assertEquals("abcd", AuthCodeUtils.getCode(context, 6));
        assertEquals("", AuthCodeUtils.getCode(context, 7));
    }
}
