package cn.evbeto.photoquan.user.bean;

import cn.evbeto.photoquan.user.activity.PhotosEntity;
import cn.gartelix.volley.models.pojo.Wrapper;

import java.util.ArrayList;

/**
 * 图片集合
 * 赛事的图片
 * 相册的图片
 *
 */
public class AlbumPojo  extends Wrapper<ArrayList<PhotosEntity>> {

}
