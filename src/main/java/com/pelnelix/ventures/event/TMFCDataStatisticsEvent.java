/*
 * Carries one statistics event as a JSON string in data. The KEY_ constants name its outer fields,
 * and the EVENT_TYPE_ constants are the values for the type field.
 */
package com.pelnelix.ventures.event;

/**
 * 统计事件（EventBus）：data 是一段 JSON，外层含事件 id、事件类型和事件数据（事件数据本身是 JSON 字符串）。
 * 由接入统计 SDK 的宿主订阅并转交 SDK。
 */
public class TMFCDataStatisticsEvent {

    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_EVENT_TYPE = "eventType";
    public static final String KEY_EVENT_DATA = "eventData";

    /** 普通事件 */
    public static final String EVENT_TYPE_NORMAL = "normal";
    /** 计时事件开始（页面进入） */
    public static final String EVENT_TYPE_PAGE_BEGIN = "page_begin";
    /** 计时事件结束（页面离开） */
    public static final String EVENT_TYPE_PAGE_END = "page_end";

    /**
     * Stays null until setData is called; nothing here parses or checks the JSON.
     */
    private String data;

    public TMFCDataStatisticsEvent() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
