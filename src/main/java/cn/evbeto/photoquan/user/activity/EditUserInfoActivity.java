/*
 * Shows the profile editing layout and closes on the back button. The two fragments come from the
 * layout itself, so this class holds no state of its own.
 */
package cn.evbeto.photoquan.user.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.evbeto.photoquan.R;

/**
 * Edits the user's profile: the layout holds HeadPortraitFragment (the avatar) and
 * UserBasicInfoFragment (nickname and gender) under a back button. A FragmentActivity, so the
 * avatar fragment gets the results of the camera and album it starts.
 */
public class EditUserInfoActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        findViewById(R.id.ibtn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_back) {
            // finish returns to the screen that started this one without setting a result.
            finish();
        }
    }
}
