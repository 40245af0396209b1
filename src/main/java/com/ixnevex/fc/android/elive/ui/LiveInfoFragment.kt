/*
 * Shows a live room's text-and-image feed as a paged list, fetching pages from SaasApi on a
 * background thread and giving each result to a PageHelper whose listeners rewrite the adapter's
 * item list. The first request is made in onActivityCreated, after onViewCreated has set up the
 * adapter and the page listeners. refreshImgTxt applies single pushed changes to the current rows,
 * or restarts paging when given null. When the host activity lacks the image-text function, no
 * request is made and only the intro row is shown. The adapter's Items list is the one shared
 * state: the page listeners, refreshImgTxt and the intro-only path all mutate it in place.
 */
package com.ixnevex.fc.android.elive.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.network.SaasApi
import com.ixnevex.fc.android.elive.pojo.LiveInfo
import com.ixnevex.fc.android.elive.pojo.LiveInfoInterface
import com.ixnevex.fc.android.elive.pojo.LivePicHead
import com.ixnevex.fc.android.elive.pojo.Page
import com.ixnevex.fc.android.elive.pojo.TxtImgLive
import com.ixnevex.fc.android.elive.transferee.transfer.Transferee
import com.ixnevex.fc.android.elive.viewbinder.ImgTxt1Binder
import com.ixnevex.fc.android.elive.viewbinder.ImgTxt24Binder
import com.ixnevex.fc.android.elive.viewbinder.ImgTxtGoneBinder
import com.ixnevex.fc.android.elive.viewbinder.ImgTxtNBinder
import com.ixnevex.fc.android.elive.viewbinder.LiveInfoBinder
import com.ixnevex.fc.android.elive.viewbinder.LivePicHeadBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.elive_fragment_live_info.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import me.bravanex.android.devkit.page.PageHelper
import me.bravanex.android.devkit.page.PageModel
import me.bravanex.android.rvhelper.adapter.ext.DelegateAdapter
import me.bravanex.android.rvhelper.adapter.ext.OnLoadMoreListener

/**
 * Rows are a LiveInfo intro header (only when the host has the intro function), then a
 * LivePicHead, then the TxtImgLive entries; refreshImgTxt rebuilds them in this order.
 */
class LiveInfoFragment : BaseLiveFragment() {
    /**
     * Stays 0 until onActivityCreated reads the live_id argument, and also stays 0 when there are
     * no arguments.
     */
    private var mLiveId = 0L
    /**
     * newInstance stores "" for a null intro, so this is null only when the argument is missing.
     */
    private var mIntro: String? = null
    /**
     * The inner MultiTypeAdapter's items list is cast to Items and mutated directly throughout, so
     * it is the single source of rows.
     */
    private val mAdapter by lazy { DelegateAdapter(MultiTypeAdapter(Items())) }
    /**
     * Holds the current page number and fires the listeners registered in initPage.
     */
    private val mPageHelper by lazy { PageHelper<LiveInfoInterface>() }
    /**
     * Created lazily on first use in initAdapter, when the fragment has a context; the three image
     * binders share this instance.
     */
    private val mTransfer by lazy {
        Transferee.getDefault(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.elive_fragment_live_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the adapter and the page listeners must be in place before onActivityCreated makes
        // the first request, because the response goes through them.
        initAdapter()
        initPage()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mLiveId = arguments?.getLong("live_id") ?: 0L
        mIntro = arguments?.getString("intro")
        // The first request uses the page that PageHelper currently reports.
        getImgTxtList(mLiveId, mPageHelper.currentPage)
    }

    private fun initAdapter() {
        // binder index: 3 = status update, 0 = zero or one image, 1 = two or four images, 2 = other counts
        mAdapter.adapter.register(TxtImgLive::class.java)
            .to(
                ImgTxt1Binder(mTransfer),
                ImgTxt24Binder(mTransfer),
                ImgTxtNBinder(mTransfer),
                ImgTxtGoneBinder()
            ).withLinker { _, item ->
                when {
                    // Checked first, so an entry with updateStatus 1 always uses ImgTxtGoneBinder
                    // whatever its image count. For example, imgCount 3 with another status falls
                    // through to index 2, ImgTxtNBinder.
                    item.updateStatus == 1 -> {
                        3
                    }
                    item.imgCount == 0 || item.imgCount == 1 -> {
                        0
                    }
                    item.imgCount == 2 || item.imgCount == 4 -> {
                        1
                    }
                    else -> {
                        2
                    }
                }
            }
        // Each header type has exactly one binder, so no linker is needed.
        mAdapter.adapter.register(LiveInfo::class.java, LiveInfoBinder())
        mAdapter.adapter.register(LivePicHead::class.java, LivePicHeadBinder())
        // A failed load-more retries the same current page.
        mAdapter.setOnFailRetryListener {
            getImgTxtList(mLiveId, mPageHelper.currentPage)
        }
        mAdapter.setOnErrorClickListener {
            // Shows the loading state again before retrying a failed first page.
            mAdapter.loading()
            getImgTxtList(mLiveId, mPageHelper.currentPage)
        }
        recycler_view.layoutManager = LinearLayoutManager(context)
        // Scrolling to the end requests whatever page PageHelper now reports as current.
        recycler_view.addOnScrollListener(object : OnLoadMoreListener() {
            override fun onLoadMore() {
                getImgTxtList(mLiveId, mPageHelper.currentPage)
            }
        })
        recycler_view.adapter = mAdapter
        // The list shows the loading state until the first response reaches a PageHelper listener.
        mAdapter.loading()
    }

    /** The header rows: the intro (only when the host has the intro function), then the picture head. */
    private fun addHeaderRows(items: Items) {
        if (haveIntroFuc()) {
            items.add(LiveInfo().apply { this.richText = mIntro })
        }
        items.add(LivePicHead())
    }

    /**
     * A non-null change is applied to the rows already shown, without a network call. A null
     * change clears paging and reloads the feed from the start.
     */
    fun refreshImgTxt(txtImgLive: TxtImgLive?) {
        if (txtImgLive != null) {
            // The header rows are built as the first page builds them, so the list need not hold
            // them yet (first page empty, failed or still loading).
            val items = mAdapter.adapter.items as Items
            // Rows are collected into a separate list because items is the adapter's live list,
            // and changing it while iterating over it would throw.
            val result = Items()
            addHeaderRows(result)
            when {
                // Example: entries with ids 5, 7 and 9, then a delete of 7, give the header rows
                // followed by 5 and 9.
                txtImgLive.action == "delete" -> {
                    for (o in items) {
                        if (o is TxtImgLive && o.id != txtImgLive.id) {
                            result.add(o)
                        }
                    }
                }
                txtImgLive.action == "insert" -> {
                    // The new entry goes first, before every existing entry.
                    result.add(txtImgLive)
                    for (o in items) {
                        if (o is TxtImgLive) {
                            result.add(o)
                        }
                    }
                }
                txtImgLive.action == "update" -> {
                    for (o in items) {
                        if (o is TxtImgLive) {
                            // The entry keeps its position. If no existing id matches, the update
                            // is dropped.
                            if (o.id == txtImgLive.id) {
                                result.add(txtImgLive)
                            } else {
                                result.add(o)
                            }
                        }
                    }
                }
                txtImgLive.action == "changeStatus" -> {
                    for (o in items) {
                        if (o is TxtImgLive) {
                            if (o.id == txtImgLive.id) {
                                // Only updateStatus changes on the existing object, so its other
                                // fields stay. With status 1, the linker then picks
                                // ImgTxtGoneBinder.
                                o.updateStatus = txtImgLive.updateStatus
                                result.add(o)
                            } else {
                                result.add(o)
                            }
                        }
                    }
                }
            }
            // Uses clear and addAll rather than a new list, so the adapter keeps the same list
            // instance.
            items.clear()
            items.addAll(result)
            // A full refresh, because inserts and deletes shift every later position.
            mAdapter.notifyDataSetChanged()
        } else {
            mPageHelper.refresh()
            getImgTxtList(mLiveId, mPageHelper.currentPage)
        }
    }

    private fun setImgTxtData(imgTxtPage: Page<TxtImgLive>?) {
        // A missing page and a page with null data are both treated as a failed load.
        if (imgTxtPage == null || imgTxtPage.data == null) {
            mPageHelper.error()
        } else {
            mPageHelper.load(PageModel<LiveInfoInterface>().apply {
                data = imgTxtPage.data
                // A missing totalPage becomes 0.
                total = imgTxtPage.totalPage?.toInt() ?: 0
            })
        }
    }

    private fun initPage() {
        mPageHelper.setClearDataListener { (mAdapter.adapter.items as Items).clear() }
            .setOnEmptyListener { mAdapter.empty() }
            .setOnFirstFailListener { mAdapter.error() }
            .setOnLoadMoreFailListener { mAdapter.moreFail() }
            .setOnNoMoreDataListener { mAdapter.moreComplete() }
            .setOnAddDataListener { data, isFirstPage ->
                if (isFirstPage) {
                    // The first page rebuilds the header rows in the order refreshImgTxt uses.
                    val items = mAdapter.adapter.items as Items
                    items.clear()
                    addHeaderRows(items)
                    items.addAll(data)
                    mAdapter.notifyDataSetChanged()
                } else {
                    // The count is read before addAll, so the insert range starts at the old end.
                    // For example, 22 rows plus 20 new entries notifies positions 22 through 41.
                    val count = mAdapter.adapter.itemCount
                    (mAdapter.adapter.items as Items).addAll(data)
                    mAdapter.notifyItemRangeInserted(count, data.size)
                }
            }
    }

    private fun haveIntroFuc(): Boolean {
        // False when the activity does not implement LiveRoomInterface.
        return (activity as? LiveRoomInterface)?.haveIntroFunction() ?: false
    }


    private fun getImgTxtList(liveId: Long, page: Int) {
        val host = (activity as? LiveRoomInterface)
        if (host != null && host.haveImgTxtFunction()) {
            // The request runs on the io scheduler and results arrive on the main thread, because
            // the PageHelper listeners touch the adapter.
            mDisposable.add(
                SaasApi.service.getImgTxtList(liveId, page, SIZE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { resp ->
                            if (resp.data?.data != null) {
                                // This check matches the one in setImgTxtData, so a response
                                // without inner data takes the error path.
                                setImgTxtData(resp.data)
                            } else {
                                setImgTxtData(null)
                            }
                        },
                        { e ->
                            e.printStackTrace()
                            // A network or parsing failure also ends in PageHelper.error.
                            setImgTxtData(null)
                        }
                    )
            )
        } else {
            if (haveIntroFuc()) {
                val items = mAdapter.adapter.items as Items
                // The intro row is rebuilt only when it is not already first, so repeated calls,
                // such as from load-more, do not add it twice.
                if (items.isEmpty() || items[0] !is LiveInfo) {
                    items.clear()
                    items.add(LiveInfo().apply { this.richText = mIntro })
                    mAdapter.notifyDataSetChanged()
                    // With no feed to page through, load-more is marked complete at once.
                    mAdapter.moreComplete()
                }
            }
        }
    }

    companion object {
        /**
         * Entries requested per page.
         */
        private const val SIZE = 20

        @JvmStatic
        fun newInstance(liveId: Long, intro: String?) = LiveInfoFragment().apply {
            arguments = Bundle().apply {
                putLong("live_id", liveId)
                // A null intro is stored as an empty string.
                putString("intro", intro ?: "")
            }
        }
    }
}
