/*
 * Holds one body block. type decides which of url or content matters, and nothing here checks that
 * type is one of the two values or that the matching field is set.
 */
package cn.evbeto.photoquan.news.bean;

/**
 * One block of an article's body: type "image" shows url, type "text" shows content.
 */
public class ContentEntity {

    private String type;
    private String url;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
