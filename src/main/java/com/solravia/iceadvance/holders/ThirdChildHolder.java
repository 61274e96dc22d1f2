/*
 * Holds a name, an enabled flag and an optional ID; UserManagementHolder uses it for its modules,
 * locations and stock points.
 */
package com.solravia.iceadvance.holders;

public class ThirdChildHolder {
	
	private String Name;
	private boolean Enabled;
	private String ID;
	
	public ThirdChildHolder() {}
	/**
	 * ID stays null with this constructor, so set it separately.
	 */
	public ThirdChildHolder(String name, boolean enabled) {
		this.Name = name;
		this.Enabled = enabled;
	}
	
	public String getName() {
		return this.Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	
	public boolean isEnabled() {
		return this.Enabled;
	}
	public void setEnabled(boolean enabled) {
		this.Enabled = enabled;
	}
	
	public String getID() {
		return this.ID;
	}
	public void setID(String iD) {
		this.ID = iD;
	}
	
}
