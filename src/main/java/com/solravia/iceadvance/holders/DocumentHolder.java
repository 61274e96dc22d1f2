package com.solravia.iceadvance.holders;

/**
 * Element type of StockCheckFragmentNew.listOfDownloads, which is declared but never filled or
 * read; so this class has no members.
 */
public class DocumentHolder {
}
