/*
 * Holds one tag's ID and name, both as strings, through plain getters and setters with no checks.
 */
package com.kt.rradio.model;

public class TagItem {
    String tagsID, tagsName;

    public String getTagsID() {
        return tagsID;
    }

    public void setTagsID(String tagsID) {
        this.tagsID = tagsID;
    }

    public String getTagsName() {
        return tagsName;
    }

    public void setTagsName(String tagsName) {
        this.tagsName = tagsName;
    }
}
