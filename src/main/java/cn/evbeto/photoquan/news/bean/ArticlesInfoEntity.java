/*
 * Holds the detail of one article: title, time and author, a favorite count and flag, share data,
 * its ordered content blocks and its comments, all plain fields set and read through accessors
 * with no other logic. Fields named with underscores keep the exact key names of the sample data
 * in the comment below.
 */
package cn.evbeto.photoquan.news.bean;

import cn.evbeto.photoquan.bean.ShareEntity;

import java.util.List;

public class ArticlesInfoEntity {

    /**
     * title : string
     * time : string
     * author : string
     * favorites : 0
     * has_favorite : false
     * share : {"title":"string","content":"string","logo":"string","url":"string"}
     * content : [{"type":"string","path":"string","author":"string","copyright":"string","layout":0}]
     * comments : [{"image":"string","nickname":"string","time":"string","content":"string","ups":0,"has_up":false,"uuid":"asdf"}]
     * uuid : asdf
     */
    private String uuid;
    private String title;
    private String time;
    private String author;
    /**
     * Primitive, so it reads 0 until setFavorites runs and can never be null.
     */
    private int favorites;
    private boolean has_favorite;
    /**
     * Null until set, so readers of getShare must allow for an article without share data.
     */
    private ShareEntity share;
    /**
     * Both lists are stored and returned as given rather than copied, so changes made through
     * getContent or getComments reach this object.
     */
    private List<ContentEntity> content;
    private List<CommentsEntity> comments;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public void setHas_favorite(boolean has_favorite) {
        this.has_favorite = has_favorite;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    public void setComments(List<CommentsEntity> comments) {
        this.comments = comments;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getAuthor() {
        return author;
    }

    public int getFavorites() {
        return favorites;
    }

    public boolean isHas_favorite() {
        return has_favorite;
    }

    public ShareEntity getShare() {
        return share;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    public List<CommentsEntity> getComments() {
        return comments;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
