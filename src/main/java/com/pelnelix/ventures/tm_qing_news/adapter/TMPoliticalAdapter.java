/*
 * Builds one list fragment per plate, passing the plate id and the template style as arguments.
 * Item ids are plate ids and every page reports POSITION_NONE, so after a data change the pager
 * keeps existing fragments by plate rather than by position.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsLisMoreFragment;

import java.util.List;

/**
 * @ClassName: TMPoliticalAdapter
 * @Description: 时政适配器
 */

public class TMPoliticalAdapter extends FragmentPagerAdapter {

    private List<Plates.Plate> mPlateList;

    public TMPoliticalAdapter(FragmentManager fm, List<Plates.Plate> plateList) {
        super(fm);
        this.mPlateList = plateList;
    }

    @Override
    public Fragment getItem(int position) {
        Plates.Plate plate = mPlateList.get(position);
        String style = null;
        // The style stays null when the plate has no template config, so the fragment receives a
        // null "plate_style".
        if (plate.templateConf != null) {
            style = plate.templateConf.style;
        }
        TMNewsLisMoreFragment fragment = new TMNewsLisMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("plate_id", plate.plateId);
        bundle.putString("plate_style", style);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mPlateList == null ? 0 : mPlateList.size();
    }


    @Override
    public long getItemId(int position) {
        // With a null list getCount is 0, so the position fallback is not asked for by the pager.
        return (mPlateList != null) ? mPlateList.get(position).plateId : position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
