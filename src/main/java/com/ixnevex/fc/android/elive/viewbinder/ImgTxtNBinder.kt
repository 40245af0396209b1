/*
 * Supplies its parent MultipleImgTxtBinder with a three-column GridLayoutManager and a GridSpace
 * item decoration, changing only the layout used for a list of items.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnevex.fc.android.elive.transferee.transfer.Transferee
import com.ixnevex.fc.android.elive.view.GridSpace

class ImgTxtNBinder(transfer: Transferee) : MultipleImgTxtBinder(transfer) {
    override fun createGridLayoutManager(context: Context): GridLayoutManager {
        // A span count of 3 puts the items in rows of three, so seven items fill two full rows and
        // one cell of a third.
        return GridLayoutManager(context, 3)
    }

    override fun createGridSpace(): RecyclerView.ItemDecoration {
        return GridSpace()
    }
}
