/*
 * Runs the password-reset screen on the sign-up layout, retitling it and re-hinting the password
 * field for a new password. It drives the same flow as sign-up. A code request disables the
 * get-code button and, on success, starts a one-second Timer countdown whose ticks post label and
 * enabled-state updates to a main-thread Handler. Submitting phone, new password and code calls
 * the reset request. Both requests share one onSucceed/onFailed pair keyed by tag, and a
 * successful reset returns RESULT_OK and finishes.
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

public class ResetPassActivity extends Activity implements View.OnClickListener,
        ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener {

    /**
     * Compared with equals in onSucceed, so the exact string, including its trailing space, must
     * match the one given to the reset handler.
     */
    private final String TAG_RESETPASS = "resetpass ";
    private final String TAG_RECODE = "recode";
    private TextView tv_hint;
    private int waitTime = 60;// 获取验证码等待时间默认为60秒
    /**
     * Set on the timer thread each tick and read in the same tick to decide whether the countdown
     * ends.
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
        // The type checks guard the casts, so the shared layout keeps working if either view is
        // not of the expected type.
        if (findViewById(R.id.tv_title) instanceof TextView) {
            ((TextView)findViewById(R.id.tv_title)).setText("重置密码");
        }
        if (findViewById(R.id.et_pass) instanceof EditText) {
            ((EditText)findViewById(R.id.et_pass)).setHint("请输入新密码");
        }
    }

    @Override
    public void onClick(View v) {
        // Field values are read when clicked and sent without checks, so blank fields become empty
        // strings.
        switch (v.getId()) {
            case R.id.ibtn_close:
                onBackPressed();
                break;
            case R.id.btn_get_code:
                resend(((EditText) findViewById(R.id.et_phone)).getText().toString());
                break;
            case R.id.btn_finish:
                resetPass(((EditText) findViewById(R.id.et_phone)).getText().toString(),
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

    /**
     * Sends the new password in the same slot that sign-up uses for its password.
     */
    private void resetPass(String phone, String pass, String code) {
        ResponseHandler resetHandler = new ResponseHandler(TAG_RESETPASS);
        resetHandler.setOnFailedListener(this);
        resetHandler.setOnSucceedListener(this);
        UserMode.resetPass(phone, pass, code, resetHandler);
    }

    /**
     * Starting from 60, ticks show 59 down to 1 one second apart. The tick that reaches 0 shows
     * the re-send label, resets waitTime to 60 for the next request, cancels the timer and enables
     * the button.
     */
    private void countDown() {
        final Timer timer = this.timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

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
                // Posted on every tick so the button is disabled throughout the count and enabled
                // only on the last tick.
                Message msg = new Message();
                msg.obj = isCanSend;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * Built on the main thread with the activity, so the timer thread's updates are applied on the
     * main thread. Code 0 carries label text and code 2 carries the enabled flag.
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

    private void setHint(String str) {
        // Null, for example from a failed resource lookup, shows the fixed reset-failed text.
        tv_hint.setText(str == null ? "密码重置失败" : str);
        tv_hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status, int resultCode, String msg) {

        // Hidden first, so a null message with an unhandled status leaves the hint hidden.
        tv_hint.setVisibility(View.INVISIBLE);
        // A failed code request can be retried at once; a failed submit leaves the countdown alone.
        if (TAG_RECODE.equals(tag)) {
            findViewById(R.id.btn_get_code).setEnabled(true);
        }
        if (msg == null) {
            switch (status) {
                case DATA_ERROR:
                    // The result code is turned into text as a resource key, so 2003 is looked up
                    // as "2003".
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
        // Clears only the text; the hint's visibility stays as before.
        tv_hint.setText("");
        if (TAG_RECODE.equals(tag)) {
            countDown();
            ToastUtil.show(getApplicationContext(), getString(R.string.verification_code_sent_successfully));
        } else if (TAG_RESETPASS.equals(tag)) {
            hideSoftKeyboard();
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from posting button updates once the screen is destroyed.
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
