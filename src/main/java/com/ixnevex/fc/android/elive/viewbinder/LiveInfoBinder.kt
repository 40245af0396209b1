/*
 * Binds a LiveInfo item whose richText HTML is shown in a WebView inside an expandable layout,
 * with a label that toggles it open and closed. The WebView settings and the click listener are
 * set once when the holder is created. bind keeps the label in step with the layout's current
 * expanded state and loads the HTML at most once per holder.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.LiveInfo

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.elive_binder_live_info.view.*

import me.drakeet.multitype.ItemViewBinder

class LiveInfoBinder : ItemViewBinder<LiveInfo, LiveInfoBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.elive_binder_live_info, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveInfo) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * The label is chosen from the state before toggle() runs. A collapsed layout gets the
         * collapse text because it is about to expand, and an expanded layout gets the view-more
         * text.
         */
        private val onLookClick = View.OnClickListener { view ->
            if (containerView.expandable_layout.isExpanded) {
                containerView.tv_look.text = "查看更多"
            } else {
                containerView.tv_look.text = "收起"
            }

            containerView.expandable_layout.toggle()
        }

        init {
            with(containerView.web_view.settings) {
                javaScriptEnabled = true
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false

                // The wide viewport together with overview mode makes the page fit the view's
                // width, and zoom is turned off entirely.
                useWideViewPort = true
                loadWithOverviewMode = true
            }

            containerView.tv_look.setOnClickListener(onLookClick)
        }

        /**
         * Set after the first load. Later binds of this holder skip loadDataWithBaseURL, so the
         * page is not reloaded when the row is rebound.
         */
        private var isLoad = false

        fun bind(item: LiveInfo) {
            // The label is set again here because a reused holder may still be expanded from an
            // earlier bind.
            if (containerView.expandable_layout.isExpanded) {
                containerView.tv_look.text = "收起"
            } else {
                containerView.tv_look.text = "查看更多"
            }

            if (!isLoad && !TextUtils.isEmpty(item.richText)) {
                // The base URL and history URL are both null, and the HTML is loaded as UTF-8
                // text/html.
                containerView.web_view.loadDataWithBaseURL(
                    null,
                    item.richText.toString(),
                    "text/html",
                    "utf-8",
                    null
                )

                isLoad = true
            }
        }
    }
}
