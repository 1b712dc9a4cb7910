/*
 * Plain data holder for one station as a live item: id, name, share link, views, web, schedule,
 * channel, player, poster, a GEO_ID number and a list of ScheduleItem entries. Each field has a
 * getter and setter that read or store it directly, with no checks or conversions.
 */
package com.kt.rradio.model;

import java.util.ArrayList;

public class Live1Item {
    int stationID;
    String stationName;
    String shareLink;
    String stationViews,stationWeb;
    String stationSchedule;
    String stationChannel;
    String stationPlayer;
    /**
     * Kept under its upper-case name, and the accessors getGEO_ID and setGEO_ID keep that
     * spelling.
     */
    int GEO_ID;
    String stationPoster;
    /**
     * Stays null until setItem is called; setItem stores the given list itself, not a copy, so
     * later changes to that list show through getItem.
     */
    ArrayList<ScheduleItem> Item;

    public int getGEO_ID() {
        return GEO_ID;
    }

    public void setGEO_ID(int GEO_ID) {
        this.GEO_ID = GEO_ID;
    }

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


    public String getStationViews() {
        return stationViews;
    }

    public void setStationViews(String stationViews) {
        this.stationViews = stationViews;
    }

    public String getStationWeb() {
        return stationWeb;
    }

    public void setStationWeb(String stationWeb) {
        this.stationWeb = stationWeb;
    }

    public String getStationSchedule() {
        return stationSchedule;
    }

    public void setStationSchedule(String stationSchedule) {
        this.stationSchedule = stationSchedule;
    }

    public String getStationChannel() {
        return stationChannel;
    }

    public void setStationChannel(String stationChannel) {
        this.stationChannel = stationChannel;
    }

    public String getStationPlayer() {
        return stationPlayer;
    }

    public void setStationPlayer(String stationPlayer) {
        this.stationPlayer = stationPlayer;
    }

    public ArrayList<ScheduleItem> getItem() {
        return Item;
    }

    public void setItem(ArrayList<ScheduleItem> item) {
        Item = item;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getStationPoster() {
        return stationPoster;
    }

    public void setStationPoster(String stationPoster) {
        this.stationPoster = stationPoster;
    }
}
