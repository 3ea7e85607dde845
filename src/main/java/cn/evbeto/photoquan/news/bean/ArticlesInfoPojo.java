/*
 * Binds ArticlesInfoEntity as the type parameter of Wrapper, so a parsed article-detail reply
 * carries one article as its payload.
 */
package cn.evbeto.photoquan.news.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

public class ArticlesInfoPojo extends Wrapper<ArticlesInfoEntity> {
    /**
     * msg : string
     * code : 0
     * data : {"title":"string","time":"string","author":"string","favorites":0,"has_favorite":false,"share":{"title":"string","content":"string","logo":"string","url":"string"},"content":[{"type":"string","path":"string","author":"string","copyright":"string","layout":0}],"comments":[{"image":"string","nickname":"string","time":"string","content":"string","ups":0,"has_up":false,"uuid":"asdf"}],"uuid":"asdf"}
     */

}
