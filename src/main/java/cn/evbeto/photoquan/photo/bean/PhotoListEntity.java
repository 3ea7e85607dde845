/*
 * Plain holder for two PhotoEntity lists, exhibitions and games. Each accessor stores or returns
 * the list reference as given, so a null list stays null.
 */
package cn.evbeto.photoquan.photo.bean;

import java.util.List;

public class PhotoListEntity {

    private List<PhotoEntity> exhibitions;

    private List<PhotoEntity> games;

    public void setExhibitions(List<PhotoEntity> exhibitions) {
        this.exhibitions = exhibitions;
    }

    public List<PhotoEntity> getExhibitions() {
        return exhibitions;
    }

    public List<PhotoEntity> getGames() {
        return games;
    }

    public void setGames(List<PhotoEntity> games) {
        this.games = games;
    }

}
