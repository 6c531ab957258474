/*
 * Runs a payment inside a WebView, loading an order page built from the account, client id,
 * serial, amount and agent id. Page callbacks, the OnPayGo JavaScript bridge and the order check
 * all send codes to one Handler. That Handler owns the progress dialog and the H5PayDialog,
 * reports success (0) or failure (99) to XmwMatrix's current callback, and finishes 500 ms later.
 * The serial field is shared: it starts from the Intent and can be replaced by the page through
 * sendOrderId or openDialog. CheckOrder, reached from the return page, payCallback or back,
 * verifies whichever serial is current.
 */
package com.calribex.calribex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;
import com.calribex.view.H5PayDialog;
import com.calribex.view.XmwProgressDialog;

import java.net.URL;

import org.json.JSONObject;

public class PayActivity extends Activity {


    private WebView payWebView;
    private H5PayDialog payDialog;
    private XmwProgressDialog progressDialog;
    private Context mContext;



    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = PayActivity.this;
        // The orientation lock is skipped on API level 26 only; on other levels it follows
        // XmwTimeData's landscape flag.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			if (!XmwTimeData.getInstance().islandscape) {
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
        }
        setContentView(R.layout.xmw_c_pay);
        // Both extras are read before WebViewInit, because the URL below concatenates them.
        amount=getIntent().getStringExtra("amount");
        serial=getIntent().getStringExtra("serial");
        WebViewInit();
    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void WebViewInit()
    {
        payWebView = (WebView)findViewById(R.id.wv_pay);
        payWebView.setWebViewClient(new MyWebViewClient());
        payWebView.setBackgroundColor(Color.TRANSPARENT);
        payWebView.getSettings().setJavaScriptEnabled(true);
        payWebView.getSettings().setDomStorageEnabled(false);
        payWebView.getSettings().setBlockNetworkImage(false);
        // Exposes OnPayGo to page scripts as window.OnPayGo; its methods are called on a WebView
        // background thread, so they report through the Handler.
        payWebView.addJavascriptInterface(new OnPayGo(), "OnPayGo");
        payWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        payWebView.setWebChromeClient(new WebViewPayChromeClient());
        
		// Values are joined without URL encoding, so a null extra appears as the text "null" in
		// the query.
		String Url=PayUrl+"account="+ XmwConfigData.getInstance().account+"&client_id="
				+XmwTimeData.getInstance().OAppId+"&serial="+serial+"&amount="+amount+"&agent_id="+XmwTimeData.getInstance().agent_id;
        
        Log.e("[WFWEB]",Url);
        // Cookies are cleared before loading, so the page does not reuse a session from an earlier
        // payment.
        clearWebViewCache();//清除Cookie
        payWebView.loadUrl(Url);
    }

    /**
     * Sends the failure code, so a load error is reported as a failed payment and the screen
     * closes.
     */
    private void showErrorPage()
    {
        handler.sendEmptyMessage(7);
    }


    private void showProgress()
    {
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    private void disProgress()
    {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }


    private class WebViewPayChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.e("WebPayActivity", "onProgressChanged: ------->Progress"+newProgress);
            // At 100 percent the progress dialog closes, even if onPageFinished has not run yet.
            if (newProgress == 100) {
                disProgress();
            }
        }
    }

    class MyWebViewClient extends WebViewClient {

    	
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("WebPayActivity", "shouldOverrideUrlLoading:"+url);
            view.loadUrl(url);
            return true;
        }

        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("WebPayActivity", "onPageStarted:"+url);
            if (payWebView!=null) {
                showProgress();
            }
            // When the payment return page starts, the view loads an empty URL instead and the
            // order is verified with the current serial.
            if( url.contains("http://api.paysdk.example/v2/webpay/return_url")){
            	view.loadUrl("");
	            CheckOrder(serial);
            }else {
                super.onPageStarted(view, url, favicon);
			}
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("WebPayActivity", "onPageFinished:"+url);
            super.onPageFinished(view, url);
            if (payWebView!=null) {
                disProgress();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("WebPayActivity", "onReceivedError: ------->errorCode"+errorCode+":"+description);
            if (payWebView!=null){
                disProgress();
                showErrorPage();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels that load rather than continuing.
            sslErrorHandler.cancel();
        }
    }
    
	/**
	 * Created without a Looper in a field initializer, so it runs on the thread that builds the
	 * activity, where dialogs and finish are called.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The progress dialog is created once and reused; show errors are caught, e.g.
				// when the window is already gone.
				if (mContext!=null) {
					if(progressDialog==null){
						progressDialog=new XmwProgressDialog(mContext);
						progressDialog.setCanceledOnTouchOutside(true);
						progressDialog.setCancelable(true);
					}
					try {
						if(!progressDialog.isShowing())
							progressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				if (mContext!=null&&progressDialog!=null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;

			case 2:
				Tools.toast(mContext, "页面加载失败，请检查网络后重试");
				handler.sendEmptyMessageDelayed(4, 500);
				break;
			case 4:
				finish();		
				break;
			case 5:
				Log.e("WebPayActivity", "H5PayDialog");
				if (payDialog!=null) {
					payDialog.dismiss();
				}
				// Any earlier pay dialog is dismissed first, so only one is open at a time;
				// msg.obj carries the converted URL from openDialog.
				payDialog = new H5PayDialog(PayActivity.this, (String)msg.obj);
				payDialog.setCancelable(true);
				payDialog.setCanceledOnTouchOutside(true);
				payDialog.show();
				break;
			case 6:
				Tools.toast(mContext,"支付成功");
				// Success reports code 0 to the current callback, and code 4 finishes the activity
				// 500 ms later.
				XmwMatrix.getInstance().curcallback.onFinished(0,"支付成功");
				handler.sendEmptyMessageDelayed(4, 500);
				break;
			case 7:
				Tools.toast(mContext,"支付失败");
				// Failure reports code 99; the same path serves load errors, an empty payCallback
				// serial, a non-200 check and a non-success status.
				XmwMatrix.getInstance().curcallback.onFinished(99,"支付失败");
				handler.sendEmptyMessageDelayed(4, 500);
				break;
			default:
				break;
			}
			}
		};

	public class OnPayGo {
        @JavascriptInterface
        public void payCallback(String paySerial) {
            if (TextUtils.isEmpty(paySerial)){
                handler.sendEmptyMessage(7);
            }else {
                CheckOrder(paySerial);
            }
        }

        @JavascriptInterface
        public void sendOrderId(String orderId) {
            // Replaces the serial that back presses and the return page verify.
            serial = orderId;
        }

        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public void openDialog(final String url ,final String s1) {
        	Log.e("WebPayActivity", "H5PayDialog:"+url+"\n"+s1);
        	// The serial is taken as everything from index 36 of the URL after "http" is replaced
        	// with "https"; a shorter URL throws StringIndexOutOfBoundsException.
        	serial = url.replace("http", "https").substring(36);
        	Message m = new Message();
        	m.what = 5;
        	m.obj = url.replace("http", "https");
			handler.sendMessage(m);
        }
    }
    
	private String amount=null,serial=null;
	
    private String PayUrl ="https://api.paysdk.example/v2/orders/androidPay?";
    
	/**
	 * Posts the serial for verification; only a 200 reply whose JSON status equals "success" sends
	 * code 6, and every other outcome, parse errors included, sends 7.
	 */
	public void CheckOrder(String s){

		AsyncHttpConnection instance =  AsyncHttpConnection.getInstance();
		ParamsWrapper par = new ParamsWrapper();
		par.put("serial", s);
		instance.Bpost("https://api.paysdk.example/v2/orders/verify",par,new StringResponseHandler() {

			@Override
			protected void onResponse(String response, URL url, int codeId) {
	            	Log.d("payCallback", response);
				if (codeId!=200) {
					handler.sendEmptyMessage(7);
				}else {
					try {
						JSONObject j = new JSONObject(response);
						if (j.optString("status").equals("success")) {
							handler.sendEmptyMessage(6);
						}else {
							handler.sendEmptyMessage(7);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(7);
					}
				}
			}
		});
	}
	
	@Override
    public void onBackPressed() {
        // Back never simply closes the screen: it verifies the known serial, or reports failure
        // when none is set, and either way the Handler finishes later.
        if (!TextUtils.isEmpty(serial)) {
            CheckOrder(serial);
        }else {
			handler.sendEmptyMessage(7);
		}

    }
    
	/**
	 * 清除WebView的Cookie
	 */
	public void clearWebViewCache(){
		// Uses the older CookieSyncManager and removeAllCookie calls, which clear all WebView
		// cookies for this app.
		android.webkit.CookieSyncManager.createInstance(mContext);
		android.webkit.CookieManager.getInstance().removeAllCookie();
	} 
	

	@Override
	protected void onDestroy() {
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(payDialog!=null&&payDialog.isShowing()){
			payDialog.dismiss();
			payDialog=null;
		}
        // The WebView is detached from its parent and emptied before destroy, and the field is set
        // to null so the page callbacks' null checks skip progress messages.
        if (payWebView!=null)
        {
            ViewGroup parent = (ViewGroup) payWebView.getParent();
            if(parent !=null){
                parent.removeView(payWebView);
            }
            payWebView.removeAllViews();
            payWebView.loadDataWithBaseURL(null, "", "text/html",  "utf-8",  null);
            payWebView.stopLoading();
            payWebView.setWebChromeClient(null);
            payWebView.setWebViewClient(null);
            payWebView.destroy();
            payWebView=null;
            Log.e("WebPayActivity", "onDestroy()");
        }
        super.onDestroy();
	}
}
