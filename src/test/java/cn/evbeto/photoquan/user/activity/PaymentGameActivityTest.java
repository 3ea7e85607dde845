/*
 * Pays for the unpaid entry o6 through its entry screen, with PayTask's answer set per test. With
 * no answer set, the payment is reported as failed, the screen stays open and the server still
 * holds the entry in state create. With a resultStatus 9000 answer, the screen shows success and
 * finishes with RESULT_OK.
 */
package cn.evbeto.photoquan.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evbeto.photoquan.PictureEnv;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.photo.GameParticipateInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentGameActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Before
    public void setUp() {
        TestEnv.login(app);
    }

    @After
    public void tearDown() {
        // Clears the set answer so the next test starts with none.
        PayTask.setAnswerForTests(null);
    }

    /** The unpaid entry o6's "待付款" button, as the entry's screen starts the payment. */
    private PaymentGameActivity pay() {
        Intent intent = new Intent(app, GameParticipateInfoActivity.class).putExtra("uuid", "o6");
        GameParticipateInfoActivity info = Robolectric.buildActivity(GameParticipateInfoActivity.class, intent).setup().get();
        TextView button = info.findViewById(R.id.button4);
        // button4 shows 待付款 only once the entry has loaded, so the click below starts the payment.
        TestEnv.waitUntil("the entry", () -> button.getText().toString().equals("待付款"));
        button.performClick();
        // Built from the Intent that the entry screen started for a result, so it carries the same
        // extras as a real start.
        PaymentGameActivity pay = Robolectric.buildActivity(PaymentGameActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("￥10.00", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        // Choosing this option starts the payment; the answer arrives later, which is why the
        // tests wait for it.
        pay.findViewById(R.id.layout_zhifubao).performClick();
        return pay;
    }

    @Test
    public void unpaidAnswerShowsFailureAndTheOrderStaysUnpaid() throws Exception {
        PaymentGameActivity pay = pay();
        // The result is shown as a custom toast whose tips_msg view holds the text.
        TestEnv.waitUntil("the billing answer", () -> ShadowToast.showedCustomToast("支付失败", R.id.tips_msg));
        assertFalse(pay.isFinishing());
        // Queries the server directly to confirm the entry was not marked paid.
        assertEquals("create", PictureEnv.query(app, "my/game/show.json?uuid=o6").get("state").asText());
    }

    @Test
    public void status9000ClosesThePaymentAsPaid() {
        PayTask.setAnswerForTests("resultStatus={9000};memo={处理成功};result={partner=\"2088\"&success=\"true\"}");
        PaymentGameActivity pay = pay();
        TestEnv.waitUntil("the billing answer", pay::isFinishing);
        assertTrue(ShadowToast.showedCustomToast("支付成功", R.id.tips_msg));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}
