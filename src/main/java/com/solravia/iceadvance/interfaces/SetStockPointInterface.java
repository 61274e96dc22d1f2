/*
 * Callback that delivers a list of stock point names to its implementer.
 */
package com.solravia.iceadvance.interfaces;

import java.util.ArrayList;

public interface SetStockPointInterface
{

    public void setStockPoint(ArrayList<String> stockPoints);
}
