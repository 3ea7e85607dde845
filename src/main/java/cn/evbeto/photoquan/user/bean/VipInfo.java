/*
 * Holds the single content string, null until set.
 */
package cn.evbeto.photoquan.user.bean;

/**
 * The VIP text shown by VipInfoActivity.
 */
public class VipInfo {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
