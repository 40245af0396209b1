/*
 * Shows the contribution ranking for one room as a list with a head row followed by one row per
 * user. newInstance stores the room id in the arguments. onViewCreated sets up the adapter in its
 * loading state. onActivityCreated hands the id to the view model, observes the results and starts
 * the first request. Because the adapter is built before the request is sent, a result always
 * finds binders registered for both row types.
 */
package com.ixnevex.fc.android.elive.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.ContributionHead
import com.ixnevex.fc.android.elive.pojo.UserInfo
import com.ixnevex.fc.android.elive.view.NoNestedRecyclerView
import com.ixnevex.fc.android.elive.view.OutTouchView
import com.ixnevex.fc.android.elive.viewbinder.ContributionBinder
import com.ixnevex.fc.android.elive.viewbinder.ContributionHeadBinder

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import me.bravanex.android.rvhelper.adapter.ext.DelegateAdapter

class LiveContributionFragment : BaseLiveFragment() {

    companion object {
        @JvmStatic
        fun newInstance(roomId: Long) = LiveContributionFragment().apply {
            arguments = Bundle().apply {
                // The key must match the one read in onActivityCreated.
                putLong("room_id", roomId)
            }
        }
    }

    private val mViewModel: LiveContributionViewModel by lazy {
        // The provider is scoped to this fragment, so the view model and its room id last as long
        // as the fragment does.
        ViewModelProviders.of(this)[LiveContributionViewModel::class.java]
    }
    private val mAdapter: DelegateAdapter<MultiTypeAdapter> by lazy {
        // The DelegateAdapter adds loading, empty and error states around the MultiTypeAdapter
        // that draws the rows.
        DelegateAdapter(MultiTypeAdapter(Items()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.elive_fragment_live_contribution,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        // Tapping the area above the list behaves like the back button.
        getView()!!.findViewById<OutTouchView>(R.id.top_placeholder).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A fragment created without arguments queries room 0.
        mViewModel.mRoomId = arguments?.getLong("room_id") ?: 0L
        mViewModel.mContribution.observe(this, Observer { list ->
            if (!list.isNullOrEmpty()) {
                // Replaces the adapter's list, so a second delivery shows no rows twice. The head
                // goes first so it renders above the entries.
                (mAdapter.adapter.items as Items).apply {
                    clear()
                    add(ContributionHead())
                    addAll(list)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                // Both a null list and an empty list show the empty state.
                mAdapter.empty()
            }
        })
        // A failed request shows the error state, whose click retries.
        mViewModel.mContributionFail.observe(this, Observer { mAdapter.error() })
        mViewModel.getContributionList()
    }

    private fun initRecyclerView() {
        mAdapter.loading()
        // A retry shows loading again before the request goes out, so the error view does not stay
        // on screen.
        mAdapter.setOnErrorClickListener {
            mAdapter.loading()
            mViewModel.getContributionList()
        }
        // Rows are matched to binders by class: ContributionHead items use the head binder and
        // UserInfo items the entry binder.
        mAdapter.adapter.register(
            ContributionHead::class.java,
            ContributionHeadBinder()
        )
        mAdapter.adapter.register(
            UserInfo::class.java,
            ContributionBinder()
        )
        // getView()!! throws if there is no view, which is why this runs only from onViewCreated.
        getView()!!.findViewById<NoNestedRecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)
        getView()!!.findViewById<NoNestedRecyclerView>(R.id.recycler_view).adapter = mAdapter
    }
}
