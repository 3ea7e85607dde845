/*
 * Binds ArticlesList as the Wrapper payload type for replies to news feed requests.
 */
package cn.evbeto.photoquan.news.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

public class ArticlesListPojo extends Wrapper<ArticlesList> {

    /**
     * msg : string
     * code : 0
     * data : {"banners":[{"logo":"string","title":"string","uuid":"asdf"}],"articles":[{"title":"string","author":"string","time":"string","logo":"string","type":"string","favorites":0,"uuid":"asf"}]}
     */

}
