/*
 * Holds one game entry with plain getters and setters and no checks.
 */
package cn.evbeto.photoquan.photo.bean;

/**
 * One entry of a game: its photo, author, votes and comments; voted tells whether the current
 * user has voted for it.
 */
public class GameInfo {

    private String uuid;
    private String title;
    private String image;
    private String author;
    /**
     * votes_count and voted are set independently, so nothing here keeps the count in step when
     * the flag changes; the same holds for comments_count.
     */
    private int votes_count;
    private String desc;
    private int comments_count;
    private boolean voted;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The accessor names keep the underscores of the fields (getVotes_count, getComments_count),
     * so renaming a field means renaming its accessors too.
     */
    public int getVotes_count() {
        return votes_count;
    }

    public void setVotes_count(int votes_count) {
        this.votes_count = votes_count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }
}
