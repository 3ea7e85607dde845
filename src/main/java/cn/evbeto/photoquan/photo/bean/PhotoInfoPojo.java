/*
 * Binds the library's Wrapper type to a single PhotoInfo value.
 */
package cn.evbeto.photoquan.photo.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

public class PhotoInfoPojo extends Wrapper<PhotoInfo> {
}
