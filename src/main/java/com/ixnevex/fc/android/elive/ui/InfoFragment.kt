/*
 * A profile card whose mode comes from its arguments: a positive matrix_id shows a streamer,
 * otherwise a positive user_id shows a user, otherwise a guest label. The arguments are copied
 * into InfoViewModel, which loads the data. The fragment observes its LiveData with the view
 * lifecycle and fills the card through show(). The follow button sends follow or disFollow based
 * on the last loaded isFollow. A successful change notifies the hosting LiveRoomInterface and
 * reloads the streamer.
 */
package com.ixnevex.fc.android.elive.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.UserInfo

/**
 * 主播/用户资料卡：主播可关注/取消关注，用户可举报，游客只显示“游客”。
 */
class InfoFragment : BaseLiveFragment() {

    companion object {
        /**
         * The name and head passed here are shown at once, before the streamer info request
         * returns.
         */
        @JvmStatic
        fun instanceLiver(matrixId: Long, liverName: String?, liverHead: String?): Fragment =
            InfoFragment().apply {
                arguments = Bundle().apply {
                    putLong("matrix_id", matrixId)
                    putString("liver_name", liverName)
                    putString("liver_head", liverHead)
                }
            }

        /**
         * Only user_id is set, so matrix_id reads as 0 and the user branch is taken.
         */
        @JvmStatic
        fun instanceUser(userId: Long): Fragment = InfoFragment().apply {
            arguments = Bundle().apply { putLong("user_id", userId) }
        }

        /**
         * With no arguments, both ids read as 0 and the guest branch is taken.
         */
        @JvmStatic
        fun instanceGuest(): Fragment = InfoFragment()
    }

    /**
     * Scoped to this fragment, so each InfoFragment gets its own InfoViewModel.
     */
    private val mViewModel by lazy { ViewModelProviders.of(this).get(InfoViewModel::class.java) }

    // 当前是否已关注主播
    private var mFollowed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.elive_fragment_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing Bundle is replaced by an empty one, so getLong returns 0 and getString returns
        // null.
        val args = arguments ?: Bundle()
        mViewModel.mMatrixId = args.getLong("matrix_id")
        mViewModel.mUserId = args.getLong("user_id")
        mViewModel.mLiverName = args.getString("liver_name")
        mViewModel.mLiverHead = args.getString("liver_head")
        // A tap on the area above the card acts like back.
        view.findViewById<View>(R.id.top_placeholder).setOnClickListener { activity?.onBackPressed() }
        val follow = view.findViewById<TextView>(R.id.tv_info_follow)
        val report = view.findViewById<TextView>(R.id.tv_info_report)
        // Both buttons start hidden, and each appears only once its info arrives.
        follow.visibility = View.GONE
        report.visibility = View.GONE
        when {
            // matrix_id is checked first, so when both ids are set the streamer card wins.
            mViewModel.mMatrixId > 0 -> {
                // Shows the argument name and head with no description until the info loads.
                show(mViewModel.mLiverName, mViewModel.mLiverHead, null)
                mViewModel.mLiverInfo.observe(viewLifecycleOwner, Observer { info ->
                    info ?: return@Observer
                    // The description fills elive_info_liver with level, fans and getGxd, each
                    // null read as 0.
                    show(info.name, info.portrait, getString(R.string.elive_info_liver,
                        info.liverLevel ?: 0, info.fansNum ?: 0, info.getGxd ?: 0))
                    // A null isFollow counts as not followed. This flag decides which request the
                    // button sends.
                    mFollowed = (info.isFollow ?: 0) != 0
                    follow.visibility = View.VISIBLE
                    follow.setText(if (mFollowed) R.string.elive_info_unfollow else R.string.elive_info_follow)
                })
                mViewModel.mFollowSucceed.observe(viewLifecycleOwner, Observer { ok ->
                    if (ok != true) return@Observer
                    // Setting the value back to null stops the stored true from being delivered
                    // again to a new view's observer, which would repeat the host call and the
                    // reload.
                    mViewModel.mFollowSucceed.value = null
                    (activity as? LiveRoomInterface)?.followTrigger()
                    // Reloads the streamer, so the button label and fan count come from the server
                    // again.
                    mViewModel.getLiverInfo(mViewModel.mMatrixId)
                })
                follow.setOnClickListener {
                    // Uses mFollowed from the last info load, which only the info observer
                    // updates.
                    if (mFollowed) mViewModel.disFollow(mViewModel.mMatrixId) else mViewModel.follow(mViewModel.mMatrixId)
                }
                mViewModel.getLiverInfo(mViewModel.mMatrixId)
            }
            mViewModel.mUserId > 0 -> {
                mViewModel.mUserInfo.observe(viewLifecycleOwner, Observer { info: UserInfo? ->
                    info ?: return@Observer
                    // The description fills elive_info_user with level and sendGxd, each null read
                    // as 0.
                    show(info.name, info.portrait, getString(R.string.elive_info_user,
                        info.userLevel ?: 0, info.sendGxd ?: 0))
                    report.visibility = View.VISIBLE
                })
                // Any non-null message is shown as a short toast.
                mViewModel.mMsg.observe(viewLifecycleOwner, Observer { msg ->
                    msg?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
                })
                report.setOnClickListener { mViewModel.report() }
                // The info load starts only in user mode, and report becomes visible once the info
                // arrives.
                mViewModel.getUserInfo(mViewModel.mUserId)
            }
            else -> show(getString(R.string.elive_info_guest), null, null)
        }
    }

    private fun show(name: String?, head: String?, desc: String?) {
        // Does nothing when there is no view.
        val v = view ?: return
        v.findViewById<TextView>(R.id.tv_info_name).text = name
        v.findViewById<TextView>(R.id.tv_info_desc).text = desc
        // A null or empty head leaves whatever image the view already shows.
        if (!head.isNullOrEmpty()) Glide.with(this).load(head).into(v.findViewById<ImageView>(R.id.iv_info_head))
    }
}
