/*
 * Generic result whose data takes whatever type T the caller parses it into.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 带数据的接口返回：{"code":200,"message":"","data":...}
 */
public class TResult<T> extends BaseResult {

    public T data;
}
