package com.eldevan.oldiesbutgoldies.model;

/**
 * One row of the adapters: a title (content type 0) or, built with no arguments, an ad row
 * (content type 1) whose empty title lets filter() read it.
 */
public class Movie {

    private String title = "";
    private String identifier;
    private String thumbnailUrl;
    private String videoUrl;
    private int contentType = 1;

    public Movie() {
    }

    public Movie(String title, String identifier) {
        this.title = title;
        this.identifier = identifier;
        this.contentType = 0;
    }

    public String getTitle() {
        return title;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getContentType() {
        return contentType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
