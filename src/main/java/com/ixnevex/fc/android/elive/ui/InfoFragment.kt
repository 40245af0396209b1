package com.ixnevex.fc.android.elive.ui

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * 主播/用户资料卡（issue 10）。这里只有 LiveMainFragment 用到的入口，资料卡本身还是空的。
 */
class InfoFragment : Fragment() {

    companion object {
        @JvmStatic
        fun instanceLiver(matrixId: Long, liverName: String?, liverHead: String?): Fragment =
            InfoFragment().apply {
                arguments = Bundle().apply {
                    putLong("matrix_id", matrixId)
                    putString("liver_name", liverName)
                    putString("liver_head", liverHead)
                }
            }

        @JvmStatic
        fun instanceUser(userId: Long): Fragment = InfoFragment().apply {
            arguments = Bundle().apply { putLong("user_id", userId) }
        }

        @JvmStatic
        fun instanceGuest(): Fragment = InfoFragment()
    }
}
