/*
 * Links an id to a user-entered column name and a database column name, and can be built either
 * empty or all at once.
 */
package com.solravia.iceadvance.holders;

public class FormulaHolder {
    public FormulaHolder(){}

    /**
     * Stays 0 when the empty constructor is used.
     */
    private int id;
    private String userEnteredColumnName;
    private String dbColumnName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserEnteredColumnName() {
        return userEnteredColumnName;
    }

    public void setUserEnteredColumnName(String userEnteredColumnName) {
        this.userEnteredColumnName = userEnteredColumnName;
    }

    public String getDbColumnName() {
        return dbColumnName;
    }

    public void setDbColumnName(String dbColumnName) {
        this.dbColumnName = dbColumnName;
    }

    /**
     * desc becomes userEnteredColumnName and code becomes dbColumnName, so swapping the two
     * arguments swaps the mapping.
     */
    public FormulaHolder(int id, String desc, String code) {
        this.id = id;
        this.userEnteredColumnName = desc;
        this.dbColumnName = code;
    }
}
