/*
 * A page of Information items under data, with total alongside the result header.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 栏目的资讯分页列表：{"code":200,"message":"","total":n,"data":[Information...]}
 */
public class InformationList extends BaseResult {

    public int total;
    public List<Information> data;
}
