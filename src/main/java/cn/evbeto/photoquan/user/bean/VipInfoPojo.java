/*
 * Binds the shared Wrapper type to VipInfo as its payload.
 */
package cn.evbeto.photoquan.user.bean;

import cn.gartelix.volley.models.pojo.Wrapper;

public class VipInfoPojo extends Wrapper<VipInfo> {
}
