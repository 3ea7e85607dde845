/*
 * Plain holder for one photo set's share data, its photo entries and a comments count kept as
 * text. The setters store the given references as they are and the getters return them, with no
 * checks or copies.
 */
package cn.evbeto.photoquan.photo.bean;

import cn.evbeto.photoquan.bean.ShareEntity;

import java.util.List;

public class PhotoInfo {

    private ShareEntity share;

    private List<PhotoesEntity> photos;
    private String comments_count;

    public void setShare(ShareEntity share) {
        this.share=share;
    }

    public void setPhotos(List<PhotoesEntity> photos) {
        this.photos = photos;
    }

    public ShareEntity getShare() {
        return share;
    }

    public List<PhotoesEntity> getPhotos() {
        return photos;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

}
