/*
 * Collects free-text feedback and sends it through UserMode.sendFeedback. The commit button runs
 * verifyData, which rejects text that is empty after trimming. Then complet builds the handler and
 * sends the raw, untrimmed text. A success closes the screen, and a failure shows the server
 * message or a generic error toast. A login demand opens LoginActivity without resubmitting
 * afterwards.
 */
package cn.evbeto.photoquan.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

public class FeedbackActivity extends Activity implements View.OnClickListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener, ResponseHandler.OnNeedLoginListener
{
	private static final String	TAG					= FeedbackActivity.class.getName();
	
	/** 返回按钮 */
	private ImageButton				ibtnBack;
	/** 完成按钮 */
	private Button					ibtnCommit;
	/** 内容 */
	private EditText				etContent			= null;	
	/** 最大可输入长度 */
	private int						maxLength;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_edit_multiline_text);
		
		initComponent();
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initComponent ()
	{
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		ibtnCommit = (Button) findViewById(R.id.btn_commit);
		etContent = (EditText) findViewById(R.id.et_content);		
		
		//返回按钮
		ibtnBack.setOnClickListener(this);
		//完成按钮
		ibtnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick (View v)
	{
		switch(v.getId()){
		case R.id.ibtn_back:
			//返回
			finish();
			break;
		case R.id.btn_commit:
			//提交
			if (verifyData())
			{
				complet();
			}
			break;
		}
	}
		
	/** 提交反馈内容 */
	private void complet ()
	{
		//通过验证
		ResponseHandler handler = new ResponseHandler(null);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		handler.setOnNeedLoginListener(this);
		// Sends with the application context. The null tag on the handler does no harm here
		// because none of the callbacks check the tag.
		UserMode.sendFeedback(getApplicationContext(), etContent.getText().toString(),handler);
		
	}

	/**
	 * 验证数据
	 */
	private boolean verifyData ()
	{
		// Trimming means a field of only spaces or newlines is refused, e.g. three spaces show the
		// warning.
		if (TextUtils.isEmpty(etContent.getText().toString().trim()))
		{
			ToastUtil.showTips(getApplicationContext(), R.mipmap.tips_warning, this.getString(R.string.please_input_content));
			return false;
		}
		return true;
	}

	@Override
	public void onSucceed (String tag, boolean isCache, Object data)
	{
		finish();
		
	}
	
	@Override
	public void finish ()
	{
		// Hides the soft keyboard from the focused view before closing; with nothing focused there
		// is no window token to use.
		if (getCurrentFocus() != null)
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		super.finish();
	}
	
	@Override
	public void onFailed (String tag, ResponseHandler.FailedStatus status, int resultCode, String msg)
	{
		// Every failure without a message falls back to the server error text, whatever its
		// status.
		ToastUtil.show(getApplicationContext(), msg == null ? getString(R.string.servererrortips) : msg);
	}
	
	@Override
	public void onNeedLogin (String tag)
	{
		// Started without a result, so after logging in the user must press commit again.
		startActivity(new Intent(this, LoginActivity.class));
	}
}
