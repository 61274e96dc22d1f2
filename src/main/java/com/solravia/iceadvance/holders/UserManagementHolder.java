/*
 * Links one username to three lists of ThirdChildHolder entries for modules, locations and stock
 * points, each entry carrying a name, an enabled flag and an ID.
 */
package com.solravia.iceadvance.holders;

import java.util.List;

public class UserManagementHolder {
	private String Username;
	/**
	 * The lists start null and are stored and returned by reference, so edits made through a
	 * getter change this holder.
	 */
	private List<ThirdChildHolder> Modules;
	private List<ThirdChildHolder> Locations;
	private List<ThirdChildHolder> StockPoints;
	
	public String getUsername() {
		return this.Username;
	}
	
	public void setUsername(String username) {
		this.Username = username;
	}
	
	public List<ThirdChildHolder> getModules() {
		return this.Modules;
	}
	
	public void setModules(List<ThirdChildHolder> modules) {
		this.Modules = modules;
	}
	
	public List<ThirdChildHolder> getLocations() {
		return this.Locations;
	}
	
	public void setLocations(List<ThirdChildHolder> locations) {
		this.Locations = locations;
	}
	
	public List<ThirdChildHolder> getStockPoints() {
		return this.StockPoints;
	}
	
	public void setStockPoints(List<ThirdChildHolder> stockPoints) {
		this.StockPoints = stockPoints;
	}
	
}
