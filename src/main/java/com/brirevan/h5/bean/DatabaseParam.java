package com.brirevan.h5.bean;

/**
 * JS dbRequest 的参数：要执行的查询语句
 */
public class DatabaseParam {

    private String sql;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    @Override
    public String toString() {
        return "DatabaseParam{sql='" + sql + '\''
                + '}';
    }
}
