/*
 * Shows a text-and-image live post. bind flattens the TxtImgLive content blocks into one text body
 * plus separate image and video URL lists, shows the poster's name and time, and previews at most
 * one picture. The holder is an inner class so its click listener can reach the binder's
 * Transferee. It stores the previewed URL in mUrl, so the listener, which is set once when the
 * holder is created, always opens the URL of the item bound most recently.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.TxtImgLive
import com.ixnevex.fc.android.elive.transferee.loader.GlideImageLoader
import com.ixnevex.fc.android.elive.transferee.transfer.TransferConfig
import com.ixnevex.fc.android.elive.transferee.transfer.Transferee

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.elive_binder_img_txt1.*

import me.drakeet.multitype.ItemViewBinder

class ImgTxt1Binder(private val transfer: Transferee) : ItemViewBinder<TxtImgLive, ImgTxt1Binder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(

            R.layout.elive_binder_img_txt1,
            parent,
            false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: TxtImgLive
    ) {
        holder.bind(item)
    }

    inner class ViewHolder(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private var mUrl: String? = null

        fun bind(item: TxtImgLive) {
            val txtbuilder = StringBuilder()
            val imgUrlName = ArrayList<String>()
            val videoUrlName = ArrayList<String>()

            // Each string in a type 1 block is appended with a newline, so the text ends with one.
            // Type 2 strings go to the image list and type 4 strings to the video list, and blocks
            // of any other type are dropped.
            item.contentList?.forEach {
                if (it.type == 1) {
                    it.contentList?.forEach {
                        txtbuilder.append(it)
                        txtbuilder.append("\n")
                    }
                } else if (it.type == 2) {
                    it.contentList?.forEach {
                        imgUrlName.add(it)
                    }
                } else if (it.type == 4) {
                    it.contentList?.forEach {
                        videoUrlName.add(it)
                    }
                }
            }

            tv_title.text = txtbuilder.toString()
            tv_name.text = item.userName
            tv_time.text = item.createTime

            // Preview the first image, falling back to the first video entry
            var url: String? = null
            if (imgUrlName.isNotEmpty()) {
                url = imgUrlName[0]
            } else if (videoUrlName.isNotEmpty()) {
                url = videoUrlName[0]
            }

            // With neither images nor videos the preview is set to GONE, which collapses its space
            // and leaves nothing to tap while mUrl is null.
            if (url != null) {
                imv.visibility = View.VISIBLE
                Glide.with(itemView)
                    .load(url)
                    .apply(sOpts)
                    .into(imv)
            } else {
                imv.visibility = View.GONE
            }

            mUrl = url
        }

        init {
            // Each tap builds a fresh TransferConfig bound to imv and the current mUrl, then shows
            // it through the shared Transferee.
            imv.setOnClickListener {
                transfer.apply(TransferConfig.build()
                    .setImageLoader(GlideImageLoader.with(it.context))
                    .bindImageView(imv, mUrl)).show()
            }
        }
    }

    companion object {
        val sOpts = RequestOptions()
                .placeholder(R.drawable.elive_default_pic)
    }
}
