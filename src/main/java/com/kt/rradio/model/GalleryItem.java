package com.kt.rradio.model;

/**
 * One gallery picture of a news item: its thumbnail link and its full-size link ("" when none).
 */
public class GalleryItem {
    int galleryID;
    String galleryTitle, galleryImage, galleryFull;

    public void setGalleryID(int galleryID) {
        this.galleryID = galleryID;
    }

    public void setGalleryTitle(String galleryTitle) {
        this.galleryTitle = galleryTitle;
    }

    public String getGalleryImage() {
        return galleryImage;
    }

    public void setGalleryImage(String galleryImage) {
        this.galleryImage = galleryImage;
    }

    public String getGalleryFull() {
        return galleryFull;
    }

    public void setGalleryFull(String galleryFull) {
        this.galleryFull = galleryFull;
    }
}
