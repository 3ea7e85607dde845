/*
 * Holds one album photo's uuid and image string, with plain getters and setters.
 */
package cn.evbeto.photoquan.user.activity;

/**
 * One photo of an album.
 */
public class PhotosEntity {

    private String uuid;
    private String image;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
