/*
 * Shows the stored user's nickname and gender and lets the user change them. Nickname editing is
 * handed to a separate activity. Gender is picked in an item dialog and sent to the server through
 * UserMode.updateAttr. The chosen code waits in the gender field until onSucceed copies it into
 * the current user object and redraws. Each callback can close the progress dialog, and loadData
 * runs on every resume, so a nickname changed elsewhere shows when the user comes back.
 */
package cn.evbeto.photoquan.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.activity.EditNickNameActivity;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.user.bean.UserInfo;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.DialogUtil;
import cn.evbeto.photoquan.view.ItemButtonDialog;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

/**
 * @Title cn.evbeto.photoquan.user.fragment UserBasicInfoFragment
 * @Description 用户基本信息(昵称、性别)
 */
public class UserBasicInfoFragment extends Fragment implements View.OnClickListener,
        ResponseHandler.OnNeedLoginListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener {

    /**
     * 类名
     */
    private static final String TAG = UserBasicInfoFragment.class.getName();
    /**
     * 昵称
     */
    private TextView tvNickName = null;
    /**
     * 性别
     */
    private TextView tvSex = null;
    /**
     * 生日
     */
    private TextView tvBirthday = null;

    /**
     * Clickable rows; onClick matches the nickname and sex rows by their view ids.
     */
    private RelativeLayout rlytNickName;
    private RelativeLayout rlytSex = null;
    private RelativeLayout rlytBirthday;

    /**
     * Serves both as the response tag and as the attribute name sent in updateAttr.
     */
    private static final String TAG_GENDER = "gender";
    /**
     * 布局文件
     */
    private View view = null;

    /**
     * 提示
     */
    private Dialog waitForDialog = null;
    /**
     * Holds the code from the latest updateGender call until onSucceed applies it. If requests
     * overlap, a success applies whichever code was set last.
     */
    String gender;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_basic_info, container, false);

        // Views are bound here, right after inflation, while the dialog waits for
        // onActivityCreated because it needs the activity.
        initComponent();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the cancel behaviour that DialogUtil gives it, because no cancel flags are set
        // here.
        waitForDialog = DialogUtil.createProgressDialog(getActivity());
    }

    @Override
    public void onResume() {
        // Reloading on each resume shows a nickname saved by EditNickNameActivity without waiting
        // for a result.
        loadData();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @Title initComponent
     * @Description 初始化界面中的组件
     * @Return void
     */
    private void initComponent() {
        tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        tvSex = (TextView) view.findViewById(R.id.tv_sex);

        rlytNickName = (RelativeLayout) view.findViewById(R.id.rlyt_nick_name);
        rlytSex = (RelativeLayout) view.findViewById(R.id.rlyt_sex);

        rlytNickName.setOnClickListener(this);
        rlytSex.setOnClickListener(this);
    }

    /**
     * @Title loadData
     * @Description 加载本地的用户的信息
     * @Return void
     */
    private void loadData() {
        UserInfo uBean = UserMode.getCurrentUserInfo(getActivity());
        tvNickName.setText(uBean.getName());
        // The stored code "m" or "f" is shown as its label; any other value is shown as it is.
        String code = uBean.getGender();
        if (UserInfo.MALE.equals(code)) {
            tvSex.setText(R.string.male);
        } else if (UserInfo.FEMALE.equals(code)) {
            tvSex.setText(R.string.female);
        } else {
            tvSex.setText(code);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in initComponent have this listener.
        switch (v.getId()) {
            case R.id.rlyt_nick_name:
                updateNickName();
                break;
            case R.id.rlyt_sex:
                showSelSex();
                break;
            default:
                break;
        }
    }

    /**
     * @Title showSelSex
     * @Description 选择性别
     * @Return void
     */
    private void showSelSex() {
        // The label order matters: position 0 maps to MALE and position 1 to FEMALE in the
        // listener below.
        String[] sexs = {getString(R.string.male), getString(R.string.female)};
        ItemButtonDialog d = new ItemButtonDialog(getActivity(), sexs);
        d.setOnItemClickListener(new ItemButtonDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String txt, int position) {
                // For example, tapping the second label gives position 1 and sends
                // UserInfo.FEMALE; any other position sends nothing.
                switch (position) {
                    case 0:
                        updateGender(UserInfo.MALE);
                        break;
                    case 1:
                        updateGender(UserInfo.FEMALE);
                        break;
                    default:
                        break;
                }
            }
        });
        d.show();
    }

    /**
     * @Title updateNickName
     * @Description 调用修改昵称的界面
     * @Return void
     */
    private void updateNickName() {
        Intent intent = new Intent(getActivity(), EditNickNameActivity.class);
        // No result is awaited; the new name appears through loadData in onResume.
        startActivity(intent);
    }

    /**
     * @param data
     * @return void
     * @Title updateGender
     * @Description 上传修改性别信息到服务器
     */
    private void updateGender(String data) {
        waitForDialog.show();
        // Stored before the request so that onSucceed knows which code to apply.
        gender = data;
        ResponseHandler rspHandler = new ResponseHandler(TAG_GENDER);
        rspHandler.setOnSucceedListener(this);
        rspHandler.setOnFailedListener(this);
        rspHandler.setOnNeedLoginListener(this);
        // Sends the attribute key and the new value; the outcome arrives in one of the three
        // callbacks registered above.
        UserMode.updateAttr(getActivity(), rspHandler, TAG_GENDER, data);
    }

    @Override
    public void onNeedLogin(String tag) {
        // The dialog is closed before leaving for login; the gender change is not resent.
        closeWaitForDialog();

        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        // The response is asynchronous, so the fragment may be detached by then; getActivity() is
        // then null and the whole block is skipped.
        if (getActivity() != null) {
            // Only the in-memory user object is changed, with no UserMode.save; it keeps the code.
            UserMode.getCurrentUserInfo(getActivity()).setGender(gender);
            loadData();
            closeWaitForDialog();
        }
    }

    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status,
                         int resultCode, String msg) {
        // Same handling as the failure paths elsewhere: a server message is shown as is, and with
        // none, the status picks a string resource. Other statuses show no toast.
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

    /**
     * @Title closeWaitForDialog
     * @Description 关闭提示框
     * @Return void
     */
    private void closeWaitForDialog() {

        // The null check covers a callback that arrives before onActivityCreated has created the
        // dialog.
        if ((null != waitForDialog) && waitForDialog.isShowing()) {
            waitForDialog.dismiss();
        }
    }
}
