/*
 * Plain holder for the contact screen's address text and its coordinates.
 */
package com.kt.rradio.model;

/**
 * The office address (HTML) and its map position.
 */
public class ContactItem {
    String addressContact;
    /**
     * lat and lon stay 0.0 until set, which reads as a real position rather than a missing one.
     */
    double lat, lon;

    public String getAddressContact() {
        return addressContact;
    }

    public void setAddressContact(String addressContact) {
        this.addressContact = addressContact;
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
}
