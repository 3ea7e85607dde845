/*
 * Carries one page of the news feed: banner entries and article rows, which NewsListFragment
 * splits to fill its banner and its list.
 */
package cn.evbeto.photoquan.news.bean;

import java.util.List;

public class ArticlesList {


    private List<BannersEntity> banners;
    private List<ArticlesEntity> articles;

    public void setBanners(List<BannersEntity> banners) {
        this.banners = banners;
    }

    public void setArticles(List<ArticlesEntity> articles) {
        this.articles = articles;
    }

    public List<BannersEntity> getBanners() {
        return banners;
    }

    public List<ArticlesEntity> getArticles() {
        return articles;
    }
}
