package com.rallabex.sdk.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanBaseActivity;

/**
 * 登录界面基类：布局、标题、输入框、验证码倒计时、登录请求回调
 */
public abstract class WanBaseFragment extends Fragment {

    protected View rootView;
    private CountDownTimer countDownTimer;

    protected abstract String getLayoutName();

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getLayoutName()), container, false);
        initView();
        return rootView;
    }

    protected <T extends View> T getViewByName(String name) {
        return rootView.findViewById(ResourceUtil.getResId(name));
    }

    /**
     * 标题栏：标题和左边的返回（为空则显示logo）
     */
    protected void setTitle(String title, View.OnClickListener backListener) {
        TextView tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText(title);
        ImageView imgLogo = getViewByName("wan_img_logo");
        if (backListener != null) {
            imgLogo.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_left"));
            imgLogo.setOnClickListener(backListener);
        } else {
            imgLogo.setBackgroundResource(ResourceUtil.getResMipmap("wan_sdk_logo"));
            imgLogo.setOnClickListener(null);
        }
    }

    /**
     * 输入框：左边图标、提示，密码输入隐藏
     */
    protected EditText initInput(String inputName, String iconName, String hint, boolean isPassword) {
        View inputView = getViewByName(inputName);
        ImageView imgLeft = inputView.findViewById(ResourceUtil.getResId("wan_img_edit_left"));
        imgLeft.setBackgroundResource(ResourceUtil.getResMipmap(iconName));
        EditText editText = inputView.findViewById(ResourceUtil.getResId("wan_edit_common"));
        editText.setHint(hint);
        if (isPassword) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return editText;
    }

    protected TextView setClick(String name, View.OnClickListener listener) {
        TextView textView = getViewByName(name);
        textView.setOnClickListener(listener);
        return textView;
    }

    protected static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * 请求回调：加载提示，失败提示服务器信息
     */
    protected abstract class WanHttpCallback extends HttpCallback {
        private final String loadingMsg;

        protected WanHttpCallback(String loadingMsg) {
            this.loadingMsg = loadingMsg;
        }

        @Override
        public void onHttpStart() {
            super.onHttpStart();
            ((WanBaseActivity) getActivity()).showLoading(loadingMsg);
        }

        @Override
        public void onHttpEnd() {
            super.onHttpEnd();
            ((WanBaseActivity) getActivity()).dismissLoading();
        }

        @Override
        public void onHttpError(String msg) {
            ToastUtil.showShort(msg);
        }
    }

    /**
     * 登录请求回调：成功后保存历史账号，进入登录验证
     */
    protected class LoginHttpCallback extends WanHttpCallback {
        private final Runnable saveAccount;

        protected LoginHttpCallback(Runnable saveAccount) {
            super("登录中...");
            this.saveAccount = saveAccount;
        }

        @Override
        public void onHttpSuccess(String data) {
            saveAccount.run();
            LoginImpl.getInstance().wanLoginSuccess(data);
        }
    }

    /**
     * 获取验证码请求回调：发送成功后开始倒计时
     */
    protected class CodeHttpCallback extends WanHttpCallback {
        private final TextView tvGetCode;

        protected CodeHttpCallback(TextView tvGetCode) {
            super("获取验证码...");
            this.tvGetCode = tvGetCode;
        }

        @Override
        public void onHttpSuccess(String data) {
            ToastUtil.showShort("验证码发送成功，请注意查收！");
            startCodeTimer(tvGetCode);
        }
    }

    /**
     * 验证码发送成功后60秒内不能重发
     */
    private void startCodeTimer(final TextView tvGetCode) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText("重新发送(" + (Math.round(millisUntilFinished / 1000.00d) - 1) + "s)");
                tvGetCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tvGetCode.setText(ResourceUtil.getResString("wan_str_get_verification_code"));
                tvGetCode.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
