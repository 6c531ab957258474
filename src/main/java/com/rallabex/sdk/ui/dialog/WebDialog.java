/*
 * Shows a web page in a dialog and connects that page's JavaScript to the SDK's login, account and
 * device features. The private constructor inflates the layout, wires up the WebView in initView,
 * loads the URL in initData, and shows the dialog if the host Activity is still running; onStart
 * then sizes the window. Pages call H5GameMutually on the injected AndroidForJs object with an
 * action name and a JSON string, and replies go back through callJsMethod, which runs a JavaScript
 * call on the UI thread. File-chooser requests wait in two callback fields until the host passes a
 * result to getPhotoResult.
 */
package com.rallabex.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.download.SystemDownload;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.base.web.WanWebChromeClient;
import com.rallabex.sdk.base.web.WanWebViewClient;
import com.rallabex.sdk.base.web.WebHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances come only from the static factories, and each factory call builds and shows a new
 * dialog.
 */
public class WebDialog extends Dialog {
    /**
     * Used for runOnUiThread hops, for downloads, and as the parent of any nested full-screen
     * dialog that the page opens.
     */
    private Activity context;

    private String url;
    private boolean isFullScreen = false;
    private WebView webView;
    private ProgressBar progressBar;
    private OnChoosePhotoListener choosePhotoListener;
    /**
     * Single-Uri callback stored by the three openFileChooser overloads. It is cleared to null
     * once answered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Uri-array callback stored by onShowFileChooser. It is cleared to null once answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Stays true until the first time progress reaches 100. After that, later page loads in the
     * same WebView no longer update the progress bar.
     */
    private boolean isFirst = true;
    /**
     * 标题栏
     */
    private RelativeLayout rlTitle;
    private ImageView imgBack;
    private TextView tvTitle;
    private String titleText;

    /**
     * The order matters: setContentView must come before the findViewById calls, and initView must
     * run before initData, because initData calls webView.loadUrl on the view that initView
     * assigns.
     */
    private WebDialog(Activity context, String url, boolean isFullScreen, String titleText) {
        super(context, ResourceUtil.getResStyle("wand_style_dialog"));
        this.titleText = titleText;
        this.url = url;
        this.context = context;
        this.isFullScreen = isFullScreen;

        setContentView(ResourceUtil.getLayoutId("wan_dialog_web"));
        initView();
        initData();
        if (context != null && !context.isFinishing()) {
            show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the size and gravity are recomputed from the current screen
        // shape whenever the dialog is shown.
        setDialogWindow();
    }

    /**
     * 返回web dialog
     */
    public static WebDialog getInstance(Activity context, String url) {
        return new WebDialog(context, url, false, "");
    }

    /**
     * 获取可全屏的webDialog
     *
     * @param context   Activity
     * @param url       链接
     */
    public static WebDialog getFullScreenDialog(Activity context, String url) {
        return new WebDialog(context, url, true, "");
    }

    /**
     * A non-empty titleText makes initData show the title bar with that text.
     */
    public static WebDialog getFullScreenDialog(Activity context, String url, String titleText) {
        return new WebDialog(context, url, true, titleText);
    }

    /**
     * Portrait 1080x2340 gives a width of 1080, a height of 2340*65/100 = 1521 and bottom gravity.
     * Landscape 2340x1080 gives a width of 2340*40/100 = 936, full height and left gravity. When
     * isFullScreen is set, both dimensions become MATCH_PARENT, but gravity still follows the
     * orientation.
     */
    private void setDialogWindow() {
        int width, height;
        boolean isLandscape = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight();
        int gravity = Gravity.BOTTOM;
        if (!isLandscape) {
            width = ScreenUtils.getScreenWidth();
            height =  ScreenUtils.getScreenHeight() * 65 / 100;
            gravity = Gravity.BOTTOM;
        } else {
            width = ScreenUtils.getScreenWidth() * 40 / 100;
            height =  ViewGroup.LayoutParams.MATCH_PARENT;
            gravity = Gravity.LEFT;
        }
        if (isFullScreen) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout(width, height);
        }
        getWindow().getAttributes().gravity = gravity;
        CommonUtils.setDialogAnim(getWindow());
    }

    @SuppressLint("AddJavascriptInterface")
    public void initView() {
        webView = findViewById(ResourceUtil.getResId("wan_web_content"));
        progressBar = findViewById(ResourceUtil.getResId("wan_progress_web_bar"));

        if (androidForJs == null) {
            androidForJs = new AndroidForJs();
        }

        WebHelper.init(context, webView);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.addJavascriptInterface(androidForJs, WebHelper.JsName);
        // Both overrides only forward to the WanWebViewClient behaviour.
        webView.setWebViewClient(new WanWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Any download the page starts is handed to SystemDownload with its URL, and a short toast
        // is shown first.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                ToastUtil.showShort("正在下载...");
                SystemDownload.startDownload(context, url);
            }
        });
        // All three legacy overloads store into uploadMessage, while onShowFileChooser stores into
        // uploadMessageAboveL. Returning true tells the WebView that this code owns the callback
        // and will answer it later.
        webView.setWebChromeClient(new WanWebChromeClient() {
            // For Android < 3.0
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                choosePhoto();
            }

            // For Android 3.0+
            @Override
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                choosePhoto();
            }

            //For Android 4.1
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                choosePhoto();
            }

            //For Android > 5.0支持多张上传
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                choosePhoto();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks only the first load, because showProgressBar clears isFirst at
                // 100.
                if (isFirst) {
                    showProgressBar(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * With no listener, the request is answered at once with a null result, so the page's chooser
     * is not left pending.
     */
    private void choosePhoto() {
        if (choosePhotoListener != null) {
            choosePhotoListener.choosePhoto();
        } else {
            getPhotoResult(false, null);
        }
    }

    public void setOnChoosePhotoListener(OnChoosePhotoListener listener) {
        this.choosePhotoListener = listener;
    }

    /**
     * On success, the array callback takes priority and receives a one-element array; otherwise
     * the single-Uri callback receives the path. On failure, both pending callbacks receive null.
     * Each callback is cleared after use so it is answered at most once.
     */
    public void getPhotoResult(boolean isSuc, Uri path) {
        if (isSuc) {
            if (uploadMessageAboveL != null) {
                Uri[] uris = new Uri[]{path};
                uploadMessageAboveL.onReceiveValue(uris);
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(path);
                uploadMessage = null;
            }
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    private void showProgressBar(int progress) {
        // Reaching 100 hides the bar and ends progress tracking. Any other value updates the bar
        // and keeps it visible.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
            isFirst = false;
        } else {
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back icon only dismisses the dialog. The title bar is visible only when titleText is
     * non-empty. The URL is loaded last, after the views are bound.
     */
    public void initData() {
        rlTitle = findViewById(ResourceUtil.getResId("wan_rl_web_title"));
        tvTitle = findViewById(ResourceUtil.getResId("wan_tv_web_title"));
        imgBack = findViewById(ResourceUtil.getResId("wan_img_web_title_back"));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (!TextUtils.isEmpty(titleText)) {
            rlTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleText);
        } else {
            rlTitle.setVisibility(View.GONE);
        }
        LogUtil.i(url);
        webView.loadUrl(url);
    }

    public class AndroidForJs {
        @JavascriptInterface
        public void H5GameMutually(String action, String json) {
            LogUtil.i("-----------H5GameMutually-------------");
            LogUtil.i("action : " + action);
            // Actions that match no case fall through and do nothing.
            switch (action) {
                case "getExtraData": //获取额外数据
                    getExtraData();
                    break;
                // A type of "1" opens a new full-screen dialog for the given url. Any other type,
                // including a missing one, closes this dialog.
                case "toggleFullWindow":
                    String type = JsonUtils.getStringValue(json, "type");
                    String url = JsonUtils.getStringValue(json, "url");
                    if ("1".equals(type)) { //全屏显示
                        showFullScreen(url);
                    } else {
                        closeWebView();
                    }
                    break;
                case "closeFloatWindow": //关闭浮窗
                    closeWebView();
                    break;
                case "switchUser": //切换账号
                    logout();
                    break;
                case "tokenInvaild": //toekn失效
                    LoginImpl.getInstance().setTokenInVail();
                    closeWebView();
                    break;
                case "uploadAvatar": //修改头像
                    String avatarUrl = JsonUtils.getStringValue(json, "avatar_url");
                    CommonUtils.downloadUserAvatar(avatarUrl);
                    break;
                case "copy": //复制
                    String info = JsonUtils.getStringValue(json, "content");
                    CommonUtils.copy(info);
                    ToastUtil.showShort("已复制");
                    break;
                // An empty password is logged and ignored. Login type 1 rewrites the first entry
                // of the account list; any other type rewrites the first entry of the phone list.
                // Both are saved with the flag "0".
                case "editPassword":
                    String newPassword = JsonUtils.getStringValue(json, "newPassword");
                    if (TextUtils.isEmpty(newPassword)) {
                        LogUtil.e("web newPassWord is empty");
                        return;
                    }
                    int loginType = LoginImpl.getInstance().getLoginType();
                    if (loginType == 1) {
                        String account = HistoryAccountImpl.getInstance().getAccountList().get(0);
                        HistoryAccountImpl.getInstance().addNewAccount(account, newPassword, "0");
                    } else {
                        String account = HistoryAccountImpl.getInstance().getPhoneList().get(0);
                        HistoryAccountImpl.getInstance().addNewPhone(account, newPassword, "0");
                    }
                    break;
                // Only the phone number is stored on the user info; the bind type is just logged.
                case "setPhone":
                    String phoneBindType = JsonUtils.getStringValue(json, "type");
                    String phone = JsonUtils.getStringValue(json, "phone");
                    LogUtil.i("setPhone -- > phoneBindType: " + phoneBindType + " phone:" + phone);
                    LoginImpl.getInstance().getUserInfo().setPhone(phone);
                    break;
                case "openQQ":
                    String qq = JsonUtils.getStringValue(json, "qq");
                    CommonUtils.openQQ(context, qq);
                    break;
                case "callHotline":
                    String tel = JsonUtils.getStringValue(json, "telephone");
                    break;
                case "openBigPicture":
                    String pictureUrl = JsonUtils.getStringValue(json, "picture_url");
                    showFullScreen(pictureUrl);
                    break;
                case "openBigVideo":
                    String videoUrl = JsonUtils.getStringValue(json, "video_url");
                    showFullScreen(videoUrl);
                    break;
                // The identity status is set to 1 and real-name success is reported only when a
                // user is logged in.
                case "setIdCard":
                    String idCard = JsonUtils.getStringValue(json, "uid");
                    if (LoginImpl.getInstance().isLogin()) {
                        LoginImpl.getInstance().getUserInfo().setIdentify_status(1);
                        LoginImpl.getInstance().accountRealNameSucc();
                    }
                    break;
                // When logged in, the top history account is replaced by the new name with the
                // previously stored password, and the user token is set to null.
                case "resetUser":
                    String name = JsonUtils.getStringValue(json, "name");
                    String pwd = JsonUtils.getStringValue(json, "password");
                    if (LoginImpl.getInstance().isLogin()) {
                        String password = HistoryAccountImpl.getInstance().getAccountPwd();
                        HistoryAccountImpl.getInstance().clearTopAccount();
                        HistoryAccountImpl.getInstance().addNewAccount(name, password, "0");
                        LoginImpl.getInstance().setUserToken(null);
                    }
                    break;
                // Both times are stored exactly as the page sent them, as strings.
                case "setMsgRead":
                    String serverTime = JsonUtils.getStringValue(json, "serverTime");
                    String localTime = JsonUtils.getStringValue(json, "localTime");
                    LogUtil.i("h5返回服务器时间" + serverTime);
                    LogUtil.i("h5返回本地时间" + localTime);
                    SpUtil.setSeverTime(serverTime);
                    SpUtil.setLocalTime(localTime);
                    break;
            }
        }

        private void closeWebView() {
            WebDialog.this.dismiss();
        }

        /**
         * The dialog is dismissed before the logout call.
         */
        private void logout() {
            closeWebView();
            LoginImpl.getInstance().logout();
        }

        /**
         * Seven values are put into a map, converted to JSON and passed to the page function
         * getExtraData. Example: the page receives getExtraData('{"custom":1,...}').
         */
        private void getExtraData() {
            Map<String, Object> info = new HashMap<>(10);
            info.put("token", LoginImpl.getInstance().getUserInfoToken());
            info.put("appName", AppUtils.getAppName());
            info.put("roleInfo", RoleImpl.getInstance().getRoleInfo());
            info.put("version", MetaManager.instance().getSdkVersion());
            info.put("appKey", MetaManager.instance().getChannelKey());
            info.put("visitorPwd", VisitorImpl.getInstance().getVisitorPwd());
            info.put("custom", 1);
            String extraData = JsonUtils.mapToJsonString(info);
            callJsMethod("getExtraData", extraData);
        }

        /**
         * Each call stacks a new dialog above this one. The factory shows the dialog itself, so
         * the returned instance is not kept.
         */
        private void showFullScreen(String url) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebDialog.getFullScreenDialog(context, url);
                }
            });
        }
    }

    /**
     * Created lazily in initView and registered once with the WebView.
     */
    private AndroidForJs androidForJs;

    /**
     * Parameters are joined with commas, so ("a", "b") becomes "a,b". No parameters give an empty
     * argument. An empty method name is logged and nothing is sent.
     */
    private void callJsMethod(String methodName, String... methodParam) {
        if (TextUtils.isEmpty(methodName)) {
            LogUtil.e("JsMethod is null!!!");
            return;
        }
        final StringBuilder paramContent = new StringBuilder();
        if (methodParam != null) {
            int length = methodParam.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        paramContent.append(methodParam[i]);
                    } else {
                        paramContent.append(",");
                        paramContent.append(methodParam[i]);
                    }
                }
            }
        }
        // escape for a single-quoted JS string literal
        final String escapedParam = paramContent.toString().replace("\\", "\\\\").replace("'", "\\'");

        // WebView methods such as getUrl and loadUrl must run on the UI thread. String.valueOf
        // turns a null URL into "null", which fails the prefix check.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // only the SDK's own pages get the player's data, not pages they link or open
                if (!String.valueOf(webView.getUrl()).startsWith(Constants.API_BASE + "/")) {
                    return;
                }
                // Example: getExtraData with the text it's produces
                // javascript:getExtraData('it\'s').
                String jsMethod = String.format("javascript:%s('%s')", methodName, escapedParam);
                LogUtil.i("javascript:" + methodName);
                webView.loadUrl(jsMethod);
            }
        });
    }

    /**
     * The host implements choosePhoto to open a picker, and must then call getPhotoResult with the
     * outcome so that the page's pending chooser is answered.
     */
    public interface OnChoosePhotoListener {
        void choosePhoto();
    }
}
