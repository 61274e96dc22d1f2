package com.solravia.iceadvance.holders;

import java.util.List;

/**
 * One saved location and its zones, as GetZoneDetails returns them. Same keys as
 * LocZoneRequestHolder.
 */
public class LocationZoneHolder {
    private String locationName;
    private List<String> zoneName;

    public String getLocationName() {
        return locationName;
    }

    public List<String> getZoneName() {
        return zoneName;
    }
}
