/*
 * Gson maps the JSON keys Status and Message onto these two public fields.
 */
package com.solravia.iceadvance.holders;

import com.google.gson.annotations.SerializedName;

public class SuccessReponseModel {
	@SerializedName("Status")
	public boolean status;
	@SerializedName("Message")
	public String message;
}
