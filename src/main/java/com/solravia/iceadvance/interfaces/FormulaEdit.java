/*
 * Callback that reports a formula option of a given type toggled on or off.
 */
package com.solravia.iceadvance.interfaces;

public interface FormulaEdit {

    public void updateFormula(int type, boolean checked);

}
