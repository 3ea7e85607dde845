/*
 * Holds a user's profile: id, logo, name, token, gender code and two photo counts, each set and
 * read through plain accessors. The gender field is meant to hold one of the MALE or FEMALE codes.
 */
package cn.evbeto.photoquan.user.bean;

/**
 * 用户个人信息
 */
public class UserInfo {

    /**
     * Single-letter gender codes for comparing against getGender; setGender does not check them,
     * so any string can be stored.
     */
    public final static String MALE = "m";
    public final static String FEMALE = "f";


    /**
     * String fields stay null until their setters run.
     */
    private String uuid, logo, name, token,gender;
    /**
     * The counts default to 0 when never set, so a missing value cannot be told apart from a real
     * zero.
     */
    private int game_photo_count, album_photo_count;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGame_photo_count(int game_photo_count) {
        this.game_photo_count = game_photo_count;
    }

    public void setAlbum_photo_count(int album_photo_count) {
        this.album_photo_count = album_photo_count;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getGame_photo_count() {
        return game_photo_count;
    }

    public int getAlbum_photo_count() {
        return album_photo_count;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
