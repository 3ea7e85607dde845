/*
 * Shows the current user's avatar from the locally stored user info and lets the user replace it.
 * A tap on the avatar row or the image opens CameraHead's source-choice dialog; the picked image
 * comes back through onActivityResult, is turned into a File and is uploaded through UserMode with
 * a ResponseHandler that calls back into this fragment. While the upload runs, a progress dialog
 * that the user cannot cancel is shown. The success, failure and need-login callbacks each close
 * it, and success also saves the returned user and reloads the avatar.
 */
package cn.evbeto.photoquan.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.user.bean.UserInfo;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.CameraHead;
import cn.evbeto.photoquan.util.DialogUtil;
import cn.evbeto.photoquan.view.CircleImageView;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.commons.VolleyHelper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

import java.io.File;

/**
 * @Title cn.evbeto.photoquan.user.fragment HeadPortraitFragment
 * @Description 头像设置界面
 */
public class HeadPortraitFragment extends Fragment implements View.OnClickListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnNeedLoginListener, ResponseHandler.OnFailedListener {


    /**
     * Tag given to the upload's ResponseHandler; the callbacks receive it but this class does not
     * branch on it.
     */
    private static final String TAG_UPLOAD = "UPLOAD";
    /**
     * 类名
     */
    private static final String TAG = HeadPortraitFragment.class.getName();
    /**
     * 头像设置布局
     */
    private RelativeLayout rlytHeadPortrait = null;
    /**
     * 头像控件
     */
    private CircleImageView ivHeadPortrait = null;

    /**
     * 主布局
     */
    private View view = null;

    /**
     * 提示
     */
    private Dialog waitForDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the field because initComponent looks up child views in it
        // later, from onActivityCreated.
        view = inflater.inflate(R.layout.fragment_head_portrait, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before onResume's loadData, which dereferences ivHeadPortrait.
        initComponent();

        // Built once and reused for every upload; with both cancel flags off, the back key and
        // outside touches cannot hide it, so only closeWaitForDialog does.
        waitForDialog = DialogUtil.createProgressDialog(getActivity());
        waitForDialog.setCancelable(false);
        waitForDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public void onResume() {
        // Runs on every resume, so the avatar is redrawn from stored info each time the screen
        // returns, for example after the picker or the login screen.
        loadData();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @Title initComponent
     * @Description 初始化布局中的组件
     * @Return void
     */
    private void initComponent() {
        rlytHeadPortrait = (RelativeLayout) view.findViewById(R.id.rlyt_head_portrait);
        rlytHeadPortrait.setOnClickListener(this);

        ivHeadPortrait = (CircleImageView) view.findViewById(R.id.iv_head_portrait);
        ivHeadPortrait.setOnClickListener(this);
    }

    /**
     * @Title loadData
     * @Description 加载本地保存用户信息中的头像数据
     * @Return void
     */
    private void loadData() {
        // The URL comes from the user record that UserMode keeps locally; CircleImageView fetches
        // it through the shared Volley image loader.
        ivHeadPortrait.setImageUrl(UserMode.getCurrentUserInfo(getActivity()).getLogo(), VolleyHelper.getImageLoader());
    }

    @Override
    public void onClick(View v) {
        // Both views registered in initComponent lead to the same action, so the view id is not
        // checked.
        callObtainPicture();
    }

    /**
     * @Title callObtainPicture
     * @Description 调用用户选择头像的途径选择框模式
     * @Return void
     */
    private void callObtainPicture() {
        // The fragment itself is passed, and onActivityResult below hands the returned codes back
        // to CameraHead.
        CameraHead.selectModeDialog(this);
    }

    /**
     * @param portrait
     * @return void
     * @Title uploadiHeadPortrait
     * @Description 上传用户的头像
     */
    private void uploadiHeadPortrait(File portrait) {
        // Shown before the request starts; whichever callback fires closes it.
        waitForDialog.show();

        // Every outcome listener is registered so that each path ends in closeWaitForDialog.
        ResponseHandler rspHandler = new ResponseHandler(TAG_UPLOAD);
        rspHandler.setOnSucceedListener(this);
        rspHandler.setOnNeedLoginListener(this);
        rspHandler.setOnFailedListener(this);
        UserMode.uploadUserHeadPhoto(getActivity(), portrait, rspHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        // The request and result codes go to CameraHead; only a non-null Uri leads to an upload,
        // so a null result starts no request.
        Uri uri = CameraHead.callbackZoom(this, requestCode, resultCode, data, 0, 0);
        if (uri != null) {
            uploadiHeadPortrait(new File(CameraHead.convertUri2FilePath(getActivity(), uri)));
        }
    }

    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status,
                         int resultCode, String msg) {
        // A message from the server wins; without one, the status picks a string resource, and any
        // other status shows no toast but still closes the dialog.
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
        closeWaitForDialog();
    }

    @Override
    public void onNeedLogin(String tag) {
        // The dialog is closed before leaving for login; the upload is not retried afterwards.
        closeWaitForDialog();
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        // Closing first keeps the dialog from staying up if the cast or save below throws.
        closeWaitForDialog();
        try {
            // The response is cast to UserInfo; a failed cast or save is only printed, and the old
            // avatar stays.
            UserMode.save(getActivity(), (UserInfo) data);
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title closeWaitForDialog
     * @Description 关闭提示框
     * @Return void
     */
    private void closeWaitForDialog() {
        // The null check covers a callback that arrives before onActivityCreated; isShowing skips
        // dismissing an already hidden dialog.
        if ((null != waitForDialog) && waitForDialog.isShowing()) {
            waitForDialog.dismiss();
        }
    }


}
