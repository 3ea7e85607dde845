/*
 * Holds one game from the games list. Being Serializable, it can travel whole in an Intent extra
 * or a Bundle. All its fields are Strings or the nested enum, which serialize, and a field of a
 * non-serializable type would break that.
 */
package cn.evbeto.photoquan.photo.bean;

import java.io.Serializable;

/**
 * One game in the games list. A game of category game takes part with a photo; a web one opens
 * its url as a web page.
 */
public class GameEntity implements Serializable {

    public enum Category {
        /**
         * The constants are lowercase, and Enum.valueOf matches names exactly, so "game" maps but
         * "Game" would not.
         */
        game, web
    }

    private String uuid;
    private String title;
    private String image;
    private String url;
    /**
     * Null until set, in which case the game is neither of the two categories.
     */
    private Category category;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
