package cn.evbeto.photoquan.user.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

/**
 * 赛事订单的基本信息
 */
public class GameOrderPojo extends Wrapper<GameOrder> {

}
