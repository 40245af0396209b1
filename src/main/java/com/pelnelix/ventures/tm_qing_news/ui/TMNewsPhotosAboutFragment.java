/*
 * Shows the related items passed to `newInstance` as a two-column grid, handing the list as is to
 * `photosAboutAdapter`, which draws each entry.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.photosAboutAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;

/**
 * 图集最后一页“推荐”：相关内容两列排开，点了打开该内容
 */
public class TMNewsPhotosAboutFragment extends TMFragment {

    private static final String ABOUTS = "abouts";

    /**
     * The list is stored as a Serializable argument, so it is restored with the fragment's
     * arguments when the fragment is recreated.
     */
    public static Fragment newInstance(ArrayList<Information> abouts) {
        TMNewsPhotosAboutFragment fragment = new TMNewsPhotosAboutFragment();
        Bundle args = new Bundle();
        args.putSerializable(ABOUTS, abouts);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_photos_about, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, the adapter is given null instead of a list.
        ArrayList<Information> abouts = getArguments() == null ? null : (ArrayList<Information>) getArguments().getSerializable(ABOUTS);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Two columns, with each related item taking one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new photosAboutAdapter(abouts));
    }
}
