/*
 * Shows one channel as a grid feed: the channel's plates (only on the first page) come first,
 * followed by paged news items. `loadPage` fetches both lists together, and `showPage` turns them
 * into rows in `mItems`, which is the same list the `MultiTypeAdapter` and the span lookup read.
 * `register` picks a row binder for each object by its index in `INFORMATION_STYLES` or
 * `PLATE_STYLES`, so each array must stay in the same order as its binder list. The first load
 * waits until the view exists and the page is visible. Refresh replaces the list, and load-more
 * appends the next page. Titles of items already read are shown greyed, using the history loaded
 * with page 1.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.SelectBinder;
import com.pelnelix.ventures.tm_qing_news.callback.BannerSelectListener;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RefreshPaging;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.db.History;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationList;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration2;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.ThemeResp;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisBigBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AttentionGridBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Banner3Bi4ViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerAngleGradientBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerBorderViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerFilletViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutBigTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverFiveViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverLineBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverOneViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverSingleLineFiveViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ExpressViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FilletRectangleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FilletSquareBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FiveleftLogoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.HorizatalImgBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeaderBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeaderTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeftLogoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.MarqueeViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.MarqueeViewBinder2;
import com.pelnelix.ventures.tm_qing_news.viewbinder.MuchMarqueeBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsDecoration2Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsDecorationBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NoScrollTextBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NumBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.OneLineHoriBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityBigBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ServiceBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.SingleTxtBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.SlowLiveBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Theme3ImgBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThemeBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThemeLeftBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThemeTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThemeTxtBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThirdItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThirdMoreHorinBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TopicBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TopicOneBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TopictwoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TvRadioBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TwoLineHoriBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.UpFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.UpFlipperServiceBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ZhengKuBinder;
import com.pelnelix.ventures.tm_qing_news.widget.NewsRectBannerSpace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 频道页：第一页上方是栏目的板块（Api.getPlateList），下面是下拉刷新、上拉加载更多的资讯列表。
 * 可见时才加载（isUIVisible），参数 plate_id；plate_style（及 jx_banner_wh / jx_banner_row）给出时，
 * 没有样式的资讯按这个样式显示。
 */
public class TMNewsPageFragment extends TMFragment implements BannerSelectListener {

    /**
     * Argument keys, read once in `onViewCreated`. A missing int argument reads as 0 and a missing
     * string as null.
     */
    public static final String PLATE_ID = "plate_id";
    public static final String PLATE_STYLE = "plate_style";
    public static final String JX_BANNER_WH = "jx_banner_wh";
    public static final String JX_BANNER_ROW = "jx_banner_row";
    /**
     * Used both as the request size and in the end-of-list test: a page shorter than this means
     * nothing is left to load.
     */
    public static final int PAGE_SIZE = 10;
    /** 网格列数：一行 1、2、3 条的分组都能排下 */
    static final int SPAN_COUNT = 6;

    /**
     * 资讯样式（Information.style，fslive 为 moduleName）对应的列表项，顺序即注册顺序；
     * 没有样式时广告用大图，其他按图片数选无图、单图、三图
     */
    static final String[] INFORMATION_STYLES = {"LocationTack0Binder", "LocationTack1Binder", "three_image",
            "fslive", "jx_banner", "news_service16", "live_horizontally", "live_vertical",
            "LeaderBinder", "LeaderTitleBinder", "ZhengKuBinder"};
    /**
     * These two indices are positions in the `Information` binder list in `register`: 3 is
     * `ThirdItemBinder` and 4 is `AdvertisBigBinder`, used for live items and ads that have no
     * style of their own.
     */
    static final int STYLE_THIRD_ITEM = 3;
    static final int STYLE_ADVERTIS_BIG = 4;

    /**
     * 板块样式（templateConf.style）对应的板块列表项，顺序即注册顺序
     */
    static final String[] PLATE_STYLES = {"recommend_matrix", "fccommunityTopic", "DiscoverFiveViewBinder",
            "DiscoverOneViewBinder", "DiscoverSingleLineFiveViewBinder", "DiscoverViewBinder", "ExpressViewBinder",
            "FiveleftLogoBinder", "HorizatalImgBinder", "LeftLogoBinder", "MarqueeViewBinder", "MarqueeViewBinder2",
            "MuchMarqueeBinder", "NoScrollTextBinder", "OneLineHoriBinder", "SingleTxtBinder", "SlowLiveBinder",
            "Theme3ImgBinder", "ThemeTxtBinder", "ThirdMoreHorinBinder", "TopicOneBinder", "TopictwoBinder",
            "TvRadioBinder", "TwoLineHoriBinder", "UpFlipperBinder",
            "Banner3Bi4ViewBinder", "BannerAngleGradientBinder", "BannerBorderViewBinder", "BannerFilletViewBinder",
            "BannerOutBigTitleBinder", "BannerOutTitleBinder", "NumBannerBinder", "ServiceBannerBinder",
            "ThemeBannerBinder", "UpFlipperServiceBinder", "SelectBinder"};
    /** 服务宫格板块：标题行用 DiscoverTitle */
    static final List<String> DISCOVER_STYLES = Arrays.asList("DiscoverFiveViewBinder", "DiscoverOneViewBinder",
            "DiscoverSingleLineFiveViewBinder", "DiscoverViewBinder");
    /** 自己画板块头部（isShowHeader）的轮播，不再加标题行 */
    static final List<String> OWN_HEADER_STYLES = Arrays.asList("BannerBorderViewBinder", "BannerFilletViewBinder",
            "ThemeBannerBinder");
    /** 板块内容转成个性推荐卡片、专题行显示的样式 */
    static final String STYLE_PERSONALITY = "PersonalityBigBinder";
    /**
     * Plates with this style, or with `STYLE_PERSONALITY`, are unpacked by `plateItems` into one
     * row per item instead of one whole-plate row.
     */
    static final String STYLE_THEME_LEFT = "ThemeLeftBinder";

    /**
     * Updated by `setUserVisibleHint`; `lazyLoad` needs it to be true before the first load.
     */
    protected boolean isUIVisible;
    private boolean isViewCreated;
    /**
     * Makes `lazyLoad` run at most once per created view; `onDestroyView` clears it so a recreated
     * view loads again.
     */
    private boolean isLoaded;
    /**
     * When the matching argument is absent, the id is 0 and the style is null. With `mJxRow` at 0,
     * `group` adds no row layout to items.
     */
    private int mPlateId;
    private String mPlateStyle;
    private String mJxWidthHeight;
    private int mJxRow;
    /**
     * The last page that was shown successfully. It changes only on success, so a failed load-more
     * is retried with the same page number.
     */
    private int mPage;
    /** 列表里资讯的条数（不含上方的板块） */
    private int mInfoCount;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter mAdapter;
    /**
     * Final because the adapter and the span lookup both keep a reference to this one list; it is
     * cleared and refilled, never replaced.
     */
    private final Items mItems = new Items();
    /**
     * Replaced by a fresh read of all history on each page-1 load, then used to set the read state
     * of every item shown.
     */
    private Map<Long, History> mHistoryMap = new HashMap<>();
    /**
     * Holds in-flight requests so `onDestroyView` can cancel them before their results touch dead
     * views.
     */
    private final Disposables mDisposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tm_qing_news_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments at all, an empty `Bundle` gives plate id 0 and null styles instead of
        // a crash.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mPlateId = args.getInt(PLATE_ID);
        mPlateStyle = args.getString(PLATE_STYLE);
        mJxWidthHeight = args.getString(JX_BANNER_WH);
        mJxRow = args.getInt(JX_BANNER_ROW);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new MultiTypeAdapter(mItems);
        // Binders are registered before the adapter is attached, so the first bind can find a
        // binder for every row type.
        register(mAdapter, mItems, this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        // Each row's width comes from the item at that position in the shared list. See
        // `spanSize`.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSize(mItems.get(position));
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new NewsRectBannerSpace(view.getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Read-state tracking needs the `RecyclerView` and `mItems` that were just set up.
        watchReadState();
        // Refresh always reloads page 1, which replaces everything. Load-more asks for the page
        // after the last one shown.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadPage(1));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadPage(mPage + 1));
    }

    /**
     * 注册全部列表项：一个类多个样式的，按样式字段选
     */
    static void register(MultiTypeAdapter adapter, List<?> items, BannerSelectListener bannerListener) {
        // The order of these binders is the index space of `styleIndex`. For example, style
        // `"three_image"` is index 2, which is `LocationTack3Binder`, and `"ZhengKuBinder"` is
        // index 10. Adding a style means adding to both lists at the same spot.
        adapter.register(Information.class).to(new LocationTack0Binder(), new LocationTack1Binder(),
                new LocationTack3Binder(), new ThirdItemBinder(), new AdvertisBigBinder(), new AdvertisFlipperBinder(),
                new FilletRectangleBinder(), new FilletSquareBinder(), new LeaderBinder(), new LeaderTitleBinder(),
                new ZhengKuBinder())
                .withLinker((position, information) -> styleIndex(information));
        // Matches `PLATE_STYLES` one for one. `Math.max` sends an unknown style (-1) to the first
        // binder, although `plateItems` already drops such plates. Only the two banner binders
        // that are given the listener report colour changes to `onSelected`.
        adapter.register(Plates.Plate.class).to(new AttentionGridBinder(), new TopicBinder(),
                new DiscoverFiveViewBinder(), new DiscoverOneViewBinder(), new DiscoverSingleLineFiveViewBinder(),
                new DiscoverViewBinder(), new ExpressViewBinder(), new FiveleftLogoBinder(), new HorizatalImgBinder(),
                new LeftLogoBinder(), new MarqueeViewBinder(), new MarqueeViewBinder2(), new MuchMarqueeBinder(),
                new NoScrollTextBinder(), new OneLineHoriBinder(), new SingleTxtBinder(), new SlowLiveBinder(),
                new Theme3ImgBinder(), new ThemeTxtBinder(), new ThirdMoreHorinBinder(), new TopicOneBinder(),
                new TopictwoBinder(), new TvRadioBinder(), new TwoLineHoriBinder(), new UpFlipperBinder(),
                new Banner3Bi4ViewBinder(), new BannerAngleGradientBinder(bannerListener),
                new BannerBorderViewBinder(), new BannerFilletViewBinder(), new BannerOutBigTitleBinder(),
                new BannerOutTitleBinder(), new NumBannerBinder(bannerListener), new ServiceBannerBinder(),
                new ThemeBannerBinder(), new UpFlipperServiceBinder(), new SelectBinder())
                .withLinker((position, plate) -> Math.max(0, plateStyleIndex(plate)));
        // A title row has no style index of its own; `titleIndex` picks the header with a head
        // image for `Theme*` plates.
        adapter.register(NewsTitle.class).to(new NewsTitleBinder(), new ThemeTitleBinder())
                .withLinker((position, title) -> titleIndex(title));
        // A Discover title row always comes right before its plate, so the linker looks at the
        // next item. On the last row there is no next item, it passes null, and the line-style
        // title is used.
        adapter.register(DiscoverTitle.class).to(new DiscoverTitleBinder(), new DiscoverLineBinder())
                .withLinker((position, title) -> discoverTitleIndex(position + 1 < items.size() ? items.get(position + 1) : null));
        adapter.register(PersonalityBean.class, new PersonalityBigBinder());
        adapter.register(ThemeResp.ThemeList.class, new ThemeLeftBinder());
        adapter.register(NewsDecoration.class, new NewsDecorationBinder());
        adapter.register(NewsDecoration2.class, new NewsDecoration2Binder());
    }

    /**
     * 资讯的列表项：先按样式，再按 moduleName fslive，其次广告用大图，最后按图片数量
     */
    static int styleIndex(Information information) {
        // An exact style match wins. For example, `"LeaderBinder"` returns 8. A null or unknown
        // style gives -1 and falls through.
        int index = Arrays.asList(INFORMATION_STYLES).indexOf(information.style);
        if (index >= 0) {
            return index;
        }
        // Live items that have no matching style use the live layout.
        if (NavigateUtils.MODULE_LIVE.equals(information.moduleName)) {
            return STYLE_THIRD_ITEM;
        }
        // An ad with no style uses the big-image layout, whatever its thumbnail count.
        if (information.isAdv == 1) {
            return STYLE_ADVERTIS_BIG;
        }
        // The thumbnail holds comma-separated image addresses. "a,b" counts 2, an empty thumbnail
        // counts 0, and anything from 2 images up maps to index 2, the three-image layout.
        int images = TextUtils.isEmpty(information.thumbnail) ? 0 : information.thumbnail.split(",").length;
        return images >= 3 ? 2 : images;
    }

    static String plateStyle(Plates.Plate plate) {
        // A plate without `templateConf` has a null style, which no style list contains, so such a
        // plate is unknown to every lookup.
        return plate.templateConf == null ? null : plate.templateConf.style;
    }

    /**
     * 板块的列表项；不认识的样式为 -1
     */
    static int plateStyleIndex(Plates.Plate plate) {
        return Arrays.asList(PLATE_STYLES).indexOf(plateStyle(plate));
    }

    /**
     * 专题类板块（Theme 开头的样式）的标题行带头图（ThemeTitleBinder），其他用 NewsTitleBinder
     */
    static int titleIndex(NewsTitle title) {
        // Relies on `newsTitle` copying the plate style into the title.
        return title.style != null && title.style.startsWith("Theme") ? 1 : 0;
    }

    /**
     * 两行的服务宫格上方用带“更多”的标题（DiscoverTitleBinder），单行的用带横线的标题（DiscoverLineBinder）
     */
    static int discoverTitleIndex(Object next) {
        String style = next instanceof Plates.Plate ? plateStyle((Plates.Plate) next) : null;
        // Any other next row, including a non-plate row or none, gets index 1.
        return "DiscoverViewBinder".equals(style) || "DiscoverFiveViewBinder".equals(style) ? 0 : 1;
    }

    /**
     * 网格中占的列数：分组的资讯一行 informationExtend.row 条，其他占满一行
     */
    static int spanSize(Object item) {
        // Only items that `group` gave a row count can share a line. Everything else spans all 6
        // columns.
        if (item instanceof Information && ((Information) item).informationExtend != null) {
            int row = ((Information) item).informationExtend.row;
            // The count must divide 6 exactly. Row 3 gives 6/3 = 2 columns each, three to a line.
            // Row 4 or row 5 fall back to full width, and so does 0 or a negative count.
            if (row > 0 && SPAN_COUNT % row == 0) {
                return SPAN_COUNT / row;
            }
        }
        return SPAN_COUNT;
    }

    /**
     * 板块变成列表项：板块样式的整块一行（isShowHeader 为 1 时上面加标题行）后面隔一条间隔；
     * 资讯样式、个性推荐、专题的板块把其中的条目逐条列出，后面加一条分隔线。不认识的样式略过。
     */
    static List<Object> plateItems(List<Plates.Plate> plates) {
        List<Object> out = new ArrayList<>();
        if (plates == null) {
            return out;
        }
        for (Plates.Plate plate : plates) {
            String style = plateStyle(plate);
            // No style name appears in both `PLATE_STYLES` and `INFORMATION_STYLES`, so at most
            // one of these two flags decides the layout. A whole-plate row takes priority.
            boolean plateRow = plateStyleIndex(plate) >= 0;
            boolean listRow = STYLE_PERSONALITY.equals(style) || STYLE_THEME_LEFT.equals(style)
                    || Arrays.asList(INFORMATION_STYLES).contains(style);
            // Plates that match no known layout add nothing at all, not even a title or a spacer.
            if (!plateRow && !listRow) {
                continue;
            }
            // `isShowHeader` must be exactly 1. Banners in `OWN_HEADER_STYLES` draw their header
            // inside the plate row itself.
            if (plate.isShowHeader == 1 && !OWN_HEADER_STYLES.contains(style)) {
                out.add(DISCOVER_STYLES.contains(style) ? discoverTitle(plate) : newsTitle(plate));
            }
            if (plateRow) {
                out.add(plate);
                out.add(new NewsDecoration());
                continue;
            }
            // A plate with no items still adds its title (if shown) and its closing divider.
            List<Information> list = plate.serviceLists == null ? Collections.emptyList() : plate.serviceLists;
            // A plate without `extendStyle` lays out one item per line (row 1, full width);
            // `extendStyle.row` may be 0, in which case `group` adds no row layout.
            int row = plate.extendStyle == null ? 1 : plate.extendStyle.row;
            String widthHeight = plate.extendStyle == null ? null : plate.extendStyle.widthHeight;
            // The loop index becomes the item's position within the group, which
            // `NewsRectBannerSpace` uses for spacing.
            for (int i = 0; i < list.size(); i++) {
                Information information = list.get(i);
                if (STYLE_PERSONALITY.equals(style)) {
                    out.add(personality(information));
                } else if (STYLE_THEME_LEFT.equals(style)) {
                    out.add(theme(information));
                } else {
                    out.add(group(information, style, row, i, widthHeight));
                }
            }
            out.add(new NewsDecoration2());
        }
        return out;
    }

    /**
     * 按分组样式排的资讯：没有样式的取 style；row 大于 0 时记下每行条数与在组中的位置（NewsRectBannerSpace 按它留边）
     */
    static Information group(Information information, String style, int row, int posInGroup, String widthHeight) {
        // Changes the `Information` passed in and returns that same object. An item's own style is
        // kept; the group style only fills a blank one.
        if (TextUtils.isEmpty(information.style) && !TextUtils.isEmpty(style)) {
            information.style = style;
        }
        // A row count of 0 or less leaves any existing row layout untouched.
        if (row > 0) {
            // An existing extend object is reused, so its other fields survive while `row` and
            // `posInGroup` are overwritten.
            InformationExtend extend = information.informationExtend != null ? information.informationExtend : new InformationExtend();
            extend.row = row;
            extend.posInGroup = posInGroup;
            try {
                // An empty or unparsable ratio leaves `widthHeight` as it was, whether from the
                // item or from a new `InformationExtend`.
                if (!TextUtils.isEmpty(widthHeight)) {
                    extend.widthHeight = Float.parseFloat(widthHeight);
                }
            } catch (NumberFormatException ignored) {
                // 宽高比写错时用条目自己的
            }
            information.informationExtend = extend;
        }
        return information;
    }

    private static NewsTitle newsTitle(Plates.Plate plate) {
        NewsTitle title = new NewsTitle();
        title.plateId = plate.plateId;
        title.titleName = plate.plateName;
        title.headIcon = plate.headIcon;
        // The style is copied so that `titleIndex` can tell `Theme*` plates apart.
        title.style = plateStyle(plate);
        if (plate.extendStyle != null) {
            title.isMore = plate.extendStyle.isMore;
            title.moreAndroidUrl = plate.extendStyle.moreAndroidUrl;
            title.moreAndroidParam = plate.extendStyle.moreAndroidParam;
            // The "more" link and the grid settings go along with the title, but only when the
            // plate has `extendStyle`.
            title.jxWH = plate.extendStyle.widthHeight;
            title.jxRow = plate.extendStyle.row;
        }
        return title;
    }

    private static DiscoverTitle discoverTitle(Plates.Plate plate) {
        DiscoverTitle title = new DiscoverTitle();
        title.typeName = plate.plateName;
        return title;
    }

    /**
     * 个性推荐卡片：item_id 为 "info_资讯id"，分类为关键词，来源为 resource
     */
    private static PersonalityBean personality(Information information) {
        // The properties are built as JSON and read back with Gson, so each key must match a name
        // Gson maps onto `PersonalityBean`. Unmatched keys are silently dropped.
        JsonObject json = new JsonObject();
        json.addProperty("item_id", "info_" + information.informationId);
        json.addProperty("title", information.informationTitle);
        json.addProperty("category_id", information.keyWords);
        json.addProperty("cover_url", firstImage(information));
        json.addProperty("publish_time", information.time);
        NavigateUtils.Type type = NavigateUtils.getNavigateType(information);
        // Items with no navigate type get a null `extra1`.
        json.addProperty("extra1", type == null ? null : type.name);
        json.addProperty("extra2", information.resource);
        return new Gson().fromJson(json, PersonalityBean.class);
    }

    private static ThemeResp.ThemeList theme(Information information) {
        ThemeResp.ThemeList theme = new ThemeResp.ThemeList();
        theme.themeId = information.informationId;
        theme.themeName = information.informationTitle;
        theme.desc = information.intro;
        // The cover is the full thumbnail string if set, otherwise `informationImg`, otherwise an
        // empty string, never null.
        theme.themeImg = TextUtils.isEmpty(information.thumbnail) ? TextUtils.isEmpty(information.informationImg) ? "" : information.informationImg : information.thumbnail;
        theme.h5Url = information.h5url;
        theme.create_time = information.time;
        return theme;
    }

    private static String firstImage(Information information) {
        String images = TextUtils.isEmpty(information.thumbnail) ? information.informationImg : information.thumbnail;
        // Returns only the first entry. "a.jpg,b.jpg" gives "a.jpg", and no images gives null.
        return TextUtils.isEmpty(images) ? null : images.split(",")[0];
    }

    /**
     * 轮播切换时的主题色交给宿主（上层 Fragment 或 Activity）去渐变顶部栏
     */
    @Override
    public void onSelected(String startColor, String endColor, float offset) {
        // A parent fragment takes precedence over the activity. If the host does not implement the
        // listener, the colours are dropped.
        Object host = getParentFragment() != null ? getParentFragment() : getActivity();
        if (host instanceof BannerSelectListener) {
            ((BannerSelectListener) host).onSelected(startColor, endColor, offset);
        }
    }

    /**
     * 第一页是否连同栏目的板块一起加载
     */
    protected boolean showsPlates() {
        // Overriding this to return false makes page 1 fetch only the news list and clear any
        // plates.
        return true;
    }

    /**
     * 已读的标题显示为灰色；点击列表项时记为已读（打开由列表项自己处理）
     */
    private void watchReadState() {
        // Rows are recycled, so read state is applied again each time a row is attached rather
        // than once when it is bound.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                TextView title = titleOf(view);
                if (title != null) {
                    HistoryHelper.bind(informationOf(view), title);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        // The detector only watches for taps. The item's own click handling still opens the item.
        GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                TextView title = child == null ? null : titleOf(child);
                if (title != null) {
                    HistoryHelper.clickInformation(informationOf(child), title);
                }
                // Returning false consumes nothing from the gesture stream.
                return false;
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Every event is passed to the detector, but the return value is always false, so
                // touches are never taken away from the rows.
                tapDetector.onTouchEvent(e);
                return false;
            }
        });
    }

    /**
     * 资讯行的标题；不是资讯的行（板块、标题行等）为 null
     */
    private TextView titleOf(View child) {
        // Rows that are not news items get no read-state handling, even if their layout has a
        // `news_title` view.
        if (informationOf(child) == null) {
            return null;
        }
        View title = child.findViewById(R.id.news_title);
        return title instanceof TextView ? (TextView) title : null;
    }

    private Information informationOf(View child) {
        // A view being removed has no adapter position (-1). The bounds check also covers a list
        // that changed before the next layout.
        int position = mRecyclerView.getChildAdapterPosition(child);
        if (position < 0 || position >= mItems.size() || !(mItems.get(position) instanceof Information)) {
            return null;
        }
        return (Information) mItems.get(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `onActivityCreated` marks the view ready, which is one of the two conditions `lazyLoad`
        // needs.
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // `setUserVisibleHint` may arrive before the view exists. In that case `lazyLoad` does
        // nothing, and `onActivityCreated` starts the load later.
        isUIVisible = isVisibleToUser;
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && isUIVisible && !isLoaded) {
            // The flag is set before the request starts, so a second visibility change cannot
            // start a duplicate first load.
            isLoaded = true;
            loadPage(1);
        }
    }

    private void loadPage(int page) {
        // Plate failures and non-200 results become an empty list, so a plates problem never fails
        // the zip. Only a news-list error reaches `showError`.
        Observable<List<Plates.Plate>> plates = page == 1 && showsPlates()
                ? Api.getInstance().service.getPlateList(mPlateId)
                .map(result -> result.code == 200 && result.data != null ? result.data : Collections.<Plates.Plate>emptyList())
                .onErrorReturnItem(Collections.emptyList())
                : Observable.just(Collections.emptyList());
        // `zip` waits for both responses and pairs them in one array, so plates and news appear
        // together in a single refresh.
        mDisposables.add(Observable.zip(plates, Api.getInstance().service.getInformationList(mPlateId, page, PAGE_SIZE),
                (plateList, result) -> new Object[]{plateList, result})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(both -> {
                    @SuppressWarnings("unchecked") List<Plates.Plate> plateList = (List<Plates.Plate>) both[0];
                    showPage(page, plateList, (InformationList) both[1]);
                }, e -> showError(page, NetDataUtil.getMessage(e))));
    }

    private void showPage(int page, List<Plates.Plate> plates, InformationList result) {
        // A bad page-1 result returns before clearing, so the old list stays on screen.
        if (result.code != 200 || result.data == null) {
            showError(page, result.message);
            return;
        }
        if (page == 1) {
            mItems.clear();
            mItems.addAll(plateItems(plates));
            mInfoCount = 0;
            // The history is reread only on a full reload. Later pages reuse this map.
            mHistoryMap = HistoryHelper.getAllHistory();
        }
        for (Information information : result.data) {
            HistoryHelper.setReadState(mHistoryMap, information);
            // The channel style applies only if it is an item style. The running `mInfoCount`
            // keeps group positions going, so the first item of page 2 gets position 10.
            if (Arrays.asList(INFORMATION_STYLES).contains(mPlateStyle)) {
                group(information, mPlateStyle, mJxRow, mInfoCount, mJxWidthHeight);
            }
            mItems.add(information);
            mInfoCount++;
        }
        mPage = page;
        mAdapter.notifyDataSetChanged();
        // Example: with total 25, page 3 brings the count to 25, 25 ≥ 25, so load-more stops. A
        // page of 7 items also stops it.
        boolean noMore = result.data.size() < PAGE_SIZE || mInfoCount >= result.total;
        RefreshPaging.loaded(mRefreshLayout, page, noMore);
    }

    private void showError(int page, String message) {
        // Ends the refresh or load-more animation for the failed page before the toast.
        RefreshPaging.failed(mRefreshLayout, page);
        // The fragment may already be detached when the error arrives. If so, no toast is shown.
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), TextUtils.isEmpty(message) ? getString(R.string.rv_helper_error) : message);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests first and then resets the flags, so a later view loads again
        // when it becomes visible.
        mDisposables.clear();
        isViewCreated = false;
        isLoaded = false;
        super.onDestroyView();
    }
}
