/*
 * Pays for one game order through Alipay. onCreate reads the GameOrder that the caller passed
 * under its class's simple name, shows its price, and checks on a worker thread whether an Alipay
 * account exists. Tapping the Alipay row asks the server for payment data. On success, that string
 * goes to PayTask.pay on a new thread, and the SDK result returns through mHandler, where status
 * 9000 or 8000 sets RESULT_OK and finishes. onResume finishes with RESULT_OK when
 * WXPayEntryActivity.weixinPaySuccessed is set, and onActivityResult does so when a pay_result
 * extra reports success.
 */
package cn.evbeto.photoquan.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.bean.GameOrder;
import cn.evbeto.photoquan.user.mode.Result;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.FormatUtil;
import cn.evbeto.photoquan.view.SweetAlertDialog.SweetAlertDialog;
import cn.evbeto.photoquan.view.SweetAlertDialog.SweetAlertDialog.OnSweetClickListener;
import cn.evbeto.photoquan.wxapi.WXPayEntryActivity;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.volley.models.response.handler.ResponseHandler.FailedStatus;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnFailedListener;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnNeedLoginListener;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnSucceedListener;

import com.alipay.sdk.app.PayTask;

/**
 * 支付界面
 */
public class PaymentGameActivity extends Activity implements OnClickListener,OnSucceedListener, OnNeedLoginListener,OnFailedListener {

	/**
	 * The only request tag this page sends; onSucceed passes this tag's payload on to Alipay.
	 */
	private final static String TAG_PAY_ALIPAY = "alipay";

	/**
	 * The single pay mode; both onClick and pay switch on it.
	 */
	public enum PayMode {zhifubao}
	
	private GameOrder order;

	private PayMode payMode = PayMode.zhifubao;
	@Override
	public void onSucceed(String tag, boolean isCache, Object data) {
		// The payload is cast to String and handed straight to pay_zhifubao; responses with any
		// other tag are ignored.
		if(tag.equals(TAG_PAY_ALIPAY)){
			pay_zhifubao((String)data);
		}
	}

	@Override
	public void onNeedLogin(String tag) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_payment);
		// The extras must exist and hold the order under this key, because initView reads its
		// price right after.
		order = (GameOrder) getIntent().getExtras().get(GameOrder.class.getSimpleName());
		initView();
		initData();
	}

	public void payGame() {
		ResponseHandler handler = new ResponseHandler(TAG_PAY_ALIPAY);
		handler.setOnSucceedListener(this);
		handler.setOnNeedLoginListener(this);
		handler.setOnFailedListener(this);
		// Sends the order uuid, the current token and the fixed string GamePhoto; the reply
		// reaches onSucceed under TAG_PAY_ALIPAY.
		UserMode.payGame(order.getUuid(), UserMode.getCurrentUserInfo(this).getToken(), "GamePhoto", handler);
	}

	private void initData() {
		check_zhifubao();
	}

	private void initView() {
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		// The price is shown with a ￥ prefix and formatted by FormatUtil from the order's
		// total_fee.
		tv_price.setText("￥"+FormatUtil.obtainShopPriceFormat(order.getTotal_fee()));
	}

	/**
	 * Resume刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (WXPayEntryActivity.weixinPaySuccessed) {// 判断是否微信支付成功
			WXPayEntryActivity.weixinPaySuccessed = false; // 还原数据
			setResult(RESULT_OK, getIntent()); // 返回到主界面,并刷新数据
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.layout_zhifubao:
			// Selecting the Alipay row starts the server request immediately; there is no separate
			// confirm step.
			payMode = PayMode.zhifubao;
			payGame();
			break;
		default:
			break;
		}
	}

	private void pay(String payInfo) {
		switch (payMode) {
		case zhifubao:
			pay_zhifubao(payInfo);
			break;
		default:
			break;
		}
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created along with the activity, this Handler is bound to the main thread's looper, so
	 * results posted by the SDK threads are handled there before any view changes or finish.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw SDK string, and only its resultStatus is used. Both 9000
				// and 8000 return RESULT_OK and finish; any other status shows a failure tip and
				// leaves the page open to try again.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为"9000"则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showTips(PaymentGameActivity.this, R.mipmap.tips_smile, getString(R.string.pay_for_success));
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					// "8000" 代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showTips(PaymentGameActivity.this, R.mipmap.tips_smile, getString(R.string.pay_as_a_result_confirmed));
						setResult(RESULT_OK, getIntent());
						finish();
					} else {
						// 其他值判断为支付失败
						ToastUtil.showTips(PaymentGameActivity.this, R.mipmap.tips_smile, getString(R.string.pay_for_failure));
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Stores the account check result posted by check_zhifubao.
				canAppPay = (Boolean) msg.obj;
				Log.e("zhifubao,,,", "paymode = " + canAppPay);
				break;
			}
			default:
				break;
			}
		};
	};

	private boolean canAppPay;

	public void pay_zhifubao(final String payInfo) {

		// The SDK call runs on a new Thread, and its result string is posted to mHandler as
		// SDK_PAY_FLAG so the outcome is handled on the main thread.
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PaymentGameActivity.this);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public void check_zhifubao() {

		// Follows the same pattern as pay_zhifubao: checkAccountIfExist runs on a new Thread, and
		// its boolean is boxed into msg.obj and posted as SDK_CHECK_FLAG.
		final Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(PaymentGameActivity.this);
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when a result Intent is present, whose extras must contain pay_result.
		// Matching ignores case: success finishes with RESULT_OK, fail shows a dialog whose button
		// only dismisses it, and cancel does nothing.
		if(data != null){
			String str = data.getExtras().getString("pay_result");
			if(str.equalsIgnoreCase("success")){
				setResult(RESULT_OK, getIntent());
				finish();
			}else if(str.equalsIgnoreCase("fail")){
				String msg = getString(R.string.pay_for_failure);
				new SweetAlertDialog(this).setTitleText(msg).setConfirmText("")
				.setConfirmClickListener(new OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				}).showCancelButton(false).show();
			}else if(str.equalsIgnoreCase("cancel")){
				
			}
		}
	}
	@Override
	public void onFailed(String tag, FailedStatus status, int resultCode, String msg) {
		
	}
}
