package com.solravia.iceadvance.holders;

import java.util.List;

/**
 * One item code of a comparison with its details, one per compared count, in the order of d1 to d5.
 */
public class MissingComparisonHolder {
    private String ic;
    private List<MisComparisonDetails> details;

    public String getIc() {
        return ic;
    }

    public List<MisComparisonDetails> getDetails() {
        return details;
    }
}
