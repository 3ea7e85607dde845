package cn.evbeto.photoquan.user.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

/**
 * 用户个人信息.
 */
public class UserInfoPojo extends Wrapper<UserInfo> {

}
