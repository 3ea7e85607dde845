/*
 * Holds one photo's image string and description, with plain getters and setters and no checks.
 */
package cn.evbeto.photoquan.photo.bean;

/**
 * One photo of an exhibition with its description.
 */
public class PhotoesEntity {

    private String image;
    private String desc;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
