/*
 * Lets the user bind a phone number: they request an SMS code, enter it, and submit both through
 * WanRequestHelper, with results reported via DialogClickCallBack. A successful code request
 * starts a 60-second countdown that disables the resend button and shows the seconds left. dismiss
 * stops the timer so it does not keep updating the button after the dialog is gone.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.ToastUtil;

public class PhoneBindingDialog extends BaseDialog implements View.OnClickListener{
    //视图控件
    private TextView tvGetVerificationCode;
    private EditText editVerificationCode;
    private EditText editPhone;
    private TextView tvBinding;
    private TextView tvBindingLater;

    /**
     * This activity is passed to each WanRequestHelper call.
     */
    private Activity context;
    private DialogClickCallBack dialogClickCallBack;
    //计时器
    private CountDownTimer countDownTimer;

    /**
     * The countdown lasts 60000 ms and ticks every 1000 ms.
     */
    private final long TOTAL_TIME = 60000;
    private final long CHANGE_TIME = 1000;

    public static PhoneBindingDialog getInstance(Activity context, DialogClickCallBack dialogClickCallBack) {
        return new PhoneBindingDialog(context,dialogClickCallBack);
    }


    private PhoneBindingDialog(Activity context, DialogClickCallBack dialogClickCallBack) {
        super(context);
        this.context = context;
        this.dialogClickCallBack = dialogClickCallBack;
        // The dialog is not cancelable, so the later button or a successful bind is the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_fragment_phone_binding"));
        initView();
        if(context != null && !context.isFinishing()) {
            show();
        }
    }


    /**
     * Both input rows reuse one included layout with the same child ids, so each child is looked
     * up inside its own row rather than on the whole dialog.
     */
    private void initView(){
        TextView tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText("绑定手机");

        ImageView imgLogo = getViewByName("wan_img_logo");
         imgLogo.setBackgroundResource(ShowCompanyInfoUtils.getSdkLogoId());
        //手机号码
        LinearLayout accountLayout = getViewByName("wan_view_account_input");
        ImageView imgPhoneLeft = accountLayout.findViewById(getViewId("wan_img_edit_left"));
        imgPhoneLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        editPhone = accountLayout.findViewById(getViewId("wan_edit_common"));
        editPhone.setHint(getResString("wan_str_hint_input_phone_number"));
        editPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        //验证码
        LinearLayout verificationCodeLayout = getViewByName("wan_view_verification_code_input");
        // The code row is made visible here, whatever its visibility in the layout.
        verificationCodeLayout.setVisibility(View.VISIBLE);
        ImageView imgCodeLeft = verificationCodeLayout.findViewById(getViewId("wan_img_edit_left"));
        imgCodeLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_key"));
        editVerificationCode = verificationCodeLayout.findViewById(getViewId("wan_edit_common"));
        editVerificationCode.setHint(getResString("wan_str_hint_input_verification_code"));
        tvGetVerificationCode = getViewByName("wan_tv_get_verification_code");
        tvGetVerificationCode.setText(getResString("wan_str_get_verification_code"));

        tvBinding = getViewByName("wan_tv_theme_big_btn");
        tvBinding.setText("立即绑定");
        tvBindingLater = getViewByName("wan_tv_common_btn_left");

        tvBinding.setOnClickListener(this);
        tvBindingLater.setOnClickListener(this);
        tvGetVerificationCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvGetVerificationCode) {
            getVerificationCode();
        } else if (v == tvBinding) {
            bindingPhone();
        } else {
            if (v == tvBindingLater) {
                // The later button closes the dialog only when a callback exists, and dismiss runs
                // before onCancel.
                if(dialogClickCallBack != null) {
                    dismiss();
                    dialogClickCallBack.onCancel(this);
                }
            }
        }
    }

    /**
     * 绑定手机号
     */
    private void bindingPhone() {
        String phone = editPhone.getText().toString();
        String code = editVerificationCode.getText().toString();
        // Errors are shown as a short toast with the server's message.
        WanRequestHelper.bindPhone(context, phone, code, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("绑定手机...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                if(dialogClickCallBack != null) {
                    dialogClickCallBack.onOk();
                }
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }



    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Requests an SMS code for the typed number. Only a successful request starts the
        // countdown, so a failed send leaves the button usable.
        String phone = editPhone.getText().toString();
        WanRequestHelper.getCodeForBindPhone(context, phone, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取验证码...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                setTimer();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Cancelling the timer here stops ticks from touching the button after the dialog closes.
     * Clearing the field makes a later setTimer build a fresh timer.
     */
    @Override
    public void dismiss() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    /**
     * The timer is created once and then reused. Calling cancel before start restarts it from the
     * full 60 seconds.
     */
    private void setTimer(){
        if(countDownTimer == null) {
            countDownTimer = new CountDownTimer(TOTAL_TIME, CHANGE_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining milliseconds are rounded to whole seconds, minus one. Around
                    // 59990 ms left gives 60 - 1 = 59, shown as "重新发送(59s)". Around 1000 ms left
                    // gives 0.
                    long times = Math.round(millisUntilFinished / 1000.00d) - 1;

                    tvGetVerificationCode.setText("重新发送(" + times +"s)");
                    // The button stays disabled for the whole countdown, so no new code request
                    // can start while it runs.
                    tvGetVerificationCode.setEnabled(false);
                    tvGetVerificationCode.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_corners_gray"));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the original label, enabled state and background
                    // are restored so a new code can be requested.
                    tvGetVerificationCode.setText(getResString("wan_str_get_verification_code"));
                    tvGetVerificationCode.setEnabled(true);
                    tvGetVerificationCode.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_gradient"));
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }
}
