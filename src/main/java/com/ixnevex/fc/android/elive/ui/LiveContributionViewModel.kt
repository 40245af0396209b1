/*
 * Fetches one room's contribution list and posts the rows to mContribution or the error to
 * mContributionFail, which the fragment turns into list, empty or error states.
 */
package com.ixnevex.fc.android.elive.ui

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ixnevex.fc.android.elive.network.SaasApi
import com.ixnevex.fc.android.elive.pojo.UserInfo
import com.ixnevex.fc.android.elive.utils.add

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LiveContributionViewModel(application: Application) : BaseLiveViewModel(application) {

    /**
     * Null when the response carries no data.
     */
    val mContribution = MutableLiveData<List<UserInfo>?>()
    val mContributionFail = MutableLiveData<Throwable>()
    /**
     * Must be set before getContributionList, or room 0 is queried.
     */
    var mRoomId: Long = 0

    @SuppressLint("CheckResult")
    fun getContributionList() {
        // Asks for page 1 with up to 100 entries and never pages further. The list sits inside
        // resp.data. A failure is posted to mContributionFail.
        val disposable = SaasApi.service.getContributionList(
                mRoomId,
                100,
                1
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                mContribution.value = resp.data?.data
            }) { e: Throwable ->
                e.printStackTrace()
                // Posting the Throwable tells the observer that the request failed.
                mContributionFail.value = e
            }
        // The disposable joins the base class's composite with the other subscriptions.
        add(disposable, mCompositeDisposable)
    }
}
