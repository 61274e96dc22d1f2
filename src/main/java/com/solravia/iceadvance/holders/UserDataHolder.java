/*
 * Carries a license maximum, a used-license count and a list of UserItemHolder entries.
 */
package com.solravia.iceadvance.holders;

import java.util.List;

public class UserDataHolder {
	
	/**
	 * Nothing here checks Used_License against Max_License or against the size of Users.
	 */
	private int Max_License;
	private int Used_License;
	private List<UserItemHolder> Users;
	
	public List<UserItemHolder> getUsers() {
		return this.Users;
	}
	public void setUsers(List<UserItemHolder> users) {
		this.Users = users;
	}
	
	public int getUsed_License() {
		return this.Used_License;
	}
	public void setUsed_License(int usedLicense) {
		this.Used_License = usedLicense;
	}
	
	public int getMax_License() {
		return this.Max_License;
	}
	public void setMax_License(int maxLicense) {
		this.Max_License = maxLicense;
	}
	
}
