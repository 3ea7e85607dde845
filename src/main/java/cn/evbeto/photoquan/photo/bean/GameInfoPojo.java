/*
 * Binds the library's Wrapper type to a single GameInfo value.
 */
package cn.evbeto.photoquan.photo.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

public class GameInfoPojo extends Wrapper<GameInfo> {
}
