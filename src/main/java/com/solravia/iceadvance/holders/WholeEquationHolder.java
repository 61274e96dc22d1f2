/*
 * Stores an id, an equation string, a list named arrayListStack, an enable flag and a set of
 * user-selected column names.
 */
package com.solravia.iceadvance.holders;

import java.util.ArrayList;
import java.util.HashSet;

public class WholeEquationHolder {
	
	private String id;
	private String equation;
	/**
	 * The fields use the concrete ArrayList and HashSet types, so the setters refuse other List or
	 * Set implementations at compile time.
	 */
	private ArrayList<String> arrayListStack;
	private boolean enable;
	private HashSet<String> userSelectedColumns;
	
	public String getId() {
		return this.id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getEquation() {
		return this.equation;
	}
	public void setEquation(String equation) {
		this.equation = equation;
	}
	
	public ArrayList<String> getArrayListStack() {
		return this.arrayListStack;
	}
	public void setArrayListStack(ArrayList<String> arrayListStack) {
		this.arrayListStack = arrayListStack;
	}
	
	public boolean isEnable() {
		return this.enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	/**
	 * Returns the stored set itself; a HashSet holds no duplicate column names and keeps no order.
	 */
	public HashSet<String> getUserSelectedColumns() {
		return this.userSelectedColumns;
	}
	public void setUserSelectedColumns(HashSet<String> userSelectedColumns) {
		this.userSelectedColumns = userSelectedColumns;
	}
}
