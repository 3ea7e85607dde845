package cn.evbeto.photoquan.user.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

import java.util.ArrayList;

/**
 * 赛事的订单.
 */
public class GameOrdersPojo extends Wrapper<ArrayList<GameOrder>> {

}
