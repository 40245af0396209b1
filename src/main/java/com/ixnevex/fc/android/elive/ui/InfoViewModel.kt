/*
 * Loads profiles and sends report and follow requests for a live room through SaasApi, publishing
 * each result to a LiveData that the UI observes. Every request subscribes on the IO scheduler,
 * delivers on the main thread and is added to mCompositeDisposable from the base class.
 * getLiverInfo and getUserInfo both store the fetched user's id in mInfoUserId, and report() sends
 * whichever id was stored last. If neither fetch has succeeded, report() sends 0.
 */
package com.ixnevex.fc.android.elive.ui

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ixnevex.fc.android.elive.network.SaasApi
import com.ixnevex.fc.android.elive.pojo.TResp
import com.ixnevex.fc.android.elive.pojo.UserInfo
import com.ixnevex.fc.android.elive.utils.add

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InfoViewModel(application: Application) : BaseLiveViewModel(application) {
    // 主播信息
    val mLiverInfo = MutableLiveData<UserInfo?>()

    // 用户信息
    val mUserInfo = MutableLiveData<UserInfo?>()

    // 举报结果
    val mMsg = MutableLiveData<String?>()

    // 当前登录用户信息
    val mMyInfo = MutableLiveData<UserInfo?>()

    // 关注结果
    val mFollowSucceed = MutableLiveData<Boolean?>()

    // 主播昵称
    var mLiverName: String? = null

    // 主播头像
    var mLiverHead: String? = null

    // 用户ID
    var mUserId: Long = 0

    // 主播ID
    var mMatrixId: Long = 0

    // 需要操作的用户ID
    private var mInfoUserId: Long = 0

    /** 获取直播间主播信息 */
    @SuppressLint("CheckResult")
    fun getLiverInfo(matrixId: Long) {
        // A failed fetch posts null, so observers see the streamer info cleared rather than a
        // stale value.
        val disposable = SaasApi.service.getLiverInfo(
                matrixId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp: TResp<UserInfo> ->
                mLiverInfo.value = resp.data
                // A response without data stores 0, so a following report() targets id 0.
                mInfoUserId = resp.data?.id ?: 0L
            }) { e: Throwable ->
                e.printStackTrace()
                // mInfoUserId is left as it was here, so it may still hold an id from an earlier
                // fetch.
                mLiverInfo.value = null
            }

        // Registering the subscription lets the base class's composite dispose of it along with
        // the others.
        add(disposable, mCompositeDisposable)
    }

    /** 获取用户信息 */
    @SuppressLint("CheckResult")
    fun getUserInfo(userId: Long) {
        val disposable = SaasApi.service.getUserInfo(
                userId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp: TResp<UserInfo> ->
                mUserInfo.value = resp.data
                // This shares mInfoUserId with getLiverInfo, so whichever response arrives last
                // decides who report() targets.
                mInfoUserId = resp.data?.id ?: 0L
            }) { e: Throwable ->
                e.printStackTrace()
            }

        // Unlike getLiverInfo, a failure here posts nothing, so mUserInfo keeps its previous
        // value.
        add(disposable, mCompositeDisposable)


    }

    /** 举报 */
    @SuppressLint("CheckResult")
    fun report() {
        val disposable = SaasApi.service.report(
                mInfoUserId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The message is fixed and ignores the response body; a failed request posts no
                // message.
                mMsg.value = "举报成功"
            }) { e: Throwable ->
                e.printStackTrace()
            }

        add(disposable, mCompositeDisposable)
    }

    /** 获取当前登录用户信息 */
    @SuppressLint("CheckResult")
    fun getMyInfo() {
        val disposable = SaasApi.service.getMyInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                mMyInfo.value = resp.data
            }) { e: Throwable ->
                e.printStackTrace()
            }
        add(disposable, mCompositeDisposable)
    }

    /** 关注操作 */
    fun follow(matrixId: Long) {
        // Status 1 asks the server to follow.
        followDis(matrixId, 1)
    }

    /** 取消关注 */
    fun disFollow(matrixId: Long) {
        // Status 0 asks the server to unfollow.
        followDis(matrixId, 0)
    }

    @SuppressLint("CheckResult")
    private fun followDis(matrixId: Long, status: Int) {
        // Success means resp.code == 200; a reply with code 500 posts false, the same as a network
        // error below.
        val disposable = SaasApi.service.follow(
                matrixId,
                status
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                mFollowSucceed.value = resp.code == 200
            }) { e: Throwable ->
                e.printStackTrace()
                // Posting false on errors means observers cannot tell a rejected request from a
                // failed one.
                mFollowSucceed.value = false
            }

        add(disposable, mCompositeDisposable)

    }
}
