/*
 * Tracks which news items have been read, backed by the history table through DatabaseManger.
 * initDataBase must run first. Reads load all rows oldest first, trim the table once it reaches
 * the limit, and index the rest by news id. setReadState and bind use that map to mark and colour
 * list items, and clickInformation marks an item read at once and stores it on a background
 * thread.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HistoryHelper {

    private static final int LIMIT_HISTORY_ALL=100;
    private static ThreadPoolExecutor sThreadExecutor;
    private static final Object sLock = new Object();

    /**
     * The executor is created once; later calls only repeat DatabaseManger.init.
     */
    public static void initDataBase(Context context) {
        DatabaseManger.init(context);
        if (sThreadExecutor == null) {
            // Four fixed threads and a SynchronousQueue that holds nothing mean a task arriving
            // while all four are busy is silently dropped by DiscardPolicy.
            sThreadExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(), new DBThreadFactory(),new ThreadPoolExecutor.DiscardPolicy());
        }
    }

    private static void delete(List<History> allByTime) {
        // Trimming starts at 100 rows and deletes the 50 oldest, so 100 rows become 50 and 130
        // become 80. Below 100 nothing is deleted.
        if (allByTime.size()>=LIMIT_HISTORY_ALL) {
            List<History> histories = allByTime.subList(0, 50);
            int deleted = DatabaseManger.getInstance().getHistoryDao().deleteHistory(histories);
            allByTime.removeAll(histories);
            LogUtils.d("TAGTAG","删除了个数"+deleted);
        }
    }

    public static Map<Long,History> getAllHistory(){
        Map<Long,History> allMap=new HashMap<>();
        // On any failure the map built so far is returned, possibly empty, instead of an
        // exception.
        try {
            List<History> allByTime = DatabaseManger.getInstance().getHistoryDao().queryAllByTime();
            delete(allByTime);
            for (History history : allByTime) {
                // Rows with news id 0 are left out of the map.
                if (history.newsId!=0L) {
                    allMap.put(history.newsId,history);
                }
            }
        }catch (Exception e){
        }
        return allMap;
    }

    public static void setReadState(Map<Long,History> tempHistoryMap,Information information){
        // The cast matters because the map is keyed by Long. A key that is not widened would box
        // to another type and never match.
        information.isRead = tempHistoryMap.get((long) information.informationId)!=null;
        if (information.isRead) {
            Log.d("info", "===history=设置=" + information.informationId + "=title=" + information.informationTitle);
        }
    }

    public static void bind(Information information, TextView tv_title){
        // Read items get a fixed grey; unread ones get the colour CommonUtils chooses.
        if (information.isRead) {
            tv_title.setTextColor(Color.parseColor("#989898"));
        }else{
            CommonUtils.setItemTextColor(tv_title);
        }
    }

    public static void clickInformation(Information information, TextView tv_title){
        // The flag and grey colour are set before the background write, so the list shows the item
        // as read even if that write is dropped or fails.
        information.isRead=true;
        tv_title.setTextColor(Color.parseColor("#989898"));
        Log.d("info", "===history=点击=" + information.informationId + "=title=" + information.informationTitle);
        // Without initDataBase the executor is null and the click lives only in memory.
        if (sThreadExecutor!=null) {
            sThreadExecutor.execute(()->{
                // sLock makes each insert-then-trim sequence run alone, so two pool threads do not
                // trim the same oldest rows at once.
                synchronized (sLock) {
                    try {
                        History history = new History();
                        history.newsId = information.informationId;
                        history.createTime = System.currentTimeMillis();
                        DatabaseManger.getInstance().getHistoryDao().insertHistory(history);
                        List<History> allByTime = DatabaseManger.getInstance().getHistoryDao().queryAllByTime();
                        delete(allByTime);
                    } catch (Exception e){
                    }
                }
            });
        }
    }
}
