/*
 * Reads matrix_id through the nested dataResp; a missing dataResp leaves that field null.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 会员矩阵号接口的返回：{"code":200,"message":"","dataResp":{"matrix_id":n}}
 */
public class MatrixIdResult extends BaseResult {

    public DataResp dataResp;

    public static class DataResp {
        public int matrix_id;
    }
}
