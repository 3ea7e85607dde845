/*
 * Lets the user change their display name. initData fills the field with the current user's name.
 * On commit, verifyData checks the text, then complete shows the wait dialog and sends the text
 * through UserMode.updateAttr under the name key. A success returns the new name to the caller,
 * updates the current user info and closes the screen. A login demand opens LoginActivity for a
 * result, and onActivityResult resubmits once login returns RESULT_OK. The success, failure and
 * login paths each dismiss the wait dialog.
 */
package cn.evbeto.photoquan.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.DialogUtil;
import cn.gartelix.util.utils.RequestCodeUtil;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

public class EditNickNameActivity extends Activity implements View.OnClickListener, ResponseHandler.OnNeedLoginListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener
{
	private static final String		TAG				= EditNickNameActivity.class.getName();
	/** 用户昵称的标识符 */
	private static final String		TAG_NAME		= "name";
	/** 返回按钮 */
	private ImageButton				ibtnBack;
	/** 完成按钮 */
	private Button					ibtnCommit		= null;
	/** 内容 */
	private EditText				etContent		= null;
	/** 等待对话框 */
	private Dialog					waitForDialog	= null;
	
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_edit_singline_text);
		
		initComponent();
		initData();
		
		// The dialog is built once here and reused for every submission, including the resubmit
		// after login.
		waitForDialog = DialogUtil.createProgressDialog(this);
	}
	
	/**
	 * 初始化控件函数
	 * 
	 */
	private void initComponent ()
	{
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		ibtnCommit = (Button) findViewById(R.id.btn_commit);
		etContent = (EditText) findViewById(R.id.et_content);
		
		ibtnBack.setOnClickListener(this);
		// 完成按钮
		ibtnCommit.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 * 
	 */
	private void initData ()
	{
		etContent.setText(UserMode.getCurrentUserInfo(this).getName());
		etContent.setHint("请输入名字");

	}
	
	@Override
	public void onClick (View v)
	{
		switch(v.getId()){
		case R.id.ibtn_back:
			// 返回
			finish();
			break;
		case R.id.btn_commit:
			// 提交
			if (verifyData())
			{
				complete();
			}
			break;
		}
		
	}
	
	@Override
	public void finish ()
	{
		// Hides the soft keyboard before closing, but only when a view has focus, since the window
		// token comes from that view.
		if (getCurrentFocus() != null)
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		super.finish();
	}
	
	/**
	 * 完成动作函数
	 * 
	 */
	private void complete ()
	{
		waitForDialog.show();
		ResponseHandler handler = new ResponseHandler(TAG_NAME);
		handler.setOnNeedLoginListener(this);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		// The field is sent under the key name, the same string used as the request tag and as the
		// result extra.
		UserMode.updateAttr(this, handler, TAG_NAME, etContent.getText().toString());
	}
	
	/**
	 * 验证数据
	 */
	private boolean verifyData ()
	{
		// Only an exactly empty field is refused; a name made only of spaces passes.
		if (etContent.getText().toString().equals(""))
		{
			ToastUtil.showTips(this, R.mipmap.tips_warning, this.getString(R.string.please_input_content));
			return false;
		}
		return true;
	}

	@Override
	public void onNeedLogin (String tag)
	{
		closeWaitForDialog();
		// Opened for a result so onActivityResult can resubmit. Both places derive the request
		// code from LoginActivity.class, so obtainRequestCode must return the same value each
		// time.
		startActivityForResult(new Intent(this, LoginActivity.class), RequestCodeUtil.getInstance().obtainRequestCode(LoginActivity.class));
	}

	@Override
	public void onSucceed (String tag, boolean isCache, Object data)
	{
		etContent.getText();
		Intent i=getIntent();
		// etContent.getText() is an Editable, so the extra is stored as a CharSequence and the
		// caller must read it with getCharSequenceExtra.
		i.putExtra(TAG_NAME,etContent.getText());
		// The result is set before finish so the caller receives it.
		setResult(RESULT_OK, i);
		// Copies the new name into the current user info held by UserMode.
		UserMode.getCurrentUserInfo(getApplicationContext()).setName(etContent.getText().toString());
		finish();
		closeWaitForDialog();
	}
	
	private void closeWaitForDialog ()
	{
		if (waitForDialog != null && waitForDialog.isShowing())
		{
			waitForDialog.dismiss();
		}
	}
	
	@Override
	public void onFailed (String tag, ResponseHandler.FailedStatus status, int resultCode, String msg)
	{
		// A server message takes priority; otherwise only data and network errors get a toast.
		if (msg == null)
		{
			switch(status){
			case DATA_ERROR:
				ToastUtil.show(getApplicationContext(), R.string.tip_data_error);
				break;
			case NETWORK_ERROR:
				ToastUtil.show(getApplicationContext(), R.string.servererrortips);
				break;
			}
		}
		else
		{
			ToastUtil.show(getApplicationContext(), msg);

		}
		closeWaitForDialog();
	}
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Any other request code, or a cancelled login, leaves the name unsent.
		if (requestCode == RequestCodeUtil.getInstance().obtainRequestCode(LoginActivity.class) && resultCode == Activity.RESULT_OK)
		{
			// 登录成功后重新提交
			complete();
		}
	}
}
