/*
 * Plain holder for one station: its id, name, address, coordinates and online flag. StationAdapter
 * shows only the name.
 */
package com.kt.rradio.model;

/**
 * One station of a region. online starts false and changes only through setOnline.
 */
public class StationItem {
    int stationID;
    String stationName, stationAddress;
    /**
     * Both coordinates stay 0.0 until set, which reads as a real position rather than a missing
     * one.
     */
    double lat, lon;
    /**
     * The explicit false is the same as Java's default for a boolean, and nothing inside this
     * class reads the flag.
     */
    boolean online = false;

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
