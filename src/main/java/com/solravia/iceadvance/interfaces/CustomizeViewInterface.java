/*
 * String keys naming the customizable view fields, from price and weight to numbered text and
 * number slots. Each constant's value is spelled exactly like its own name, so a stored key can be
 * matched by name or by value. There are no methods; implementing types just inherit the
 * constants.
 */
package com.solravia.iceadvance.interfaces;

public interface CustomizeViewInterface {
	public static final String PRICE = "PRICE";
	public static final String HEADING_NAME = "HEADING_NAME";
	public static final String WEIGHT = "WEIGHT";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String QUANTITY = "QUANTITY";
	public static final String NUM_ONE="NUM_ONE";
	public static final String NUM_TWO="NUM_TWO";
	public static final String NUM_THREE="NUM_THREE";
	public static final String TEXT_ONE="TEXT_ONE";
    public static final String TEXT_TWO="TEXT_TWO";
    public static final String TEXT_THREE="TEXT_THREE";
    public static final String TEXT_FOUR="TEXT_FOUR";
    public static final String FIELD_ONE="FIELD_ONE";
    public static final String FIELD_TWO="FIELD_TWO";
}
