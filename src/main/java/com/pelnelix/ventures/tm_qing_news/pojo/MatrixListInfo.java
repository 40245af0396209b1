/*
 * Matrix account entry. Unlike the other models here, its equality compares id, name and logo, so
 * an account whose logo changes no longer equals its older copy.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;

/**
 * 矩阵号
 */
public class MatrixListInfo implements Serializable {

    public int matrix_id;
    public String matrix_name;
    public String matrix_logo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MatrixListInfo that = (MatrixListInfo) o;
        // Objects.equals treats two null names or logos as equal, and Objects.hash keeps hashCode
        // consistent with this.
        return matrix_id == that.matrix_id
                && java.util.Objects.equals(matrix_name, that.matrix_name)
                && java.util.Objects.equals(matrix_logo, that.matrix_logo);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(matrix_id, matrix_name, matrix_logo);
    }
}
