/*
 * Binds the library's Wrapper type to a list of CommentsEntity items.
 */
package cn.evbeto.photoquan.photo.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

import java.util.ArrayList;

public class CommentsPojo extends Wrapper<ArrayList<CommentsEntity>> {
}
