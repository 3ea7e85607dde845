/*
 * Holds a uuid, title and image string for an exhibition or a banner game. One shape serves both
 * uses, so the code reading it must know which one it has.
 */
package cn.evbeto.photoquan.photo.bean;

/**
 * One exhibition in the photo list, or one game in its banner.
 */
public class PhotoEntity {

    private String uuid;
    private String title;
    private String image;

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
}
