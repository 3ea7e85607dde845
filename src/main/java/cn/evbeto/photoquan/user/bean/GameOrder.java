/*
 * Holds one game order, its id, code, user name, description, fee, counts, images, title and a
 * State. The state drives both the text from obtainStatic and the buttons that
 * GameOrderListAdapter shows for the order. The class implements Serializable, and its fields are
 * strings, primitives and an enum, all of which Java serialization can write.
 */
package cn.evbeto.photoquan.user.bean;

import java.io.Serializable;

public class GameOrder implements Serializable {

    /**
     * created_at is kept as text and shown as it is, unlike Album, whose creation time is a number
     * of seconds.
     */
    private String uuid, scode, user_name, description, created_at;
    private float total_fee;
    private int comments_count, votes_count;
    /**
     * real_image is separate from image, which is the URL the list row loads.
     */
    private String real_image;

    private String title;
    /**
     * Null until setState is called; obtainStatic and the adapter's switch both throw
     * NullPointerException on a null state.
     */
    private State state;
    private String image;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public State getState() {
        return state;
    }

    public String getImage() {
        return image;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public void setVotes_count(int votes_count) {
        this.votes_count = votes_count;
    }

    public void setReal_image(String real_image) {
        this.real_image = real_image;
    }

    public String getScode() {
        return scode;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getDescription() {
        return description;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public int getComments_count() {
        return comments_count;
    }

    public int getVotes_count() {
        return votes_count;
    }

    public String getReal_image() {
        return real_image;
    }

    /**
     * The constant names are used as case labels in obtainStatic and in GameOrderListAdapter. A
     * new constant would make obtainStatic return null and leave the row's buttons as the recycled
     * row had them.
     */
    public enum State {
        invalid,        // 失效
        quit,           // 放弃
        create,
        payment,        // 已付款
        win,            // 被选中
        real_photo_upload,  // 原图已上传
        real_photo_pass,
        real_photo_failed
    }

    /**
     * Maps the state to its display label through the switch; all eight constants have a case, so
     * the result is non-null whenever a state is set.
     */
    public String obtainStatic(){
        String value = null;
        switch (state) {
            case invalid:   // 失效
                value = "审核失败";
                break;
            case quit:
                value = "放弃";
                break;
            case create:
                value = "未付款";
                break;
            case payment:
                value = "已付款";
                break;
            case win:
                value = "被选中";
                break;
            case real_photo_upload:
                value = "已上传原图";
                break;
            case real_photo_pass:
                value = "原图审核成功";
                break;
            case real_photo_failed:
                value = "原图审核失败";
                break;
        }
        return value;
    }
}
