/*
 * Shows a single game photo and its description in a ViewPager page, with a vote checkbox and a
 * comments button. refresh fetches the GameInfo for the "uuid" extra through PhotoMode. On
 * success, one PhotoInfoFragment page is added, and the buttons show the comment count and whether
 * the user has already voted. Voting posts through PhotoMode.vote and, on success, locks the
 * checkbox; the comments button opens PhotoCommentActivity for the same uuid.
 */
package cn.evbeto.photoquan.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.adapter.PhotoPagerTabAdapter;
import cn.evbeto.photoquan.photo.bean.GameInfo;
import cn.evbeto.photoquan.photo.fragment.PhotoInfoFragment;
import cn.evbeto.photoquan.photo.mode.PhotoMode;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

public class GamePhotoInfoActivity extends FragmentActivity implements View.OnClickListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener, ResponseHandler.OnNeedLoginListener {


    private static final String TAG_REFRESH = "refresh";
    private static final String TAG_UP = "up";
    /**
     * The intent extra key that callers must use to pass the photo uuid.
     */
    public static final String UUID = "uuid";
    private GameInfo info;


    private ViewPager pager;
    private PhotoPagerTabAdapter adapter;
    private CheckBox btn_vote;
    private Button btn_comment;
    private String uuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_photo_info);

        pager = (ViewPager) findViewById(R.id.gallery);
        adapter = new PhotoPagerTabAdapter(this, pager);
        btn_vote = (CheckBox) findViewById(R.id.btn_vote);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);
        btn_vote.setOnClickListener(this);
        // Read before refresh runs, because the request needs it.
        uuid = getIntent().getStringExtra(UUID);

        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_right:
                finish();
                break;
            case R.id.btn_vote:
                // btn_vote is a CheckBox, so the click itself toggles it before the vote is sent.
                vote(uuid);
                break;
            case R.id.btn_comment:
                showComments(uuid);
                break;
        }
    }

    protected void vote(String uuid) {
        ResponseHandler handler = new ResponseHandler(TAG_UP);
        handler.setOnSucceedListener(this);
        handler.setOnFailedListener(this);
        handler.setOnNeedLoginListener(this);
        PhotoMode.vote(getApplicationContext(),handler, uuid);
    }

    protected void showComments(String uuid) {
        Intent intent = new Intent(this, PhotoCommentActivity.class);
        intent.putExtra("uuid", uuid);
        // The uuid is sent together with the type value "GamePhoto".
        intent.putExtra("type", "GamePhoto");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void refresh() {
        // Only success and failure listeners are attached here, whereas vote also attaches the
        // need-login listener.
        ResponseHandler handler = new ResponseHandler(TAG_REFRESH);
        handler.setOnSucceedListener(this);
        handler.setOnFailedListener(this);
        PhotoMode.obtainGamePhotoInfo(getApplicationContext(),uuid, handler);
    }


    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status, int resultCode, String msg) {
        // A server message takes priority; otherwise only DATA_ERROR or NETWORK_ERROR shows a
        // toast.
        if (msg == null) {
            switch (status) {
                case DATA_ERROR:
                    ToastUtil.show(getApplicationContext(), R.string.tip_data_error);
                    break;
                case NETWORK_ERROR:
                    ToastUtil.show(getApplicationContext(), R.string.servererrortips);
                    break;
            }
        } else {
            ToastUtil.show(getApplicationContext(), msg);
        }
    }

    @Override
    public void onNeedLogin(String tag) {
        startActivity(new Intent(this, LoginActivity.class));

    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        // Both the detail load and a vote arrive here, and the tag tells them apart.
        if (tag.equals(TAG_REFRESH)) {
            info = (GameInfo) data;
            Bundle bundle = new Bundle();
            bundle.putString("url", info.getImage());
            bundle.putString("desc", info.getDesc());
            // refresh runs only from onCreate, so the pager ends up with a single page holding the
            // image URL and description.
            adapter.addItemInfo(256, "", PhotoInfoFragment.class, bundle);
            btn_comment.setText(info.getComments_count() + "跟帖");
            // Checked and disabled together when the user has already voted, so the checkbox
            // cannot be clicked to vote again.
            btn_vote.setChecked(info.isVoted());
            btn_vote.setEnabled(!info.isVoted());
        } else if (tag.equals(TAG_UP)) {
            // A successful vote locks the checkbox the same way an already-voted load does.
            btn_vote.setChecked(true);
            btn_vote.setEnabled(false);
        }
    }
}
