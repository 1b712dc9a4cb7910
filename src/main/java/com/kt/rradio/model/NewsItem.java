/*
 * Summary row for one news entry: ids, topic, creation date, a short detail and an image string,
 * each with a getter and setter.
 */
package com.kt.rradio.model;

public class NewsItem {
   /**
    * Fields are public as well as having accessors, so code may write them directly and bypass the
    * setters; both routes change the same value.
    */
   public int newsID, categoryID;
   public String newsTopic, newsDateCreate,newsShortDetail,newsImage;

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public int getNewsID() {
        return newsID;
    }

    public void setNewsID(int newsID) {
        this.newsID = newsID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getNewsShortDetail() {
        return newsShortDetail;
    }

    public void setNewsShortDetail(String newsShortDetail) {
        this.newsShortDetail = newsShortDetail;
    }

    public String getNewsTopic() {
        return newsTopic;
    }

    public void setNewsTopic(String newsTopic) {
        this.newsTopic = newsTopic;
    }


    public String getNewsDateCreate() {
        return newsDateCreate;
    }

    public void setNewsDateCreate(String newsDateCreate) {
        this.newsDateCreate = newsDateCreate;
    }
}
