/*
 * Plain holder for one about-us group, filled through setters. The description list is stored as
 * given and not copied, so later changes to that list show through getDescrip. All the strings
 * stay null until they are set.
 */
package com.kt.rradio.model;

import java.util.ArrayList;

/**
 * One about-us entry: a group title with its icon, its description rows and an optional video.
 */
public class AboutItem {
    String gName, icon, videoUrl, videoPoster;
    ArrayList<String> descrip;
    /**
     * thumb can only be set, since there is no getter for it; it stays 0 until setThumb is called.
     */
    int thumb;

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public ArrayList<String> getDescrip() {
        return descrip;
    }

    public void setDescrip(ArrayList<String> descrip) {
        this.descrip = descrip;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPoster() {
        return videoPoster;
    }

    public void setVideoPoster(String videoPoster) {
        this.videoPoster = videoPoster;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }
}
