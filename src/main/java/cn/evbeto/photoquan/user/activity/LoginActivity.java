/*
 * Signs the user in with phone and password and reports success to whoever started the screen.
 * onClick routes the close, register, login and forgot-password buttons, and login hands both
 * fields to UserMode.login. On failure the hint label shows the server message, text looked up
 * from the result code, or a network error. On success the keyboard is hidden, the user info is
 * saved and the screen finishes with RESULT_OK, which EditNickNameActivity uses to resubmit.
 */
package cn.evbeto.photoquan.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.bean.UserInfo;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.gartelix.util.utils.ResourcesUtils;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

/**
 * 用户登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener
{
	private final String TAG_LOGIN = "login";
	private TextView tv_hint;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_login);
	  tv_hint=(TextView) findViewById(R.id.tv_tips);
	 }
	
	
	
	
	@Override
	public void onClick (View v)
	{
		switch(v.getId()){
		case R.id.ibtn_close:
			onBackPressed();
			break;			
		case R.id.btn_register:
			Intent i=new Intent(getApplicationContext(),RegisterActivity.class);
			startActivity(i);
			break;			
		case R.id.btn_login:
			// Both fields are read at click time and sent exactly as typed, with no empty check
			// here.
			login(((EditText) findViewById((R.id.et_phone))).getText().toString(),((EditText) findViewById((R.id.et_pass))).getText().toString());
			break;
		case R.id.forgot:
			//忘记密码
			startActivity(new Intent(getApplicationContext(),ResetPassActivity.class));
			break;
		}
	}
	private void login(String phone,String pass){
		ResponseHandler loginHandler=new ResponseHandler(TAG_LOGIN);
		loginHandler.setOnFailedListener(this);
		loginHandler.setOnSucceedListener(this);
		UserMode.login(phone, pass, loginHandler);
	}

	private void setHint(String str){
		// A null message falls back to the login failed text.
		if(str==null)
			str="登录失败";
		tv_hint.setText(str);
		tv_hint.setVisibility(View.VISIBLE);
	}
	@Override
	public void onFailed (String tag, ResponseHandler.FailedStatus status, int resultCode, String msg)
	{
		// Hidden first so that a status other than the two below leaves no stale hint showing.
		tv_hint.setVisibility(View.INVISIBLE);
		if (msg == null)
		{
			switch(status){
			case DATA_ERROR:
				// The result code is passed to ResourcesUtils as a string for the hint text, e.g.
				// 1001 becomes "1001".
				setHint(ResourcesUtils.getString(getApplicationContext(), resultCode+""));
				break;
			case NETWORK_ERROR:
				setHint(getString(R.string.servererrortips));
				break;
			}
		}
		else
		{
			setHint(msg);
		}
	}
	
	
	@Override
	public void onSucceed (String tag, boolean isCache, Object data)
	{
		tv_hint.setText("");
		if (TAG_LOGIN.equals(tag))
		{
			hideSoftKeyboard();
			// Returning the launching intent with RESULT_OK lets callers that used
			// startActivityForResult continue. Callers that used startActivity receive no result.
			setResult(RESULT_OK, getIntent());
			// The reply data is cast to UserInfo and saved before the screen closes.
			UserMode.save(getApplicationContext(), (UserInfo) data);
			finish();
		}
		
	}
	
	
	private void hideSoftKeyboard ()
	{
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
