/*
 * Holds one comment on an article: the image, nickname, time, text, up count and has_up flag, plus
 * its uuid. Fields are only filled through the setters and read back through the getters;
 * underscore names keep the keys of the sample data below.
 */
package cn.evbeto.photoquan.news.bean;

public class CommentsEntity {
    /**
     * image : string
     * nickname : string
     * time : string
     * content : string
     * ups : 0
     * has_up : false
     * uuid : asdf
     */
    private String uuid;
    private String image;
    private String nickname;
    private String time;
    private String content;
    /**
     * The primitives read 0 and false until their setters run, never null.
     */
    private int ups;
    private boolean has_up;

    public void setImage(String image) {
        this.image = image;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUps(int ups) {
        this.ups = ups;
    }

    public void setHas_up(boolean has_up) {
        this.has_up = has_up;
    }

    public String getImage() {
        return image;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getUps() {
        return ups;
    }

    public boolean isHas_up() {
        return has_up;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
