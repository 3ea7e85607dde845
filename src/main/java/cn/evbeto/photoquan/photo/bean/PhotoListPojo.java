/*
 * Binds the library's Wrapper type to one PhotoListEntity value.
 */
package cn.evbeto.photoquan.photo.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

public class PhotoListPojo extends Wrapper<PhotoListEntity> {


}
