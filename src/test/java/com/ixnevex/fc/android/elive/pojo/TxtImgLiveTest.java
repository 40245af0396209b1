/*
 * Robolectric test that writes a TxtImgLive into a Parcel and reads it back through CREATOR,
 * checking that id, action and update status survive the round trip.
 */
package com.ixnevex.fc.android.elive.pojo;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An image-text live entry passed through a Parcel (a Bundle, an Intent, saved state). */
@RunWith(RobolectricTestRunner.class)
public class TxtImgLiveTest {

    @Test
    public void aParcelledEntryKeepsItsUpdateStatus() {
        TxtImgLive entry = new TxtImgLive();
        entry.setId(9001L);
        entry.setAction("changeStatus");
        entry.setUpdateStatus(1);
        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before reading.
        parcel.setDataPosition(0);
        TxtImgLive copy = TxtImgLive.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has read everything; the copy's fields are already
        // set, so the asserts below do not touch the parcel.
        parcel.recycle();
        assertEquals(Long.valueOf(9001L), copy.getId());
        assertEquals("changeStatus", copy.getAction());
        assertEquals(Integer.valueOf(1), copy.getUpdateStatus());
    }
}
