/*
 * Binds a multi-image live post. ViewHolder.bind flattens the item's content blocks into a text
 * body and a URL list, then hands the URLs to a per-holder PicAdapter that fills a nested grid.
 * Subclasses supply the grid's layout manager and optional spacing decoration, which each holder
 * installs once. Tapping a cell passes that image view and its URL to the Transferee given to the
 * constructor.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.TxtImgLive
import com.ixnevex.fc.android.elive.transferee.loader.GlideImageLoader
import com.ixnevex.fc.android.elive.transferee.transfer.TransferConfig
import com.ixnevex.fc.android.elive.transferee.transfer.Transferee
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.elive_binder_img_txt_multiple.*
import me.drakeet.multitype.ItemViewBinder

/**
 * 多图的图文直播条目：文字、发布人、时间，图片（类型 2 和 4 的内容，与 TxtImgLive.imgCount 同数）排成网格，
 * 列数和缝由子类给出；点一张图全屏看它。
 */
abstract class MultipleImgTxtBinder(private val transfer: Transferee) :
    ItemViewBinder<TxtImgLive, MultipleImgTxtBinder.ViewHolder>() {

    /**
     * Called once per holder, so each nested grid gets its own layout manager instance.
     */
    abstract fun createGridLayoutManager(context: Context): GridLayoutManager

    /**
     * Returning null leaves the grid without spacing.
     */
    abstract fun createGridSpace(): RecyclerView.ItemDecoration?

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.elive_binder_img_txt_multiple, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TxtImgLive) {
        holder.bind(item)
    }

    /**
     * Declared inner so its init can call the binder's abstract factory methods; rv_pics and the
     * text views resolve through containerView.
     */
    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        private val mPics = PicAdapter()

        init {
            // Set up in init rather than in bind, so rebinding a recycled holder does not stack
            // another decoration.
            rv_pics.layoutManager = createGridLayoutManager(containerView.context)
            createGridSpace()?.let { rv_pics.addItemDecoration(it) }
            rv_pics.adapter = mPics
        }

        fun bind(item: TxtImgLive) {
            val text = StringBuilder()
            val urls = ArrayList<String>()
            // Example: blocks [type 1 ["a","b"], type 2 [u1], type 4 [u2, u3]] give the text a and
            // b, each followed by a newline, and the URLs [u1, u2, u3]; other types and null lists
            // are skipped.
            item.contentList?.forEach { content ->
                when (content.type) {
                    1 -> content.contentList?.forEach { text.append(it).append("\n") }
                    2, 4 -> content.contentList?.let { urls.addAll(it) }
                }
            }
            tv_title.text = text.toString()
            tv_name.text = item.userName
            tv_time.text = item.createTime
            // The whole list is replaced and redrawn on every bind.
            mPics.urls = urls
            mPics.notifyDataSetChanged()
        }
    }

    private inner class PicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var urls: List<String> = emptyList()

        override fun getItemCount() = urls.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // 正方形的格子
            val image = object : ImageView(parent.context) {
                override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                    // Passing the width spec as the height spec makes each cell as tall as it is
                    // wide.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec)
                }
            }
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val holder = object : RecyclerView.ViewHolder(image) {}
            image.setOnClickListener {
                // The position is read at click time because the holder may have moved or been
                // removed since binding; NO_POSITION ignores the tap.
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    transfer.apply(TransferConfig.build()
                        .setImageLoader(GlideImageLoader.with(it.context))
                        .bindImageView(image, urls[position])).show()
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(holder.itemView)
                .load(urls[position])
                .apply(ImgTxt1Binder.sOpts)
                .into(holder.itemView as ImageView)
        }
    }
}
