/*
 * Feeds raw replies and a network error through ResponseListener and records, in call order, which
 * handler listener each one reaches. Code 10000 with matching data reaches the success listener.
 * Code -10101 reaches the need-login listener when one is set, and otherwise fails like any other
 * code. Data of the wrong shape or non-JSON text fails with code 0 and no message, and a Volley
 * error fails as NETWORK_ERROR.
 */
package cn.gartelix.volley.models.response.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NoConnectionError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.evbeto.photoquan.news.bean.Favorite;
import cn.evbeto.photoquan.news.bean.FavoritePojo;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

@RunWith(RobolectricTestRunner.class)
public class ResponseListenerTest {
    private final List<String> outcomes = new ArrayList<>();

    /**
     * Each call builds a fresh handler that parses into FavoritePojo, with every listener
     * appending to the shared outcomes list.
     */
    private ResponseListener<Favorite> listener(boolean handlesLogin) {
        ResponseHandler handler = new ResponseHandler("t");
        handler.setOnSucceedListener((tag, isCache, data) -> outcomes.add("ok " + ((Favorite) data).isFavorite() + " " + ((Favorite) data).getFavorites()));
        handler.setOnFailedListener((tag, status, code, msg) -> outcomes.add(status + " " + code + " " + msg));
        if (handlesLogin) {
            handler.setOnNeedLoginListener(tag -> outcomes.add("login"));
        }
        return new ResponseListener<>(handler, ResolveJsonHelper.resolveJson2POJO(FavoritePojo.class));
    }

    @Test
    public void repliesReachTheirListeners() {
        // The unknown field other is ignored, giving "ok true 3".
        listener(true).onResponse("{\"code\":10000,\"msg\":\"成功\",\"data\":{\"favorite\":true,\"favorites\":3,\"other\":1}}");
        listener(true).onResponse("{\"code\":-10101,\"msg\":\"请先登录\",\"data\":null}");
        listener(false).onResponse("{\"code\":-10101,\"msg\":\"请先登录\",\"data\":null}");
        listener(true).onResponse("{\"code\":40001,\"msg\":\"文章不存在\",\"data\":\"a9\"}");
        listener(true).onResponse("{\"code\":10000,\"msg\":\"成功\",\"data\":[1]}");
        listener(true).onResponse("<html>");
        listener(true).onErrorResponse(new NoConnectionError());
        // Drains the main looper so that callbacks posted there run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok true 3", "login", "DATA_ERROR -10101 请先登录", "DATA_ERROR 40001 文章不存在",
                "DATA_ERROR 0 null", "DATA_ERROR 0 null", "NETWORK_ERROR 0 null"), outcomes);
    }
}
