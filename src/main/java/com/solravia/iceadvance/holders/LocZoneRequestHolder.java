package com.solravia.iceadvance.holders;

import java.util.List;

/**
 * Request body of SaveZone and DeleteZone: the user, one location and the zones of it. The zone
 * list is kept by reference, not copied.
 */
public class LocZoneRequestHolder {
    private String userName;
    private String locationName;
    private List<String> zoneName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setZoneName(List<String> zoneName) {
        this.zoneName = zoneName;
    }
}
