/*
 * Holds one album: its id, its creation time in seconds and its photos. AlbumListAdapter reads the
 * time to show day and month and reads the list for its first three thumbnails.
 */
package cn.evbeto.photoquan.user.bean;

import cn.evbeto.photoquan.user.activity.PhotosEntity;

import java.util.List;

/**
 * "album" => [
 *   "uuid"          => ...,
 *   "created_at"    => timestamp in seconds,
 *   "photos"        => [
 *     [
 *       "uuid" => ...,
 *       "image"=> ...
 *     ],
 *     ...
 *   ]
 * ]
 */
public class Album {

    private String uuid;
    private long created_at;
    /**
     * Null until setPhotos is called; AlbumListAdapter calls size on it for every row.
     */
    private List<PhotosEntity> photos;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setPhotos(List<PhotosEntity> photos) {
        this.photos = photos;
    }

    public String getUuid() {
        return uuid;
    }

    public long getCreated_at() {
        return created_at;
    }

    public List<PhotosEntity> getPhotos() {
        return photos;
    }
}
