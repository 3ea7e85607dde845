/*
 * Profile hub that shows the user's avatar and name and routes taps to profile editing, albums,
 * games, feedback, about and logout. onShow sets its state. When logged in, it shows the logout
 * row and fetches a fresh profile with the stored token, and success saves it and redraws from
 * local data. When logged out, it resets the header to a login prompt. Login-only actions go
 * through islogin, which starts LoginActivity for a result instead; a RESULT_OK for that request
 * code calls onShow again. Each onShow ends with a scale animation on the avatar.
 */
package cn.evbeto.photoquan.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.base.OnFragmentShowListener;
import cn.evbeto.photoquan.user.activity.AboutActivity;
import cn.evbeto.photoquan.user.activity.EditUserInfoActivity;
import cn.evbeto.photoquan.user.activity.FeedbackActivity;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.user.activity.MyAlbumActivity;
import cn.evbeto.photoquan.user.activity.MyGamesActivity;
import cn.evbeto.photoquan.user.bean.UserInfo;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.view.CircleImageView;
import cn.gartelix.util.utils.RequestCodeUtil;
import cn.gartelix.util.utils.SwitchAnimationUtil;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.commons.VolleyHelper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

/**
 * @Title cn.evbeto.photoquan.user.fragment UserManagementFragment
 * @Description 用户个人资料管理界面
 */
public class UserManagementFragment extends Fragment implements View.OnClickListener
        , ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener, OnFragmentShowListener {


    /**
     * Tag for the profile request; the callbacks do not branch on it.
     */
    private static final String TAG_GET_INFO = "get_info";
    /**
     * 类名
     */
    private static final String TAG = UserManagementFragment.class.getName();

    /**
     * 主布局
     */
    private View view = null;


    /**
     * 用户头像
     */
    private CircleImageView ivHeadPortrait = null;
    /**
     * 用户昵称
     */
    private TextView tvUserName = null;

    private LinearLayout llytHeader = null;


    private LinearLayout rlytCollection = null;
    private TextView tvCollection = null;
    private UserInfo bean;


    private LinearLayout ly_vip;
    private LinearLayout ly_about;
    private LinearLayout ly_feedback;
    private LinearLayout ly_logout;

    private SwitchAnimationUtil animatorutil;
    private TextView tv_vip_title;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, hence the lint suppression; the root's layout parameters are
        // not resolved against a container here.
        view = inflater.inflate(R.layout.fragment_user_management, null);
        // Order matters: registerListener dereferences the fields that initComponent assigns.
        initComponent();
        registerListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }


    /**
     * @Title initComponent
     * @Description 初始化界面组件
     * @Return void
     */
    private void initComponent() {
        ivHeadPortrait = (CircleImageView) view.findViewById(R.id.iv_head_portrait);
        // The default and error images are the same placeholder, so a loading avatar and a failed
        // one look alike.
        ivHeadPortrait.setDefaultImageResId(R.mipmap.bg_head_portrait);
        ivHeadPortrait.setErrorImageResId(R.mipmap.bg_head_portrait);
        tvUserName = (TextView) view.findViewById(R.id.tv_nick_name);
        // The name's click listener is set here rather than in registerListener.
        tvUserName.setOnClickListener(this);

        llytHeader = (LinearLayout) view.findViewById(R.id.llyt_header);
        // One animator is created with a duration of 200 and reused on every onShow.
        animatorutil = new SwitchAnimationUtil();
        animatorutil.setmDuration(200);

        rlytCollection = (LinearLayout) view.findViewById(R.id.ly_collection);
        tvCollection = (TextView) view.findViewById(R.id.tv_collection);
        ly_vip = (LinearLayout) view.findViewById(R.id.ly_vip);
        ly_about = (LinearLayout) view.findViewById(R.id.ly_about);
        ly_feedback = (LinearLayout) view.findViewById(R.id.ly_feedback);
        ly_logout = (LinearLayout) view.findViewById(R.id.ly_logout);
        tv_vip_title = (TextView) view.findViewById(R.id.tv_vip_title);
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        ivHeadPortrait.setOnClickListener(this);
        llytHeader.setOnClickListener(this);
        rlytCollection.setOnClickListener(this);
        ly_vip.setOnClickListener(this);
        ly_about.setOnClickListener(this);
        ly_feedback.setOnClickListener(this);
        ly_logout.setOnClickListener(this);
    }

    /**
     * @Title loadNativeData
     * @Description 加载保存在本地的用户数据
     * @Return void
     */
    private void loadNativeData() {

        // Re-read from UserMode each time, so the header reflects the last save.
        bean = UserMode.getCurrentUserInfo(getActivity());
        tvUserName.setText(bean.getName());
        ivHeadPortrait.setImageUrl(bean.getLogo(), VolleyHelper.getImageLoader());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_header:
            // The header and the avatar fall through to the same login-guarded action.
            case R.id.iv_head_portrait:
                if (islogin())
                    callEditInfo();
                break;
            case R.id.tv_nick_name:
                if (islogin()) {
                }
                break;
            case R.id.ly_collection:
                if (islogin()) {
                    callCollect();
                }
                break;
            case R.id.ly_vip:
                if (islogin()) {
                    callVPD();
                }
                break;
            // Feedback and About open without a login check.
            case R.id.ly_feedback:
                callFeedBack();
                break;
            case R.id.ly_about:
                callAbout();
                break;
            case R.id.ly_logout:
                // The logout row is only visible when logged in, but the check still runs.
                if (islogin())
                    logout();
                break;
            default:
                break;
        }
    }

    /**
     * Has a side effect: when not logged in, it starts the login screen and returns false at once,
     * without waiting for its result.
     */
    boolean islogin() {
        if (UserMode.isLogin(getActivity())) {
            return true;
        } else {
            callLogin();
            return false;
        }
    }


    /**
     * 关于我们
     */
    private void callAbout() {

        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    /**
     * 意见反馈
     */
    private void callFeedBack() {
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }


    /**
     * VPD
     */
    private void callVPD() {
        startActivity(new Intent(getActivity(), MyGamesActivity.class));
    }


    private void callCollect() {
        startActivity(new Intent(getActivity(), MyAlbumActivity.class));
    }

    /**
     * @Title callEditInfo
     * @Description 调用修改用户详细信息的界面
     * @Return void
     */
    private void callEditInfo() {
        startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
    }

    /**
     * 登出
     */
    private void logout() {
        // After UserMode.logout, onShow sees the logged-out state, hides the logout row and resets
        // the header.
        UserMode.logout(getActivity());
        onShow();
    }

    /**
     * 进入登录界面
     */
    private void callLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        //封装intent启动登录界面，用户登录成功后（用来更新数据）
        int requestCode = RequestCodeUtil.getInstance().obtainRequestCode(LoginActivity.class);
        // Started on the host activity rather than the fragment, so Android delivers the result to
        // the activity; this fragment's onActivityResult receives it only if the activity forwards
        // it.
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold; a cancelled login leaves the screen as it was.
        if (requestCode == RequestCodeUtil.getInstance().obtainRequestCode(LoginActivity.class)
                && resultCode == Activity.RESULT_OK) {
            onShow();
        }
    }

    private void obtainMyProfile() {
        // The token comes from the stored user; only success and failure listeners are set, so a
        // need-login response reaches neither.
        bean = UserMode.getCurrentUserInfo(getActivity());

        ResponseHandler rspHandler = new ResponseHandler(TAG_GET_INFO);
        rspHandler.setOnSucceedListener(this);
        rspHandler.setOnFailedListener(this);
        UserMode.obtainMyProfile(bean.getToken(), rspHandler);
    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {

        ((UserInfo) data).setToken(UserMode.getCurrentUserInfo(getActivity()).getToken());
        // The profile is given the stored token before saving, so the saved record keeps the
        // current token.
        UserMode.save(getActivity(), (UserInfo) data);
        loadNativeData();
    }

    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status,
                         int resultCode, String msg) {
        if (msg == null) {
            switch (status) {
                case DATA_ERROR:
                    ToastUtil.show(getActivity(), R.string.tip_data_error);
                    break;
                case NETWORK_ERROR:
                    ToastUtil.show(getActivity(), R.string.servererrortips);
                    break;
            }
        } else {
            ToastUtil.show(getActivity(), msg);
        }
        // On failure the header is still drawn from the locally stored user, so cached name and
        // avatar show.
        loadNativeData();
    }

    @Override
    public void onShow() {
        // In this file, onShow runs after logout and after a successful login result.
        if (UserMode.isLogin(getActivity())) {
            ly_logout.setVisibility(View.VISIBLE);
            obtainMyProfile();
        } else {
            ly_logout.setVisibility(View.GONE);
            // Logged out: a fixed prompt replaces the name.
            tvUserName.setText("点击登录");
            ivHeadPortrait.setImageUrl("", VolleyHelper.getImageLoader());
        }
        // Runs in both branches, so the avatar scales on every onShow.
        animatorutil.startAnimation(ivHeadPortrait, SwitchAnimationUtil.AnimationType.SCALE);
    }
}
