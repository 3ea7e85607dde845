package cn.evbeto.photoquan.news.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

/**
 * Response envelope whose data holds only the favorites count.
 */
public class FavoritePojo extends Wrapper<Favorite> {
    /**
     * msg : string
     * code : 0
     * data : {"favorites":0}
     */

}
