/*
 * Shows an about screen whose version label is the version string resource followed by the
 * installed version name from PackageUtil. onCreate must inflate the layout before initComponent
 * looks up the label, and initData needs that label already found.
 */
package cn.evbeto.photoquan.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.gartelix.util.utils.PackageUtil;

public class AboutActivity extends Activity implements View.OnClickListener
{
	private TextView tvVersion;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_about_us);
		
		initComponent();
		initData();
	}

	private void initComponent ()
	{
		tvVersion = (TextView) findViewById(R.id.tv_version);
	}

	private void initData ()
	{
		tvVersion.setText(getString(R.string.version) + PackageUtil.getApplicationVersionName(this));
	}

	@Override
	public void onClick (View v)
	{
		switch(v.getId()){
		// The back-button id closes the screen.
		case R.id.ibtn_back:
			//返回
			finish();
			break;
		}
		
	}
}
