/*
 * Holds one news-list article with plain getters and setters and no checks.
 */
package cn.evbeto.photoquan.news.bean;

import java.util.List;

/**
 * One article in the news list; images holds zero or more image urls (null gives a text-only row).
 */
public class ArticlesEntity {

    private String uuid;
    private String title;
    private String author;
    /**
     * The favorite and comment counts default to 0 when never set.
     */
    private int favorites;
    private int comments;
    private List<String> images;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show
     * through getImages.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }
}
