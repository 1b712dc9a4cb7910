package com.kt.rradio.model;

import java.util.ArrayList;

/**
 * One region and its stations. getItem returns the same list passed to setItem.
 */
public class RegionItem {
    int geoId;
    String geoName;
    ArrayList<StationItem> item;

    public void setGeoId(int geoId) {
        this.geoId = geoId;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public ArrayList<StationItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<StationItem> item) {
        this.item = item;
    }
}
