/*
 * Runs the sign-up screen: the user enters a phone number, asks for a verification code, then
 * submits phone, password and code to register. The code request and the register request both
 * report to the same onSucceed/onFailed pair, which uses each handler's tag to tell them apart. A
 * successful code request starts a one-second Timer countdown. Each tick posts messages to a
 * main-thread Handler, which updates the get-code button's label and enabled state. A successful
 * registration returns RESULT_OK and closes the screen.
 */
package cn.evbeto.photoquan.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.gartelix.util.utils.ResourcesUtils;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends Activity implements View.OnClickListener,
        ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener {

    /**
     * The tags are the only thing telling the shared callbacks which request answered, so they
     * must stay distinct.
     */
    private final String TAG_REGISTER = "register";
    private final String TAG_RECODE = "recode";
    private TextView tv_hint;
    private int waitTime = 60;// 获取验证码等待时间默认为60秒
    /**
     * Written on the timer thread in each tick and read again in that same tick to decide whether
     * the countdown ends.
     */
    private boolean isCanSend;
    /**
     * The running countdown, cancelled when the screen is destroyed.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        tv_hint = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    public void onClick(View v) {
        // Field text is read at click time and passed on unchecked, so empty fields go to the
        // server as empty strings.
        switch (v.getId()) {
            case R.id.ibtn_close:
                onBackPressed();
                break;
            case R.id.btn_get_code:
                resend(((EditText) findViewById(R.id.et_phone)).getText().toString());
                break;
            case R.id.btn_finish:
                register(((EditText) findViewById(R.id.et_phone)).getText().toString(),
                        ((EditText) findViewById(R.id.et_pass)).getText().toString(),
                        ((EditText) findViewById(R.id.et_code)).getText().toString());
                break;
        }
    }

    private void resend(String phone) {
        // Off until the reply: a success starts the countdown, a failure turns it back on.
        findViewById(R.id.btn_get_code).setEnabled(false);
        ResponseHandler codeHandler = new ResponseHandler(TAG_RECODE);
        codeHandler.setOnFailedListener(this);
        codeHandler.setOnSucceedListener(this);
        UserMode.sendCaptcha(phone, codeHandler);
    }

    private void register(String phone, String pass, String code) {
        ResponseHandler regHandler = new ResponseHandler(TAG_REGISTER);
        regHandler.setOnFailedListener(this);
        regHandler.setOnSucceedListener(this);
        UserMode.register(phone, pass, code, regHandler);
    }

    /**
     * With waitTime at 60, the first tick runs at once and shows 59. Ticks follow a second apart
     * down to 1. The tick that reaches 0 restores the re-send label, resets waitTime to 60, stops
     * the timer and re-enables the button.
     */
    private void countDown() {

        final Timer timer = this.timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Pre-decrement means 60 becomes 59 on the first tick, so the label never shows
                // 60.
                if (--waitTime > 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = waitTime + getString(R.string.second);
                    handler.sendMessage(msg);
                    isCanSend = false;

                } else {
                    isCanSend = true;
                }
                if (isCanSend) {
                    waitTime = 60;
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = getString(R.string.get_re_verification_code);
                    handler.sendMessage(msg);
                    timer.cancel();
                }
                // Sent on every tick, so the button stays disabled while counting and is enabled
                // only on the final tick.
                Message msg = new Message();
                msg.obj = isCanSend;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * Created with the activity on the main thread, so the timer thread's messages are handled
     * there, where views may be changed. Code 0 carries label text and code 2 carries the enabled
     * flag.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ((TextView) findViewById(R.id.btn_get_code)).setText((String) msg.obj);
                    break;
                case 2:
                    findViewById(R.id.btn_get_code).setEnabled((Boolean) msg.obj);
                    break;
            }
        }
    };

    /**
     * A null text, such as a failed resource lookup, falls back to the generic registration-failed
     * string.
     */
    private void setHint(String str) {
        tv_hint.setText(str == null ? getString(R.string.registration_failed) : str);
        tv_hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status, int resultCode, String msg) {

        // Hidden first, so a null message with a status other than the two handled below leaves no
        // hint shown.
        tv_hint.setVisibility(View.INVISIBLE);
        // A failed code request can be retried at once; a failed submit leaves the countdown alone.
        if (TAG_RECODE.equals(tag)) {
            findViewById(R.id.btn_get_code).setEnabled(true);
        }
        if (msg == null) {
            switch (status) {
                case DATA_ERROR:
                    // The numeric result code is turned into text as a lookup key, so code 1001 is
                    // looked up as "1001".
                    setHint(ResourcesUtils.getString(getApplicationContext(), "" + resultCode));
                    break;
                case NETWORK_ERROR:
                    setHint(getString(R.string.servererrortips));
                    break;
            }
        } else {
            setHint(msg);
        }
    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        // Only the text is cleared; the hint's visibility is left as it was.
        tv_hint.setText("");
        if (TAG_RECODE.equals(tag)) {
            countDown();
            ToastUtil.show(getApplicationContext(), getString(R.string.verification_code_sent_successfully));
        } else if (TAG_REGISTER.equals(tag)) {
            hideSoftKeyboard();
            // The launching intent is returned unchanged with RESULT_OK.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks, which would otherwise keep posting button updates after the screen
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Attempts to hide the soft keyboard
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }
}
