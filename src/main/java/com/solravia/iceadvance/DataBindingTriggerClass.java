/*
 * Declares an empty class with no fields or methods.
 */
package com.solravia.iceadvance;

public class DataBindingTriggerClass {
}
