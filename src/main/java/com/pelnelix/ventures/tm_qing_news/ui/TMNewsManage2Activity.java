/*
 * Lets the user rearrange and edit the channel grid of one plate, then reports the outcome back to
 * the calling fragment through the activity result. start() stores the plate id in the intent, and
 * onCreate reads it back. onCreate then loads the fixed-channel count and the two channel lists on
 * an io thread and builds the grid on the main thread in initRv. The adapter's onComplete callback
 * calls save, which persists myChannel and sets mEditedChannel once the save emits. Clicking a
 * channel or pressing back then returns IS_EDITED to the caller, and a click also returns
 * CLICK_POSITION.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsChannelAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.chanel.ItemDragHelperCallback;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TMNewsManage2Activity extends TMActivity {
    /**
     * Result extra keys; a channel click always sets both, a back press sets only IS_EDITED and
     * only after a completed save.
     */
    public static final String CLICK_POSITION = "click_position";
    public static final String IS_EDITED = "is_edited";

    /**
     * Holds the load and save subscriptions.
     */
    private final Disposables disposables = new Disposables();

    /**
     * The same list objects go to the adapter and, for myChannel, to saveMyChannel, so save
     * persists whatever order this list holds at that moment.
     */
    private List<PCategory.Category> myChannel;
    private List<PCategory.Category> recommendChannel;
    private boolean mEditedChannel;//栏目是否被编辑过
    private Integer mPlateId;
    private TMNewsChannelAdapter adapter;
    private RecyclerView mRecycler;
    /**
     * Defaults to 1 when no config is available; the load callback may overwrite it on the io
     * thread before initRv reads it on the main thread.
     */
    private int mFixCount = 1;

    /**
     * An int extra cannot carry null, so a null plateId is sent as -666, which onCreate maps back
     * to a null mPlateId.
     */
    public static void start(Fragment fragment, Integer plateId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), TMNewsManage2Activity.class);
        if (plateId != null) {
            intent.putExtra("plate_id", plateId);
        } else {
            intent.putExtra("plate_id", -666);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_manage2);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView backImg = findViewById(R.id.back);
        TextView titleTxt = findViewById(R.id.title);
        CommonUtils.setTitleColor(titleTxt);
        CommonUtils.setImageColor(backImg);
        findViewById(R.id.back).setOnClickListener(this);
        mRecycler = findViewById(R.id.recycler);

        Intent intent = getIntent();
        if (intent != null) {
            int id = intent.getIntExtra("plate_id", -666);
            if (id != -666) {
                mPlateId = id;
            }
        }

        // Emits a single ChannelWarp; a load failure only prints the stack trace, and initRv is
        // then never called, leaving the grid empty.
        Disposable disposable = Observable.create((ObservableOnSubscribe<ChannelWarp>) emitter -> {
            // 读取固定栏数
            AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
            if (config != null) {
                mFixCount = config.fixedCount;
            }
            ChannelWarp wrap = ChannelUtils.getChannelWarp(this, mPlateId, mFixCount);
            emitter.onNext(wrap);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wrap -> {
                    myChannel = wrap.myChannel;
                    recommendChannel = wrap.recommendChannel;
                    initRv();
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    @Override
    public void onBackPressed() {
        // Nothing is set when no save has finished, so the caller receives the default canceled
        // result.
        if (mEditedChannel) {
            Intent intent = new Intent();
            intent.putExtra(IS_EDITED, mEditedChannel);
            // The result is set only when a save has completed.
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            onBackPressed();
        }
    }

    private void initRv() {
        // Four columns, so a full-width item uses a span of 4 and a channel item uses 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(TMNewsManage2Activity.this, 4);
        mRecycler.setLayoutManager(gridLayoutManager);
        // The drag callback and the adapter both receive mFixCount, which therefore must be final
        // before initRv runs.
        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback(mFixCount);
        ItemTouchHelper helper = new ItemTouchHelper(itemDragHelperCallback);
        helper.attachToRecyclerView(mRecycler);
        adapter = new TMNewsChannelAdapter(this, helper, myChannel, recommendChannel, mFixCount);
        // 设置单个item的合并逻辑，类型1和3的item占一格，其余占满一行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                if (itemViewType != 1 && itemViewType != 3) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        mRecycler.setAdapter(adapter);
        adapter.setOnMyChannelItemClickListener(new TMNewsChannelAdapter.OnChannelListener() {
            @Override
            public void onComplete() {
                // 编辑完成时保存
                save();
            }

            @Override
            public void onClickChannel(int position) {
                // mEditedChannel reflects only saves that have already emitted, so a save still
                // running when the user clicks is reported as not edited.
                Intent intent = new Intent();
                intent.putExtra(CLICK_POSITION, position);
                intent.putExtra(IS_EDITED, mEditedChannel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * 保存我的频道排序
     */
    private void save() {
        // With no channels nothing is saved and mEditedChannel stays unchanged.
        if (myChannel == null || myChannel.isEmpty()) {
            return;
        }

        Disposable disposable = ChannelUtils.saveMyChannel(this, mPlateId, myChannel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> mEditedChannel = true);
        disposables.add(disposable);
    }
}
