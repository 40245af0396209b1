/*
 * Shows a row of tabs over a swipeable pager, one child page per entry in a JSON page list passed
 * in the arguments. onViewCreated finds the views, sets up the title bar and reads the theme
 * colour, then getAndArguments parses the list and builds a fragment and a title for each entry
 * that names a class. initIndicatorAndPager then joins the MagicIndicator and the ViewPager
 * through a CommonNavigator. The pager's change listener keeps the indicator in step with swipes,
 * and a tapped title moves the pager.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsPageAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PageConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 双页的新闻列表
 */
public class DoublePageFragment extends TMFragment {

    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    private FrameLayout frameTab;
    /**
     * Child pages in tab order; position i here must match title i handed to PagerNavigator, which
     * holds because both lists gain an entry for exactly the same configs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Read in onViewCreated before the pages are built, so every title view and the indicator line
     * created later use the same colour.
     */
    private int themeColor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tm_qing_news_double_page, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NewsUtils.initModule(getContext());
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.news_view_pager);
        frameTab = view.findViewById(R.id.frame_tab);
        CommonUtils.initTitleBar(getActivity(), frameTab);
        // Must be set before getAndArguments, because initIndicatorAndPager builds the navigator
        // whose title views and indicator read themeColor.
        themeColor = ServerConfig.getThemeColor(view.getContext());

        getAndArguments();

    }

    private void getAndArguments(){
        Bundle bundle = getArguments();
        // Without arguments no pages or tabs are built and the pager stays empty.
        if (bundle == null){
            return;
        }

        String jsonString = bundle.getString("json_parameter");
        // The anonymous TypeToken subclass keeps the generic type List<PageConfig> so Gson builds
        // PageConfig objects rather than plain maps.
        Type listType = new TypeToken<List<PageConfig>>(){}.getType();
        List<PageConfig> pageConfigList = new Gson().fromJson(jsonString, listType);

        if (pageConfigList.size() > 0){
            // A view built again (e.g. back from the back stack) starts the pages over.
            fragments.clear();
            List<String> categoryList = new ArrayList<>();
            for (int i=0;i<pageConfigList.size();i++){
                // Entries with an empty androidSrc are skipped for both titles and pages; for
                // example, three configs with the middle one blank give two tabs and two pages,
                // still paired by index.
                if (!TextUtils.isEmpty(pageConfigList.get(i).androidSrc)){
                    categoryList.add(pageConfigList.get(i).plateName);

                    //根据androidSrc创建对应的Fragment
                    Fragment fragment = instantiate(getContext(), pageConfigList.get(i).androidSrc);

                    //将plate_id传给子页面
                    Bundle args = new Bundle();
                    // Each child page learns which plate to load only through this "plate_id"
                    // argument.
                    args.putInt("plate_id", pageConfigList.get(i).plateId);
                    fragment.setArguments(args);

                    fragments.add(fragment);
                }
            }
            // Called only when the parsed list is non-empty, and only after the loop, so the
            // adapter and the navigator see the finished lists.
            initIndicatorAndPager(categoryList);
        }

    }


    /**
     * Builds the navigator and adapter once from the finished lists, with one page listener, and
     * selects page 0.
     */
    private void initIndicatorAndPager(List<String> categoryList) {

        // The navigator adapter reads its titles from categoryList, which runs parallel to the
        // fragments list.
        PagerNavigator pagerNavigator = new PagerNavigator(categoryList);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);

        // Child fragments go through getChildFragmentManager so they live inside this fragment
        // rather than in the activity's manager.
        TMNewsPageAdapter pageAdapter = new TMNewsPageAdapter(getContext(), getChildFragmentManager(), fragments);
        // Keeps up to 8 pages on each side of the current one alive, so with nine or fewer tabs no
        // page is torn down and rebuilt when the user swipes.
        mViewPager.setOffscreenPageLimit(8);
        mViewPager.setAdapter(pageAdapter);
        magicIndicator.setNavigator(commonNavigator);
        mViewPager.setCurrentItem(0);
        // The page change listener is attached only below, so the indicator is told about page 0
        // directly or it would show no selection at first.
        magicIndicator.onPageSelected(0);

        // Forwards every pager event to the indicator, so the title colours and line follow a
        // swipe while it is in progress, not only when it ends.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }


    /**
     * Supplies the indicator with one title per category and a single underline, both coloured
     * with the fragment's theme colour.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {

        private List<String> categoryList;

        PagerNavigator(List<String> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public int getCount() {
            // A null list gives zero tabs rather than an exception.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            // The title blends from the grey normal colour to the theme colour as the pager
            // scrolls toward its page.
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            colorTransitionPagerTitleView.setText(categoryList.get(index));
            // A tap only moves the pager; the indicator then updates through the page change
            // listener, not here.
            colorTransitionPagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY gives a fixed 20dp line under each title whatever the title's width,
            // 2dp thick with rounded ends.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(CommonUtils.dip2px(context, 20));
            indicator.setLineHeight(CommonUtils.dip2px(context, 2));
            indicator.setRoundRadius(CommonUtils.dip2px(context, 4));
            indicator.setColors(themeColor);
            return indicator;
        }
    }
}
