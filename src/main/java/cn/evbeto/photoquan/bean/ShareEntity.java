/*
 * Carries what a share needs as four strings, each null until set.
 */
package cn.evbeto.photoquan.bean;

/**
 * Share data of an article or an exhibition (title, summary, image and page url).
 */
public class ShareEntity {

    private String title;
    private String summary;
    /**
     * image and url are stored as given; nothing here checks their form.
     */
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
