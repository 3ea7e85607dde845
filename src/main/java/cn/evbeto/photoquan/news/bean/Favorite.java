/*
 * Holds the two values of the toggle reply. They default to false and 0 until set, and nothing
 * ties the flag to the count.
 */
package cn.evbeto.photoquan.news.bean;

/**
 * Reply of the favorite toggle: whether the article is now a favorite, and its favorite count.
 */
public class Favorite {

    private boolean favorite;
    private int favorites;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }
}
