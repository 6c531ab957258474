/*
 * Builds a notice dialog with an optional title, HTML body, OK button and optional cancel button,
 * and routes button taps to DialogClickCallBack. The constructor fills the views, loads the
 * content into a WebView registered with WebHelper, and shows the dialog only while the activity
 * is alive. onStart then resizes the window to a share of the screen that depends on orientation.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.web.WebHelper;

/**
 * 自定义的一款AlertDialog,其中限制了宽高和横竖屏的显示
 */


public class NoticeDialog extends BaseDialog implements View.OnClickListener {
    private DialogClickCallBack dialogClickCallBack;

    //视图控件
    private TextView tvOk;
    private TextView tvCancel;

    public static NoticeDialog getInstance(Activity context, String title, String OkString, String CancelString, String content, DialogClickCallBack dialogClickCallBack) {
        return new NoticeDialog(context,title,OkString,CancelString,content,dialogClickCallBack);
    }
    /**
     * 该弹窗是属于通用的公告文本弹窗，没有取消按钮时，CancelString传空值
     * @param context         上下文（用来判断是否可以弹出）
     * @param title           标题文本
     * @param OkString        确定按钮文本
     * @param CancelString    取消按钮文本
     * @param content         公告正文内容（支持HTML)
     * @param dialogClickCallBack     按钮回调
     */
    private NoticeDialog(Activity context, String title, String OkString, String CancelString, String content, DialogClickCallBack dialogClickCallBack) {
        super(context);
        setTitle(null);
        // The dialog is not cancelable by the back key or an outside touch, so a button tap is the
        // only way to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(ResourceUtil.getLayoutId("wan_dialog_notice"));
        this.dialogClickCallBack = dialogClickCallBack;


        TextView tvTitle = getViewByName("wan_tv_title");
        TextView tvTitleLine = getViewByName("wan_tv_title_line");
        // The title and its divider line are shown or hidden together, so an empty title leaves no
        // stray separator.
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitleLine.setVisibility(View.VISIBLE);
        }else{
            tvTitle.setVisibility(View.GONE);
            tvTitleLine.setVisibility(View.GONE);
        }

        WebView tvContent = getViewByName("wan_tv_tips_content");
        //注册WebHelper
        WebHelper.init(context,tvContent);
        tvContent.setVerticalScrollBarEnabled(true);
        // A null body becomes an empty string, so loadData always receives text.
        if(TextUtils.isEmpty(content)){
            content = "";
        }
        // The charset is given inside the MIME type, and the encoding argument is null.
        tvContent.loadData(content, "text/html;charset=UTF-8",null);

        tvOk = getViewByName("wan_tv_tips_ok");
        tvCancel = getViewByName("wan_tv_tips_cancel");
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        // An empty CancelString hides the cancel button, leaving OK as the only button.
        if(!TextUtils.isEmpty(CancelString)) {
            tvCancel.setText(CancelString);
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.GONE);
        }
        // An empty OkString keeps whatever OK text the layout already has.
        if(!TextUtils.isEmpty(OkString)) {
            tvOk.setText(OkString);
        }
        if(context != null && !context.isFinishing()) {
            show();

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        //横竖屏的分别处理(横屏的时候，就是按照高度来)
        boolean isLandscape = (width > height);
        int screenSmallWidth;
        int screenBigHeight;
        if (isLandscape) {
            screenSmallWidth = height * 9 / 10;
            screenBigHeight = height * 9 / 10;

        } else {
            screenSmallWidth = width * 9 / 10;
            screenBigHeight = screenSmallWidth * 9 / 10;
        }
        getWindow().setLayout(screenSmallWidth, screenBigHeight);
    }

    /**
     * Despite its name, this replaces the OK button's text. It does nothing when the text is
     * empty.
     */
    public void setContent(String content){
        if(!TextUtils.isEmpty(content) && tvOk != null){
            tvOk.setText(content);
        }
    }

    @Override
    public void onClick(View v) {

        // The callback may be null. A click on any wired view still dismisses the dialog.
        if(v == tvOk){
            if(dialogClickCallBack != null) {
                dialogClickCallBack.onOk();
            }
        }else if(v == tvCancel){
            if(dialogClickCallBack != null) {
                dialogClickCallBack.onCancel(this);
            }
        }
        dismiss();
    }
}
