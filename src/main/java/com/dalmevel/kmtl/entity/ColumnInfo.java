package com.dalmevel.kmtl.entity;

import java.io.Serializable;

/**
 * A column (栏目) tab of ColumnActivity; travels in an ArrayList as a Serializable extra.
 */
public class ColumnInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String columnId; // 栏目ID

    private String columnName; // 栏目名称

    public ColumnInfo() {
    }

    public ColumnInfo(String columnId, String columnName) {
        this.columnId = columnId;
        this.columnName = columnName;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
