/*
 * Feeds a ViewPager with one fragment for each PhotoItemWarp. The fragment is an image fragment
 * built from photoItem.imgPath when photoItem is set, and otherwise an about fragment built from
 * abouts. A null list gives zero pages.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.pojo.PhotoItemWarp;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosAboutFragment;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosFragment;

import java.util.List;

public class PhotosPagerAdapter extends FragmentPagerAdapter {

    private List<PhotoItemWarp> datas;

    public PhotosPagerAdapter(FragmentManager fm, List<PhotoItemWarp> datas) {
        super(fm);
        this.datas = datas;
    }

    /**
     * Returns null only when the list is null, and an index out of range still throws from
     * List.get.
     */
    public PhotoItemWarp getItemData(int index){
         if(datas==null){
            return null;
        }else{
            return datas.get(index);
        }
    }
    @Override
    public Fragment getItem(int position) {

        // No null check here, because getCount returns 0 for a null list and so no page is
        // requested.
        PhotoItemWarp warp = datas.get(position);
        if(warp.photoItem!=null){
            return TMNewsPhotosFragment.newInstance(warp.photoItem.imgPath);
        } else {
            return TMNewsPhotosAboutFragment.newInstance(warp.abouts);
        }
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size() ;
    }
}
