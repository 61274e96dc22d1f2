/*
 * Holds a client UID together with a status flag and a message, each with a plain getter and
 * setter; Status is a boxed Boolean, so it can be null.
 */
package com.solravia.iceadvance.ui.activity.login;

public class ClientUIDResponseModel {

	private	String	ClientUID;
	private Boolean	Status;
	private String	Message;

	public Boolean getStatus() {
		return Status;
	}

	public void setStatus(Boolean status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getClientUID() {
		return ClientUID;
	}

	public void setClientUID(String clientUID) {
		ClientUID = clientUID;
	}
}
