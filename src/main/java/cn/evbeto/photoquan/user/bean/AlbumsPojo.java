package cn.evbeto.photoquan.user.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

import java.util.ArrayList;

/**
 * 相册列表.
 *
 */
public class AlbumsPojo  extends Wrapper<ArrayList<Album>> {

}
