/*
 * Shows a blocking dialog that collects a real name and an ID number and submits them through
 * WanRequestHelper.realNameConfirm, passing the dialog's type along. The constructor builds and
 * shows the dialog, so callers only need getInstance. The confirm button starts the request; on
 * success the login state is marked as real-named before DialogClickCallBack.onOk runs. The cancel
 * button reports onCancel. The top-right button appears only for the pay type and reports through
 * the RealNameCallback set with setOnPayCancelListener.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

public class RealNameRegistrationDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Type value that makes the top-right close button visible; it is also sent with the confirm
     * request.
     */
    public static final String TYPE_PAY = "pay";
    public static final String TYPE_LOGIN = "login";

    private EditText editName;
    private EditText editId;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvRightTitle;
    /**
     * Kept so the confirm request can be issued with the hosting activity.
     */
    private Activity activity;
    private String type;

    /**
     * Must be called for the top-right button to do anything, since onClick ignores that button
     * while this callback is null.
     */
    public void setOnPayCancelListener(RealNameCallback realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    private RealNameCallback realNameCallback;

    private DialogClickCallBack dialogClickCallBack;

    /**
     * Builds the dialog, which also shows itself; isMust is unboxed, so a null Boolean throws.
     */
    public static RealNameRegistrationDialog getInstance(Activity context, String tips,String type, Boolean isMust,DialogClickCallBack dialogClickCallBack) {
        return new RealNameRegistrationDialog(context, tips, type, isMust, dialogClickCallBack);
    }

    private RealNameRegistrationDialog(Activity context, String tips,String type, boolean isMust, DialogClickCallBack dialogClickCallBack) {
        super(context);
        this.dialogClickCallBack = dialogClickCallBack;
        // The content view is set before any getViewByName lookup, since those lookups search this
        // layout.
        setContentView(ResourceUtil.getLayoutId("wan_dialog_real_name_registration"));

        this.activity = context;
        this.type = type;
        setTitle(null);
        // Back press and outside taps cannot close the dialog, so it closes only through its
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText(getResString("wan_str_real_name_registration"));
        tvRightTitle = getViewByName("wan_tv_right");
        Drawable drawable= context.getResources().getDrawable(ResourceUtil.getResMipmap("wan_icon_delete"));
        // Bounds are needed because setCompoundDrawables draws nothing for a drawable without
        // bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvRightTitle.setCompoundDrawables(drawable, null, null, null);
        // type must not be null here. For any value other than TYPE_PAY, the button keeps the
        // visibility set in the layout.
        if (type.equals(TYPE_PAY)) {
            tvRightTitle.setVisibility(View.VISIBLE);
        }

        TextView tvContent = getViewByName("wan_tv_tips_content");
        if (TextUtils.isEmpty(tips)) {
            tvContent.setVisibility(View.GONE);
        } else {
            // Tips are parsed as HTML, so markup in the string is rendered as styled text.
            tvContent.setText(Html.fromHtml(tips));
            tvContent.setVisibility(View.VISIBLE);
        }

        // Both input rows reuse the same row layout, so each field is found inside its own
        // container by the shared ids.
        LinearLayout accountLayout = getViewByName("wan_view_name_input");
        ImageView imgAccountLeft = accountLayout.findViewById(getViewId("wan_img_edit_left"));
        editName = accountLayout.findViewById(getViewId("wan_edit_common"));
        imgAccountLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        editName.setHint("请输入您的真实姓名");

        LinearLayout passWordLayout = getViewByName("wan_view_id_input");
        ImageView imgPasswordLeft = passWordLayout.findViewById(getViewId("wan_img_edit_left"));
        editId = passWordLayout.findViewById(getViewId("wan_edit_common"));
        imgPasswordLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_lock"));
        editId.setHint("请输入您的身份证号");

        tvConfirm = findViewById(ResourceUtil.getResId("wan_tv_real_name_register_confirm"));
        tvCancel = findViewById(ResourceUtil.getResId("wan_tv_real_name_register_cancel"));

        tvCancel.setTextColor(context.getResources().getColor(ResourceUtil.getResCol("wan_color_origin")));
        tvCancel.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_corners_origin_big"));
        // When filling in is required, the cancel button is hidden and only confirm stays usable.
        if (isMust) {
            tvCancel.setVisibility(View.GONE);
            tvCancel.setText("退出游戏");
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("稍后填写");
        }

        tvRightTitle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRegister();
            }
        });

        // Shown only while the activity is alive, because showing a dialog on a finishing activity
        // can fail.
        if (context != null && !context.isFinishing()) {
            this.show();
        }
    }


    @Override
    public void onClick(View v) {
        if (v == tvConfirm) {
            realNameRegister();
        } else if (v == tvRightTitle && realNameCallback != null) {
            this.dismiss();
            realNameCallback.realNameCancel();
        }

    }
    /**
     * 实名注册
     */
    private void realNameRegister() {
        // Values are sent as typed, without local checks; the server response decides success or
        // error.
        String name = editName.getText().toString();
        String id = editId.getText().toString();
        WanRequestHelper.realNameConfirm(activity, name, id, type, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The loading view stays up from onHttpStart until onHttpEnd hides it.
                showLoading("实名认证中...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                realNameSuccess();
            }

            @Override
            public void onHttpError(String errMsg) {
                // On error only a toast is shown, so the dialog stays open for another try.
                ToastUtil.showShort(errMsg);
            }
        });
    }

    /**
     * 实名注册成功
     */
    private void realNameSuccess() {
        LogUtil.i("real-name success.");
        // The login state is updated before the callback runs, so onOk already sees the account as
        // real-named and not a visitor.
        LoginImpl.getInstance().setRealName(true);
        LoginImpl.getInstance().setVisitorAccount("0");
        if (dialogClickCallBack != null) {
            dialogClickCallBack.onOk();
            dismiss();
        }
    }

    /**
     * 稍后填写
     */
    private void cancelRegister() {
        LogUtil.i("cancel real-name.");
        if (dialogClickCallBack != null) {
            // The dialog is passed to onCancel before dismissal, so the receiver can still use it.
            dialogClickCallBack.onCancel(this);
            dismiss();
        }
    }
}
