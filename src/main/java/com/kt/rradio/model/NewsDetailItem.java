/*
 * Data holder for the full view of one news article: ids, topic, body, creation date, three
 * attachment strings, a video URL and poster, a share link, and lists of GalleryItem and TagItem.
 * Every accessor reads or writes its field directly, with no validation.
 */
package com.kt.rradio.model;

import java.util.ArrayList;

public class NewsDetailItem {

    int newsID, categoryID;
    String newsTopic,newsDetail,newsDateCreate;
    /**
     * Three fixed attachment slots rather than a list; each is null until its setter is called.
     */
    String newsAttach1,newsAttach2,newsAttach3;
    String newsVideoUrl,newsVideoPoster;
    String newsSharelink;
    /**
     * Both lists are null until set; the setters keep the caller's list object, so adding to that
     * list after setting it changes what the item returns.
     */
    ArrayList<GalleryItem> galleryLIst;
    ArrayList<TagItem> tagItemList;


    public String getNewsSharelink() {
        return newsSharelink;
    }

    public void setNewsSharelink(String newsSharelink) {
        this.newsSharelink = newsSharelink;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getNewsID() {
        return newsID;
    }

    public void setNewsID(int newsID) {
        this.newsID = newsID;
    }

    public String getNewsTopic() {
        return newsTopic;
    }

    public void setNewsTopic(String newsTopic) {
        this.newsTopic = newsTopic;
    }

    public String getNewsDetail() {
        return newsDetail;
    }

    public void setNewsDetail(String newsDetail) {
        this.newsDetail = newsDetail;
    }


    public String getNewsDateCreate() {
        return newsDateCreate;
    }

    public void setNewsDateCreate(String newsDateCreate) {
        this.newsDateCreate = newsDateCreate;
    }

    public String getNewsAttach1() {
        return newsAttach1;
    }

    public void setNewsAttach1(String newsAttach1) {
        this.newsAttach1 = newsAttach1;
    }

    public String getNewsAttach2() {
        return newsAttach2;
    }

    public void setNewsAttach2(String newsAttach2) {
        this.newsAttach2 = newsAttach2;
    }

    public String getNewsAttach3() {
        return newsAttach3;
    }

    public void setNewsAttach3(String newsAttach3) {
        this.newsAttach3 = newsAttach3;
    }

    public String getNewsVideoUrl() {
        return newsVideoUrl;
    }

    public void setNewsVideoUrl(String newsVideoUrl) {
        this.newsVideoUrl = newsVideoUrl;
    }

    public String getNewsVideoPoster() {
        return newsVideoPoster;
    }

    public void setNewsVideoPoster(String newsVideoPoster) {
        this.newsVideoPoster = newsVideoPoster;
    }

    public ArrayList<TagItem> getTagItemList() {
        return tagItemList;
    }

    public void setTagItemList(ArrayList<TagItem> tagItemList) {
        this.tagItemList = tagItemList;
    }

    public ArrayList<GalleryItem> getGalleryLIst() {
        return galleryLIst;
    }

    /**
     * The accessor names keep the field's spelling galleryLIst, so callers must use it as written.
     */
    public void setGalleryLIst(ArrayList<GalleryItem> galleryLIst) {
        this.galleryLIst = galleryLIst;
    }
}
