/*
 * Drives the platform login screen: account login, one-tap guest registration, username and phone
 * registration, password reset by SMS code and a help page. All of these share one layout and
 * switch between sibling RelativeLayout panels with slide animations. Network callbacks post
 * numbered messages to the Handler from createHandler, and that Handler runs the UI steps. A
 * successful login runs 12, then 13 (getConfig, then gethome) and 101 (device report); gethome
 * posts 14 (showWelcome), which leads to 15, which usually finishes the activity. Saved accounts
 * live in six ListOrderedMaps keyed by username, loaded by openfile and written by savefile.
 * XmwTimeData and XmwConfigData carry hosts, ids, tokens and config between steps.
 */
package com.calribex.calribex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwLog;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.util.AppUtilConstants;
import com.calribex.util.DeviceUtil;
import com.calribex.util.FileService;
import com.calribex.util.ListOrderedMap;
import com.calribex.util.MD5Ecnrypt;
import com.calribex.util.ScreenShotUtil;
import com.calribex.util.SimpleCrypto;
import com.calribex.util.Tools;
import com.calribex.view.WKDialog;
import com.calribex.view.XmwAccountAdapter;
import com.calribex.view.XmwEditText;
import com.calribex.view.XmwTipDialog;
import com.calribex.webview.AccountActivity;
import com.calribex.webview.RealNameAuthActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmwLoginActivity extends Activity {
	private static final String TAG = "XmwLoginActivity";
	/**
	 * Content view of the account dropdown; inflated lazily by initpop the first time the dropdown
	 * arrow is tapped.
	 */
	private View layout_option;
	private Handler handler;
	/**
	 * Id of the panel currently on screen; setView, setViewForLogin and backView hide or replace
	 * this panel and then store the new target id here.
	 */
	private int view_resource;

	private PopupWindow selectPopupWindow;
	private XmwAccountAdapter optionsAdapter;
	/**
	 * Set when the user taps the switch-account area on the welcome panel; while true, message 15
	 * hides the welcome panels but does not finish the activity, so a pending delayed 15 cannot
	 * close it mid-dialog.
	 */
	private boolean isOnChange = false;
	/**
	 * Current account name and password, written by login, registration, file loading and password
	 * reset, and read by setnamepass, saveXmwuserAndName and getStringParams.
	 */
	private String rename = "";
	public String repass = "";
	/**
	 * Stays empty until gethelpmsg gets a "qq" value; the help entry fetches while it is empty and
	 * opens the help panel (message 80) once it is filled.
	 */
	private String helptencent = "";

	boolean isqie = false;
	/**
	 * These URLs are built once, when the activity object is constructed, from XmwTimeData's
	 * hosts, so the hosts must be set before the activity is created; later host changes are not
	 * picked up.
	 */
	private String accountfind = XmwTimeData.getInstance().ahost
			+ "/users/account/reset";
	private String registiUrl = XmwTimeData.getInstance().ahost + "/users";
	private String registiUrlFast = XmwTimeData.getInstance().ahostv3
			+ "/users/guest";
	private String loginUrl = XmwTimeData.getInstance().ohost
			+ "/oauth2/authorize";
	private String home = XmwTimeData.getInstance().ahost + "/users/home";
	private String help = XmwTimeData.getInstance().ahost + "/contacts";

	// UI控件
	private final int Auto_login = R.id.auto_layout; // 自动登录页
	private final int Login_resource = R.id.login_view_guest; // 游客登录界面
	private final int Login_resource2 = R.id.login_view;// 账号登录界面
	private final int Regist_resource = R.id.register_view; // 注册界面
	private final int findtype_resource = R.id.xmw_findtypeview;// 找回密码方式选择
	private final int pfind_resource = R.id.xmw_phonefindview;// 手机找回密码界面
	private final int help_resource = R.id.xmwhelp_view;// 帮助中心界面
	/**
	 * Set to the newest instance in onCreate and used as both Context and Activity for dialogs,
	 * permission requests and intents.
	 */
	public static Context con = null;

	private RelativeLayout hasAccount, rl_help_title, rl_findtype_title,
			rl_regist_phone_title, rl_find_psw_title;
	private LinearLayout xmw_help, phonefind, back_page_register_phone,
			back_page_register_name, back_page_login, ll_regist_title, xmw_bind_back;
	private RelativeLayout ll_xmw_notice_bg, find_pwd_btn,
			rl_update_user, rl_welcome,onekey;// 公告
												// 修改超时用户
												// 欢迎页
	private ImageView iv_icon, jiantou, wel_iv_icon, up_iv_icon;
	private XmwEditText name_tv, pwd_tv, rename_tv, repwd_tv, xmw_phone,
			xmw_bind_et1, xmw_bind_et2, get_code, find_pwd, rephone_number,
			rephone_pw, rephone_code;
	private Button register_btn, cGetcode, xmw_bind_getcode, rephone_send,
			rephone_btn;
	private TextView tv_agreement,tv_agreement2, xmw_bind_btn;
	private TextView guest_login_bottom1, guest_login_bottom2,
			userlogin_bottom1, userlogin_bottom2, userlogin_bottom3,
			register_user_bottom1, register_user_bottom2,
			tv_xmwhelp_back, register_phone_bottom_1,
			register_phone_bottom_2, tv_sdk_name, tv_sdk_version;
	private Button Login_btn;
	private LinearLayout xmwhelp_back;// 帮助中心页面

	private Animation leftin, leftout, rightin, rightout;

	/**
	 * Read only by getoldname, which migrates a single legacy name/password pair from these
	 * preferences once.
	 */
	private SharedPreferences yxq_xmw_info;

	private ProgressDialog m_Dialog;

	// 帳號表
	private ListOrderedMap mMainNames;
	/**
	 * Six parallel maps keyed by username: mUserNames (name), mMainNames (label shown in the
	 * dropdown, a phone or the name), mPasswords, mUserPhone ("0" means no phone), mUsersetguest
	 * and mUsertimeless. Reads by index (getValue(i)) assume all six list their entries in the
	 * same order, which is why every add or remove touches all of them.
	 */
	private ListOrderedMap mUserNames;
	private ListOrderedMap mPasswords;
	private ListOrderedMap mUserPhone;
	private ListOrderedMap mUsersetguest;
	private ListOrderedMap mUsertimeless;

	private String myimei;

	/**
	 * Per-login flag from the login response; an account without the field gets "", which
	 * showWelcome treats as not needing the real-name prompt.
	 */
	private String real_name_auth;
	//这些页面动画不执行显示事件
	private boolean cantouch=true;
	/**
	 * Shared by all four panel animations, so cantouch tracks whichever animation started or ended
	 * last.
	 */
	private Animation.AnimationListener anlistener=new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			cantouch=false;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			cantouch=true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	};

	/**
	 * Forward panel switch: closes the dropdown, slides the current panel out to the left and the
	 * target in, then records the target. Both ids must name RelativeLayouts in xmw_c_user, or the
	 * casts fail.
	 */
	private void setView(int resource) {
		if(selectPopupWindow!=null){
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}
		RelativeLayout left = (RelativeLayout) findViewById(view_resource);
		RelativeLayout right = (RelativeLayout) findViewById(resource);
		left.setVisibility(View.GONE);
		left.startAnimation(leftout);
		right.setVisibility(View.VISIBLE);
		right.startAnimation(leftin);

		view_resource = resource;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows the target without hiding the current panel; it is used for the Auto_login panel after
	 * message 12 has already hidden both login panels.
	 */
	private void setViewForLogin(int resource) {
		if(selectPopupWindow!=null){
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}
		RelativeLayout left = (RelativeLayout) findViewById(resource);
		left.setVisibility(View.VISIBLE);
		left.startAnimation(leftin);
		view_resource = resource;
	}

	/**
	 * Backward counterpart of setView using the right-hand animations; unlike setView it leaves
	 * the dropdown as it is.
	 */
	private void backView(int resource) {
		RelativeLayout left = (RelativeLayout) findViewById(view_resource);
		RelativeLayout right = (RelativeLayout) findViewById(resource);
		left.setVisibility(View.GONE);
		left.startAnimation(rightout);
		right.setVisibility(View.VISIBLE);
		right.startAnimation(rightin);

		view_resource = resource;
	}

	private boolean getViewVisible(int resource) {
		RelativeLayout view = (RelativeLayout) findViewById(resource);
		if (view.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills the login fields and records the pair as current. When the account has a stored phone
	 * other than "0", the name field shows the phone instead of the username. For example, name
	 * "user01" with phone P displays P, while rename stays "user01".
	 */
	private void setnamepass(String name, String pass) {
		rename = name;
		repass = pass;
		if (mUserPhone.getValue(name) != null) {
			if (mUserPhone.getValue(name).equals("0")) {
				name_tv.setText(name);
			} else {
				name_tv.setText(mUserPhone.getValue(name));
			}
		} else {
			
			name_tv.setText(name);
		}
		pwd_tv.setText(pass);
		name_tv.setClearDrawableVisible(false);

	}

	/**
	 * Selecting an entry toggles (closes) the open dropdown and fills the fields. updateNumberList
	 * then removes and re-adds the entry; because the re-add goes through the new-account branch
	 * of updatausers, its phone, guest and timeless flags are reset to "0".
	 */
	private XmwAccountAdapter.OnClicked onItemClicked = new XmwAccountAdapter.OnClicked() {
		@Override
		public void onItemSelected(int position) {
			uploadOptionPop();
			setnamepass(mMainNames.getValue(position), mPasswords.getValue(position));
			updateNumberList(mMainNames.getValue(position), mPasswords.getValue(position), position);
		}

		// Deleting drops the entry from all six maps, persists the list and refreshes the adapter
		// from mMainNames.
		@Override
		public void onItemDelete(int position) {
			removeAccount(position);
			storeAccounts(null);
			optionsAdapter.setList(mMainNames.getAllValueList());
			optionsAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The window feature and flags are set before super.onCreate and before setContentView runs.
	 * The handler is created before initXmwLoginActivity because the account loading it triggers
	 * posts messages right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.i(TAG, "----->login create!");
		super.onCreate(savedInstanceState);
		con = this;
		handler = createHandler();
		// Opened before initXmwLoginActivity because initaccount, through getoldname, reads these
		// preferences.
		yxq_xmw_info = getSharedPreferences("yxq_xmw_info", MODE_PRIVATE);
		initXmwLoginActivity();
	}

	private boolean islandscape = false;

	@SuppressLint("NewApi")
	private void initXmwLoginActivity() {
		// The launching intent must carry extras; isLandScape defaults to false and themeStyle to
		// -1, and the orientation flag is also copied into XmwTimeData.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		islandscape = bundle.getBoolean("isLandScape", false);
		XmwTimeData.getInstance().islandscape = islandscape;
		int themeStyle = bundle.getInt("themeStyle", -1);
		isqie = false;
		// On API level 26 (O) no orientation is requested at all; on other levels a sensor-driven
		// portrait or landscape orientation is requested from the isLandScape extra.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			if (islandscape == false) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		setContentView(R.layout.xmw_c_user);
		// Starts as the account login panel, so the first setView slides that panel out even if it
		// was never shown.
		view_resource = Login_resource2;
		if (themeStyle == 2) {
			RelativeLayout re = (RelativeLayout) findViewById(R.id.user_view);
			re.setBackgroundResource(R.drawable.xmw_nomalbg);
		}
		init();
		initaccount();
	}

	// 提示
	private void inittip(String string) {

		// A null message leaves the dialog's own default text; the positive button only dismisses
		// it.
		final XmwTipDialog tipdialog = new XmwTipDialog(con);
		if (string != null && string != "") {
			tipdialog.setMessage(string);
		}
		tipdialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipdialog.dismiss();
			}
		});

	}

	/**
	 * Loads the four slide animations, attaches the shared touch-lock listener to each, then binds
	 * every view and listener of the login, registration, phone registration, reset and help
	 * panels.
	 */
	private void init() {
		leftin = AnimationUtils
				.loadAnimation(XmwLoginActivity.this, R.anim.appear_to_left);
		leftout = AnimationUtils.loadAnimation(XmwLoginActivity.this,
				R.anim.disappear_to_left);
		rightin = AnimationUtils.loadAnimation(XmwLoginActivity.this,
				R.anim.appear_to_right);
		rightout = AnimationUtils.loadAnimation(XmwLoginActivity.this,
				R.anim.disappear_to_right);
		leftin.setAnimationListener(anlistener);
		leftout.setAnimationListener(anlistener);
		rightin.setAnimationListener(anlistener);
		rightout.setAnimationListener(anlistener);

		back_page_register_phone = (LinearLayout) findViewById(R.id.back_page_register_phone);
		back_page_register_phone.setOnClickListener(myClick);
		back_page_register_name = (LinearLayout) findViewById(R.id.back_page_register_name);
		back_page_register_name.setOnClickListener(myClick);
		back_page_login = (LinearLayout) findViewById(R.id.back_page_login);
		back_page_login.setOnClickListener(myClick);

		rl_help_title = (RelativeLayout) findViewById(R.id.rl_help_title);
		tv_xmwhelp_back = (TextView) findViewById(R.id.tv_xmwhelp_back);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		onekey = (RelativeLayout)findViewById(R.id.onekey);
		tv_sdk_name= (TextView) findViewById(R.id.tv_sdk_name);
		tv_sdk_name.setText(XmwConfigData.getInstance().title);
		hasAccount = (RelativeLayout) findViewById(R.id.hasAccount);
		guest_login_bottom1 = (TextView) findViewById(R.id.guest_login_bottom1);
		guest_login_bottom2 = (TextView) findViewById(R.id.guest_login_bottom2);
		rl_findtype_title = (RelativeLayout) findViewById(R.id.rl_findtype_title);
		onekey.setOnClickListener(myClick);
		guest_login_bottom1.setOnClickListener(myClick);
		guest_login_bottom2.setOnClickListener(myClick);
		hasAccount.setOnClickListener(myClick);

		// The one-tap guest button is shown only when XmwTimeData.isonekey is set.
		if(XmwTimeData.getInstance().isonekey)  
			onekey.setVisibility(View.VISIBLE);
		else 
			onekey.setVisibility(View.GONE);
		
		name_tv = (XmwEditText) findViewById(R.id.dl_dl_edit1);
		pwd_tv = (XmwEditText) findViewById(R.id.dl_dl_edit2);
		jiantou = (ImageView) findViewById(R.id.more_dlimg);
		Login_btn = (Button) findViewById(R.id.dl_dialog_button_cancel1);
		rl_regist_phone_title = (RelativeLayout) findViewById(R.id.rl_regist_phone_title);
		ll_xmw_notice_bg = (RelativeLayout) findViewById(R.id.ll_xmw_notice_bg);
		userlogin_bottom1 = (TextView) findViewById(R.id.userlogin_bottom1);
		userlogin_bottom2 = (TextView) findViewById(R.id.userlogin_bottom2);
		userlogin_bottom3 = (TextView) findViewById(R.id.userlogin_bottom3);
		LinearLayout loginoption = (LinearLayout) findViewById(R.id.more_dl);
		loginoption.setOnClickListener(more_dlclickListener);
		Login_btn.setOnClickListener(myClick);
		userlogin_bottom1.setOnClickListener(myClick);
		userlogin_bottom2.setOnClickListener(myClick);
		userlogin_bottom3.setOnClickListener(myClick);
		name_tv.setOndelTouched(myOndelTouched);
		name_tv.setOnTouchListener(myOnTouch);
		rename_tv = (XmwEditText) findViewById(R.id.re_name);
		repwd_tv = (XmwEditText) findViewById(R.id.re_pwd);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_user_bottom1 = (TextView) findViewById(R.id.register_user_bottom1);
		register_user_bottom2 = (TextView) findViewById(R.id.register_user_bottom2);
		ll_regist_title = (LinearLayout) findViewById(R.id.ll_regist_title);
		rl_find_psw_title = (RelativeLayout) findViewById(R.id.rl_find_psw_title);
		register_btn.setOnClickListener(myClick);
		register_user_bottom1.setOnClickListener(myClick);
		register_user_bottom2.setOnClickListener(myClick);
		rephone_number = (XmwEditText) findViewById(R.id.rephone_number);
		rephone_pw = (XmwEditText) findViewById(R.id.rephone_pw);
		rephone_code = (XmwEditText) findViewById(R.id.rephone_code);
		rephone_send = (Button) findViewById(R.id.rephone_send);
		rephone_btn = (Button) findViewById(R.id.rephone_btn);
		register_phone_bottom_1 = (TextView) findViewById(R.id.register_phone_bottom_1);
		register_phone_bottom_2 = (TextView) findViewById(R.id.register_phone_bottom_2);
		rephone_send.setOnClickListener(myClick);
		rephone_btn.setOnClickListener(myClick);
		register_phone_bottom_1.setOnClickListener(myClick);
		register_phone_bottom_2.setOnClickListener(myClick);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement2 = (TextView) findViewById(R.id.tv_agreement2);
		tv_agreement.setOnClickListener(myClick);
		tv_agreement2.setOnClickListener(myClick);
		initphonefind();

		// get_code and find_pwd are assigned inside initphonefind, so that call must stay before
		// these setnextedit lines.
		name_tv.setnextedit(pwd_tv);
		rename_tv.setnextedit(repwd_tv);
		get_code.setnextedit(find_pwd);
		phonefind = (LinearLayout) findViewById(R.id.xmw_phonefind);
		phonefind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setView(pfind_resource);

			}
		});
		xmw_help = (LinearLayout) findViewById(R.id.xmw_help);
		xmw_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap only starts the fetch; the help panel opens on a later tap once
				// gethelpmsg has filled helptencent.
				if (helptencent.equalsIgnoreCase("")) {
					gethelpmsg();
				} else {
					handler.sendEmptyMessage(80);
				}
			}
		});
		inithelp();
		// Message 21 reports status 99 with an empty message to curcallback and finishes the
		// activity.
		findViewById(R.id.login_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						handler.sendEmptyMessage(21);
					}
				});
		initWelcomeView();

	}

	private void initWelcomeView() {
		// Both welcome-stage panels start hidden; showWelcome reveals one of them after login.
		rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
		rl_update_user = (RelativeLayout) findViewById(R.id.rl_update_user);
		wel_iv_icon = (ImageView) findViewById(R.id.wel_iv_icon);
		up_iv_icon = (ImageView) findViewById(R.id.up_iv_icon);
		rl_welcome.setVisibility(View.GONE);
		rl_update_user.setVisibility(View.GONE);
	}

	// 帮助中心
	private void inithelp() {
		// Both back controls of the help panel return to the account login panel.
		xmwhelp_back = (LinearLayout) findViewById(R.id.xmwhelp_back);
		xmwhelp_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backView(Login_resource2);
			}
		});
		findViewById(R.id.help_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						backView(Login_resource2);
					}
				});

	}

	// 手机找回密码页面初始化
	private void initphonefind() {
		// Besides the reset form, this also fills the SDK version label from XmwTimeData.
		xmw_phone = (XmwEditText) findViewById(R.id.xmw_phone);
		get_code = (XmwEditText) findViewById(R.id.get_code);
		find_pwd = (XmwEditText) findViewById(R.id.find_pwd);
		findViewById(R.id.find_back1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backView(findtype_resource);
			}
		});

		
		
		tv_sdk_version = (TextView) findViewById(R.id.tv_sdk_version);
		tv_sdk_version.setText(XmwTimeData.getInstance().StrSDKVersion);
		cGetcode = (Button) findViewById(R.id.cre_getcode);
		cGetcode.setOnClickListener(myClick);
		findViewById(R.id.find_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						backView(Login_resource2);
					}
				});

		find_pwd_btn = (RelativeLayout) findViewById(R.id.find_pwd_btn);
		find_pwd_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Local checks before a reset: the phone must be at least 11 characters (so
				// "1380000" is rejected), and the password non-empty with at least 6 characters.
				// The SMS code is sent as typed, even when empty.
				String phone = xmw_phone.getText().toString();
				String pwd = find_pwd.getText().toString();
				String code = get_code.getText().toString();
				if (phone.length() < 11) {
					showMessage("请输入正确的电话号码");
				} else if ("".equalsIgnoreCase(pwd)) {
					showMessage("密码不能为空!");
				} else if (pwd.length() < 6) {
					showMessage("密码不能少于6位!");
				} else {
					resetpass(null, phone, code, pwd);
				}
			}
		});
	}

	/**
	 * One listener shared by most buttons; doClick tells them apart by comparing the view
	 * reference.
	 */
	public View.OnClickListener myClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doClick(v);
		}
	};

	/**
	 * Clearing the name field with its clear icon also clears the password field.
	 */
	public XmwEditText.OndelTouched myOndelTouched = new XmwEditText.OndelTouched() {

		@Override
		public void onItemOntouch() {
			pwd_tv.setText("");

		}
	};

	/**
	 * Returns false so the edit text still gets the touch after the dropdown is closed.
	 */
	public View.OnTouchListener myOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (selectPopupWindow != null) {
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);

			}
			return false;
		}
	};

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a panel animation runs, every event is rejected. An ACTION_DOWN outside the
		// focused XmwEditText hides the clear icons of all seven fields and the soft keyboard,
		// then dispatches normally. Other actions go to the window first and fall back to
		// onTouchEvent.
		if(!cantouch)
			return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				name_tv.setClearDrawableVisible(false);
				pwd_tv.setClearDrawableVisible(false);
				rename_tv.setClearDrawableVisible(false);
				repwd_tv.setClearDrawableVisible(false);
				xmw_phone.setClearDrawableVisible(false);
				get_code.setClearDrawableVisible(false);
				find_pwd.setClearDrawableVisible(false);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an XmwEditText and the touch falls outside
		// its rectangle. The bounds are strict, so a touch exactly on an edge counts as outside.
		// For example, with left 100 and width 200, x 150 is inside and x 100 is outside.
		if (v != null && (v instanceof XmwEditText)) {
			int[] leftTop = { 0, 0 };

			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom) {
				// 点击edittext是不隐藏键盘
				return false;
			} else {
				return true;
			}
		}

		return false;
	}

	private void gethelpmsg() {

		// GET with client_id only; a 200 response caches the "qq" contact in helptencent and KFQQ
		// and stores the bbs_link. Other responses and JSON errors change nothing.
		AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();

		params.put("client_id", XmwTimeData.getInstance().OAppId);

		connection.Bget(help, params, new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int responseCode) {
				if (responseCode == 200) {
					try {

						JSONObject j = new JSONObject(content);
						helptencent = j.optString("qq", "");
						XmwTimeData.getInstance().KFQQ = helptencent;
						XmwTimeData.getInstance().bbslink = j.optString(
								"bbs_link", "");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});

	}

	// 保存用户名密码
	public void saveXmwuserAndName() {
		// With write permission, the credentials are appended to a file named after the account
		// under the app's files dir in xmwanuser, ScreenShotUtil.createRegistView gets the pair,
		// and updatausers records it. Without permission only the request is made;
		// onRequestPermissionsResult calls this method again after a grant.
		if(DeviceUtil.getInstance().selfPermissionGranted(con, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// The file is opened in append mode, so saving the same account again adds the name
			// and password bytes after the earlier ones.
			InputStream inputStream = new ByteArrayInputStream(rename.getBytes());
			String dir = getFilesDir().getAbsolutePath() + "/xmwanuser";
			String filename = dir + "/";
			File file = new File(dir);
			FileOutputStream out = null;
			if (file.exists() || file.mkdirs()) {
				file.mkdirs();
				File file2 = new File(filename, rename);
				try {
					out = new FileOutputStream(file2, true);
					// Prefixing with "" turns a null name or password into the text "null" before
					// writing.
					rename = "" + rename;
					repass = "" + repass;
					out.write(rename.getBytes());
					out.write(repass.getBytes());
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Failures from createRegistView are ignored, so the account is still recorded by
			// updatausers below.
			try {
				new ScreenShotUtil(this).createRegistView(rename ,repass);
			} catch (Exception e1) {
				
			}
		}
		// Runs whenever permission is granted, even if external storage is not mounted.
		updatausers(rename , repass);
		}else{
			ActivityCompat.requestPermissions((Activity) XmwLoginActivity.con, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSIONS_REQUEST_CODE);
		}

	}

	/**
	 * Request codes used both for permission requests and, through goSetting, for the settings
	 * screen; onRequestPermissionsResult and onActivityResult use them to decide which save to
	 * retry.
	 */
	private final int PERMISSIONS_REQUEST_CODE = 1855577;
	public final int StoreAccounts_REQUEST_CODE = 1855588;
	/**
	 * Count of denials per request code: the first denial asks again, the second opens goSetting,
	 * and a grant resets the count to zero.
	 */
	public int writeExternalCount = 0;
	public int writeOtherCount = 0;
	// 注册请求
	private void callServiceHttpPost(String name, String moblie, String pwd,
			boolean isfast) {
		// Registration request in two modes. Normal mode sends username, password and the mobile
		// when given. Fast (guest) mode sends only the imei field when myimei is set, and the
		// server issues the credentials. Both modes add client_id, the device IMEI and agent_id
		// when it is non-empty.
		showProcess("获取信息中");
		AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();

		if (!isfast) {
			if (moblie != null) {
				params.put("mobile", moblie);
			}
			params.put("password", pwd);
			params.put("username", name);
		} else {
			if (myimei != null)
				params.put("imei", myimei);
		}

		params.put("client_id", XmwTimeData.getInstance().OAppId);

		params.put("IMEI", DeviceUtil.getInstance().IMEI(con));
		
		if (XmwTimeData.getInstance().agent_id != null&&!XmwTimeData.getInstance().agent_id.equalsIgnoreCase(""))
			params.put("agent_id", XmwTimeData.getInstance().agent_id);

		
		// Fast mode posts to the v3 guest endpoint; normal mode posts to the users endpoint.
		String turl = isfast ? registiUrlFast : registiUrl;
		Log.e("callServiceHttpPost", "client_id = " + XmwTimeData.getInstance().OAppId);
		connection.Bpost(turl, params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int responseCode) {

				// TIMEOUT and NO_CONNECTION are the response handler's own codes; any other
				// non-200 code is read as a JSON body whose error_description is shown.
				if (responseCode != 200) {
					if (responseCode == TIMEOUT) {
						dismissProcess();
						showMessage("请求超时");
					} else if (responseCode == NO_CONNECTION) {
						dismissProcess();
						showMessage("网络连接失败");
					} else {
						dismissProcess();
						try {
							JSONObject j = new JSONObject(content);
							String errorinfo = j.optString(
									"error_description", "");
							showMessage(errorinfo);
						} catch (JSONException e) {
							showMessage("网络连接失败");
							e.printStackTrace();
						}
					}
				} else {
					try {
						JSONObject j = new JSONObject(content);
						// Normal mode keeps the typed credentials and goes back to the filled
						// login panel (message 4). Fast mode takes the server's username and
						// password, saves them, and logs in automatically (message 7).
						if (!isfast) {
							rename = name;
							repass = pwd;
							showMessage("注册成功");
						} else {
							rename = j.optString("username", "");
							repass = j.optString("password", "");
							saveXmwuserAndName();
						}

						if (!isfast) {
							dismissProcess();
							regtologin();
						} else {
							dismissProcess();
							naoji();
						}
					} catch (Exception e) {
						dismissProcess();
						showMessage("数据异常");
						e.printStackTrace();
					}
				}

			}
		});
	}

	private void doRegister(String name, String mobile, String pwd, boolean isfast) {

		// callServiceHttpPost posts its own progress message as well, so two progress requests
		// reach XmwMatrix.
		showProcess("注册中...");
		// 调服务器注册接口之类的
		callServiceHttpPost(name, mobile, pwd, isfast);

	}
	
	private void doLogin(String acount,String pwd) {
		
		// Posts account, password, a fixed version "300", client_id and agent_id when it is
		// non-empty. Success is decided by a non-empty authorization_code in the body, not by the
		// HTTP code. Every failure path posts 81 to show the account login panel again.
		Log.e("zwk","调用doLogin--------------");

		// Skips the progress request when m_Dialog is already set.
		showloginAuto("登录中...");
		AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", acount);
		params.put("password", pwd);
		params.put("version", "300"); 
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		
		if (XmwTimeData.getInstance().agent_id != null&&!XmwTimeData.getInstance().agent_id.equalsIgnoreCase(""))
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
		XmwLog.i("a:" + acount + " id:"
				+ XmwTimeData.getInstance().OAppId);
		connection.post(loginUrl, params, new StringResponseHandler() {

			@Override
			public void onResponse(String content, URL url, int responseCode) {

				XmwLog.i("url:" + url);
				// Only the two connection codes are handled before parsing; any other response,
				// including HTTP errors, is parsed as JSON.
				if (responseCode == TIMEOUT) {
					showMessage("登录超时!");
					dismissProcess();
					handler.sendEmptyMessage(81);
				} else if (responseCode == NO_CONNECTION) {
					showMessage("网络连接失败");
					dismissProcess();
					handler.sendEmptyMessage(81);
				} else {
					// The optional "token" field is stored as the new access token even when login
					// then fails.
					try {
						JSONObject j = new JSONObject(content);
						real_name_auth = j.optString("real_name_auth", "");
						String aut = j.optString("authorization_code", "");
						XmwTimeData.getInstance().access_token_new  = j.optString("token", "");
						
						// On success the account is made current and persisted through
						// updatausers, the access token is built, and message 12 carries a JSON
						// object holding only the authorization_code.
						if (!"".equalsIgnoreCase(aut)) {
							JSONObject object = new JSONObject();
							object.put("authorization_code", aut);
							XmwConfigData.getInstance().account = acount;
							rename=acount;
							repass=pwd;
							updatausers(rename,repass);
							XmwTimeData.getInstance().account=acount;
							// The token is built from the password as typed, not from any stored
							// value.
							xmw_settoken(rename,repass,XmwTimeData.getInstance().OAppId);
							Message login = new Message();
							login.what = 12;
							login.obj = object.toString();
							handler.sendMessage(login);
						} else {
							String errorinfo = j.optString(
									"error_description", "");
							showMessage("登录失败\n" + errorinfo);
							dismissProcess();
							handler.sendEmptyMessage(81);
						}
					} catch (JSONException e) {
						Log.e("JSONException : ",e.toString());
						dismissProcess();
						showMessage("网络连接失败");
						handler.sendEmptyMessage(81);
						e.printStackTrace();
					} catch (Exception e) {
						Log.e("Exception : ",e.toString());
						showMessage("网络连接失败");
						dismissProcess();
						handler.sendEmptyMessage(81);
						e.printStackTrace();
					}
				}

			}

		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request-code checks run first: goSetting opens system settings with these same
		// codes, so coming back from settings retries the pending save. Result codes from
		// CommentActivity and UpdataUserActivity (both started with request 100) are handled
		// afterwards.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == PERMISSIONS_REQUEST_CODE) {
			saveXmwuserAndName();
		}else if(requestCode == StoreAccounts_REQUEST_CODE)
		{
			storeAccounts(rename);
		}

		// Result 11 must come with extras; the new name and password are saved only when both are
		// non-empty. Results 11, 12 and 99 all continue to message 15, and other codes do nothing
		// more.
		switch (resultCode) {
		case 11:
			Bundle bundle = data.getExtras();
			String newUser = bundle.getString("newUser");
			String newPsw = bundle.getString("newPsw");
			if (!TextUtils.isEmpty(newUser) && !TextUtils.isEmpty(newPsw)) {
				updatausers(newUser, newPsw);
			}
			handler.sendEmptyMessage(15);
			break;
		case 12:
			handler.sendEmptyMessage(15);
			break;
		
		// Clears the local guest flag when the shared data says the account is no longer a guest.
		case 99:
			if(!XmwTimeData.getInstance().IS_GUEST)
				IS_GUEST = false;
			handler.sendEmptyMessage(15);
			break;
			

		}
	}

	// 弹出绑定手机号对话框
	private void showBindPhoneDialog() {
		// Non-cancelable prompt shown to a non-guest whose mobile is not verified.
		WKDialog d = new WKDialog(XmwLoginActivity.con, "是否绑定", "检测到您未绑定手机号，是否前往绑定？");
		d.setButtonText("下次再说", "去绑定");
		d.setCancelable(false);
		// Opens the binding screen (type "0") for a result without dismissing the dialog; the
		// outcome comes back through onActivityResult.
		d.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(XmwLoginActivity.this,
						CommentActivity.class);
				intent.putExtra("title", "绑定手机号");
				intent.putExtra("type", "0");
				startActivityForResult(intent, 100);
			}
		});
		// Declining goes straight to message 15, which finishes the login flow.
		d.setNegitiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				d.dismiss();
				handler.sendEmptyMessage(15);
			}
		});
		d.show();
	}

	/**
	 * Set from is_valid_mobile in gethome; it decides between the 2-second welcome and the bind
	 * prompt.
	 */
	private boolean is_valid_mobile = false;
	private void showWelcome(String username) {
		// The real-name prompt appears only when the platform config requires it ("1") and this
		// login reported "0". force_real_name_auth "1" makes it the mandatory variant.
		dismissProcess();
		if (XmwConfigData.getInstance().real_name_auth.equals("1")) {
			if (XmwConfigData.getInstance().real_name_auth.equals("1")
					&& real_name_auth.equals("0")) {
				if(XmwConfigData.getInstance().force_real_name_auth.equals("1"))
				{
					showDialog(true);
				}else
				{
					showDialog(false);
				}
			}else if(XmwConfigData.getInstance().force_real_name_auth.equals("1")
					&& real_name_auth.equals("0"))
			{
				showDialog(true);
			}
		} 
		// The Auto_login panel is shown on top, since message 12 has already hidden both login
		// panels.
		setViewForLogin(Auto_login);

		// Non-guests see the welcome panel with their name; guests see the one-time upgrade prompt
		// instead.
		if(!IS_GUEST)
		{
			XmwLog.e("正式用户");
			LinearLayout show_welcome_cnum = (LinearLayout)findViewById(R.id.show_welcome_cnum);
			rl_welcome.setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.auto_user);
			 tv.setText(username);
			show_welcome_cnum.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Set before the dialog opens so that a delayed message 15 does not finish the
					// activity while the user decides.
					isOnChange =true;
					final WKDialog d = new WKDialog(XmwLoginActivity.con, "切换账号", "是否确定切换当前登录账号？");
					d.setButtonText("确定", "取消");
					d.setCancelable(false);
					// The positive listener only finishes this activity; the negative one logs out
					// through XmwMatrix and switches accounts.
					d.setPositiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							d.dismiss();
							killMe();
						}
					});
					d.setNegitiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							d.dismiss();
							XmwMatrix.getInstance().logoutXMW(
									XmwMatrix.getInstance().mcontext, new XmwIDispatcherCallback() {
										@Override
										public void onFinished(int statusCode, String message) {
											if (statusCode == 0) {
												onBackPressed();
												// The "isqiehuan" flag makes the next message 20
												// show a prefilled login panel instead of
												// auto-logging in; message 20 resets it to "0".
												con.getSharedPreferences("xmw", MODE_PRIVATE).edit().putString("isqiehuan", "1").commit();
												XmwLog.e("xmt中切换账号");
												XmwMatrix.getInstance().closeXmw(XmwMatrix.getInstance().mcontext);
												XmwMatrix.getInstance().changeUserCallback.onFinished(1,
														"切换账号");
											}
										}
									});
						}
					});
					d.show();
				}
			});
			
			// A verified mobile leads to message 15 after 2 seconds; otherwise the bind dialog
			// decides when 15 is sent.
			if(is_valid_mobile)
			{
				rl_update_user.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(15, 2000);
			}
			else
			{
				XmwLog.e("未绑定手机号");
				showBindPhoneDialog();
			}
		}
		else
		{
			// The upgrade prompt is shown only once per activity instance; later guest welcomes
			// move to message 15 after 800 ms.
			if(hasShowUpdateTip)
			{
				handler.sendEmptyMessageDelayed(15, 800);
			}else
			{
				hasShowUpdateTip = true;
				rl_welcome.setVisibility(View.GONE);
				rl_update_user.setVisibility(View.VISIBLE);
				XmwLog.e("试玩账号");
				rl_update_user.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Setting clickUpdate stops the delayed runnable below from sending a
						// second 15 after this one.
						clickUpdate = true;
						handler.sendEmptyMessage(15);
						Intent intent = new Intent(XmwLoginActivity.this,
								UpdataUserActivity.class);
						startActivityForResult(intent, 100);
					}
				});
				// Without a tap within 2 seconds the flow moves on to message 15.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (!clickUpdate) {
							handler.sendEmptyMessage(15);
						}
					}
				}, 2000);
			}
		}
	}

	private boolean clickUpdate = false;
	/**
	 * Set on the first guest welcome so the upgrade prompt does not appear twice.
	 */
	private boolean hasShowUpdateTip =  false;
	/**
	 * Goes through message 1, so network callbacks reach the tip dialog through the handler
	 * created in onCreate.
	 */
	private void showMessage(String msg) {
		Message message = new Message();
		message.what = 1;
		message.obj = msg;
		handler.sendMessage(message);
	}

	/**
	 * Builds the access token from the account, the password digest, the client id and the agent id
	 */
	public void xmw_settoken(String account, String password , String clientId) {
		// With isRonghe set, only the progress indicator is dismissed; the token is not built and
		// isLoginShow is left as it is.
		if(XmwMatrix.getInstance().isRonghe)
		{
			XmwMatrix.getInstance().disprogress();
		}
		else
		{
			
		
		try {
			// Token layout: account, "_", the MD5 digest of (digest of account + digest of
			// password), "_", clientId, "_", agent_id. For account "user01", client "100" and
			// agent "7" this gives "user01_<digest>_100_7"; a null agent_id becomes the text
			// "null".
			XmwTimeData.getInstance().access_token = account
					+ "_"
					+ MD5Ecnrypt.EncodeMD5Hex(MD5Ecnrypt.EncodeMD5Hex(account)
							+ MD5Ecnrypt.EncodeMD5Hex(password)) + "_"
					+ clientId + "_" + XmwTimeData.getInstance().agent_id;
		} catch (Exception e) {
			Log.e("xmw_settoken : ",e.toString());
			e.printStackTrace();
		}

		XmwTimeData.getInstance().isLoginShow = false;
		}

	}

	// 显示超时等弹窗
	public void showProcess(String str) {
		// Message 91 reaches showProcess2, which shows XmwMatrix's progress indicator;
		// dismissProcess uses message 92 to reach dismissProcess2.
		Message message = new Message();
		message.obj = str;
		message.what = 91;
		handler.sendMessage(message);
	}

	/**
	 * The text is only printed; XmwMatrix shows its own progress indicator.
	 */
	public void showProcess2(String str) {
		System.out.println("sdk tip2:" + str);
		XmwMatrix.getInstance().progress();
	}

	public void dismissProcess() {
		Message message = new Message();
		message.what = 92;
		handler.sendMessage(message);
	}

	public void dismissProcess2() {
		XmwMatrix.getInstance().disprogress();
	}

	private void showloginAuto(String str) {
		if (m_Dialog != null) {
			return;
		}
		showProcess(str);
	}

	private void killMe() {
		dismissProcess();
		finish();
	}

	/**
	 * Message 4 goes back to the account panel with the fields filled; naoji's message 7 fills the
	 * fields and logs in at once.
	 */
	private void regtologin() {
		handler.sendEmptyMessage(4);
	}

	private void naoji() {
		handler.sendEmptyMessage(7);
	}

	// 登录界面点击事件处理
	public void doClick(View v) {
		// Any click for which Tools.isFastClick(1000) reports true is dropped before dispatch.
		if(Tools.isFastClick(1000))
		{
			XmwLog.i("请勿重复点击");
			return;
		}
		// One-tap guest: closes the dropdown and registers in fast mode with no name, mobile or
		// password.
		if (v == onekey) {
			if(selectPopupWindow!=null){
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
			}
			doRegister(null,null, null, true);
		}else if(v == hasAccount) {
			setView(Login_resource2);
		}else if(v==guest_login_bottom1){
			setView(R.id.register_phone);
		}else if(v==guest_login_bottom2){
			setView(Regist_resource);
		}else if (v == Login_btn) {
			if(selectPopupWindow!=null){
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
			}
			// The raw field text is sent, so a phone shown in the name field by setnamepass is
			// submitted as the account.
			String name = name_tv.getText().toString();
			String pwd = pwd_tv.getText().toString();
			if (checkEditText(name, pwd)) {
				doLogin(name,pwd);
			}
		}else if(v==userlogin_bottom1){
			setView(R.id.register_phone);
			
		}else if(v==userlogin_bottom2)
	   	{
		   setView(Regist_resource);
	   	}else if(v==userlogin_bottom3)
	   	{
		   setView(findtype_resource);
	   	}
		else if (v == back_page_register_phone || v == back_page_register_name) {
			backView(Login_resource2);
		} else if (v == back_page_login) {
			backView(Login_resource);
		}else if(v==register_btn){
			String name = rename_tv.getText().toString();
			String pwd = repwd_tv.getText().toString();
			if (checkEditText(name, pwd)) {
				doRegister(name,null ,pwd, false);
				Toast.makeText(this, "正在注册中请稍后...", Toast.LENGTH_SHORT).show();
			} 
		}
		else if (v == xmw_bind_back) {
			handler.sendEmptyMessage(15);
		}else if(v==register_user_bottom1){
			setView(R.id.register_phone);
			
		}else if(v==register_user_bottom2){
			setView(Login_resource2);
			
		}else if(v==register_phone_bottom_1){
			setView(Regist_resource);
			
		}else if(v==register_phone_bottom_2){
			setView(Login_resource2);
			
		}else if(v==tv_agreement){
			Intent i = new Intent();  
			i.putExtra("title", "平台用户协议");
			i.putExtra("titleurl", XmwTimeData.getInstance().regist_agreement_url);
	        i.setClass(XmwLoginActivity.con, AccountActivity.class);  
	        startActivity(i); 
		}else if(v==tv_agreement2){
			Intent i = new Intent();  
			i.putExtra("title", "平台用户协议");
			i.putExtra("titleurl", XmwTimeData.getInstance().regist_agreement_url);
	        i.setClass(XmwLoginActivity.con, AccountActivity.class);  
	        startActivity(i); 
		} else if (v == xmw_bind_btn) {
			String name = xmw_bind_et1.getText().toString();
			String pwd = xmw_bind_et2.getText().toString();
			if (name.equalsIgnoreCase("")) {
				showMessage("手机号不能为空");
			} else if (pwd.equalsIgnoreCase("")) {
				showMessage("验证码不能为空");
			} else {
				bindphone(con, rename, name, pwd);
			}
		}else if(v==rephone_send){
			// Registration and binding send is_verified false, while password reset (cGetcode)
			// sends true; the last argument tags the request type.
			getPhoneCode(XmwTimeData.getInstance().OAppId, false,rephone_send,rephone_number,"xmwSregister");
		}else if(v==rephone_btn){
			String phone = rephone_number.getText().toString()
					.trim();
			String code = rephone_code.getText().toString()
					.trim();
			String pw = rephone_pw.getText().toString()
					.trim();
			if (phone.equalsIgnoreCase("")) {
				showMessage("手机号不能为空");
			} else if (code.equalsIgnoreCase("")) {
				showMessage("验证码不能为空");
			} else if (pw.equalsIgnoreCase("")) {
				showMessage("密码不能为空!");
			} else {
				phoneRegister(phone, pw,
						XmwTimeData.getInstance().OAppId, code);
			}
		}else if(v==cGetcode){
			getPhoneCode(XmwTimeData.getInstance().OAppId, true,cGetcode,xmw_phone,"xmwSFind");
		}else if(v==xmw_bind_getcode){
			getPhoneCode(XmwTimeData.getInstance().OAppId, false,xmw_bind_getcode,xmw_bind_et1,"xmwSBind");
		}

	}

	public boolean checkEditText(String name, String pwd) {
		// Checks stop at the first failure, in this order: empty name, name under 6, empty
		// password, password under 6. For example, "abc12" / "secret1" fails on the name length
		// alone.
		if ("".equalsIgnoreCase(name)) {
			showMessage("用户名不能为空!");
			return false;
		} else if (name.length() < 6) {
			showMessage("用户名不能少于6位!");
			return false;
		} else if ("".equalsIgnoreCase(pwd)) {
			showMessage("密码不能为空!");
			return false;
		} else if (pwd.length() < 6) {
			showMessage("密码不能少于6位!");
			return false;
		}

		return true;
	}

	/**
	 * Countdown started by message 100 (60 s, 1 s ticks) that keeps a code button disabled and
	 * gray until it finishes.
	 */
	public class RephoneTimeCount extends CountDownTimer {

		public Button getCodeBtn;

		public RephoneTimeCount(long millisInFuture, long countDownInterval,
				Button b) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			getCodeBtn = b;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeBtn.setText("获取验证码");
			getCodeBtn.setBackgroundResource(R.drawable.xmw_corner_blue);
			getCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeBtn.setEnabled(false);
			getCodeBtn.setBackgroundResource(R.drawable.xmw_butbggray);
			// Integer division shows whole seconds left: 59,400 ms remaining displays as 59.
			getCodeBtn.setText(millisUntilFinished / 1000+"秒");
		}
	}

	/**
	 * Message receiver
	 * 
	 * @return the Handler used to process each MSG of Message
	 */
	@SuppressLint("ResourceAsColor")
	private Handler createHandler() {
		// The handler is created on the thread running onCreate, so every numbered message below
		// runs there; each case is one UI step of the login flow.
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 1:
					inittip((String) msg.obj);
					break;

				// After a normal or phone registration or a password reset: back to the account
				// panel with the new credentials filled in.
				case 4:
					// 注册后跳转至登陆
					backView(Login_resource2);
					setnamepass(rename, repass);
					break;
				// Guest path: fills the fields with the server-issued pair and logs in with it.
				case 7:
					// 自动登录
					setnamepass(rename, repass);
					doLogin(rename,repass);
					break;
				// Login succeeded: hides both login panels, reports status 0 and the authorization
				// JSON to curcallback, then queues 13 and 101, which run in that order.
				case 12:
					// 登陆成功后跳转至欢迎页面
					Log.e("zwk","登录成功！！！！！");
					findViewById(Login_resource).setVisibility(View.GONE);
					findViewById(Login_resource2).setVisibility(View.GONE);
					XmwTimeData.getInstance().isLoginShow = false;
					XmwMatrix.getInstance().curcallback.onFinished(0,
							(String) msg.obj);
					handler.sendEmptyMessage(13);
					handler.sendEmptyMessage(101);
					break;
				// Starts the chain getConfig, then gethome, then message 14.
				case 13:
					getConfig();
					
					break;
				case 100:

					Button b = (Button) msg.obj;
					new RephoneTimeCount(60000, 1000, b).start();

					break;
				case 101://上报数据
					getDevices();
				break;
				case 14:
					showWelcome(rename);
					break;
				// Final step: hides the welcome panels, shows the floating button, and finishes
				// unless an account switch is in progress.
				case 15:
					rl_welcome.setVisibility(View.GONE);
					rl_update_user.setVisibility(View.GONE);
					Log.e("XmwConfigData.buoy.", XmwConfigData.getInstance().buoy);
					XmwMatrix.getInstance().showXMWFloating();
					if(!isOnChange)
						killMe();
					break;
				// Startup step reached through the first message 30. After an account switch the
				// panel is only prefilled; otherwise startLogin may log in automatically.
				case 20:
					gethelpmsg();
					SharedPreferences sp = getSharedPreferences("xmw",
							Context.MODE_PRIVATE);
					if (sp.getString("isqiehuan", "0").equalsIgnoreCase("1")) {
						setnamepass(rename, repass);
						setView(Login_resource2);
						sp.edit().putString("isqiehuan", "0").commit();
					} 
					else
					{
						startLogin();
					}
					break;
				case 21:
					XmwTimeData.getInstance().isLoginShow = false;
					XmwMatrix.getInstance().curcallback.onFinished(99, "");
					killMe();
					break;
				// The dropdown arrow is visible only when saved accounts exist. Only the 30 sent
				// by openfile has is_toLogin set, so only that one chains into 20; later 30s from
				// account edits just refresh the arrow.
				case 30:
					LinearLayout more = (LinearLayout) findViewById(R.id.more_dl);

					if (more != null && mMainNames.size() > 0) {

						more.setVisibility(View.VISIBLE);
					} else {
						more.setVisibility(View.INVISIBLE);
					}
					if(is_toLogin){
						is_toLogin= false;
						sendEmptyMessage(20);
					}
					break;
				
				// Shows the cached QQ contact, underlined, which opens it through
				// AppUtilConstants.QQ when tapped, then switches to the help panel.
				case 80:
					TextView tencent = (TextView) findViewById(R.id.xmw_helptencentnum);
					tencent.setText("客服QQ:" + helptencent);
					tencent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tencent.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							AppUtilConstants.QQ(XmwLoginActivity.con,
									helptencent);
						}
					});

					setView(help_resource);
					break;
				// Every login failure path ends here, back on the account login panel.
				case 81 :
					XmwLog.i("login fail  切换到登陆界面");
					setView(Login_resource2);
					break;
				case 90:
					initXmwLoginActivity();
				break;
				// 91 and 92 are the handler side of showProcess and dismissProcess.
				case 91:
					showProcess2((String) msg.obj);
					break;
				case 92:
					dismissProcess2();
					break;
				}
			}
		};

	}

	public XmwLoginActivity() {

	}

	/**
	 * Local copy of is_guest from gethome; it chooses the guest or non-guest branch in
	 * showWelcome.
	 */
	private boolean IS_GUEST = false;
	/**
	 * Gathers the MAC, IMEI, model and "android <release>" and posts them; exceptions are
	 * swallowed so a failed report does not disturb login.
	 */
	public void getDevices() {
		try {
			String mac = getMac();
			String imei = DeviceUtil.getInstance().IMEI(this);
			String name = Build.MODEL;
			String platform = "android "+Build.VERSION.RELEASE;
			postDevices(XmwTimeData.getInstance().account, imei, mac, name, platform);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private String getMac() {
		// Reads the wlan0 address by running cat and keeps the first line, trimmed; no output or
		// an IOException gives "cantget".
		String beformat;
		String afterformat = null;
		long startTime = System.currentTimeMillis();
		try {
			Process p = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(p.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// The loop ends at the first non-null line, so only one line is ever read.
			for (beformat = ""; beformat != null;) {
				beformat = input.readLine();
				if (beformat != null) {
					afterformat = beformat.trim();
					break;
				}
			}
			input.close();
			p.destroy();

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (afterformat == null || afterformat.equalsIgnoreCase("")) {
			return "cantget";
		} else {
			return afterformat;
		}

	}

	private String deviceUrl = XmwTimeData.getInstance().ahost + "/devices";

	/**
	 * Fire-and-forget report; the response is ignored.
	 */
	private void postDevices(String account, String imei, String mac,
							 String name, String platform) {
		AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", account);
		params.put("imei", imei);
		params.put("mac", mac);
		params.put("name", name);
		params.put("platform", platform);
		connection.Bpost(deviceUrl, params, new StringResponseHandler() {

			@Override
			public void onResponse(String content, URL url, int responseCode) {
			}

		});

	}
	
	 protected void getConfig() {
			// Posts client_id, agent_id and account, and on 200 copies config flags with defaults
			// into XmwConfigData and XmwTimeData. gethome is called in every case, so the welcome
			// flow continues even when config fails.
			AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
			ParamsWrapper params = new ParamsWrapper();
			params.put("client_id", XmwTimeData.getInstance().OAppId);
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
			params.put("account",XmwTimeData.getInstance().account);
			connection.Bpost(XmwTimeData.getInstance().ahost + "/config", params,new StringResponseHandler() {
				
				@Override
				protected void onResponse(String content, URL url, int responseCode) {
					Log.e("config:",content);
					if (responseCode == 200) {
						try {
							JSONObject config = new JSONObject(content);
							XmwConfigData.getInstance().real_name_auth = config.optString("real_name_auth", "");
							XmwConfigData.getInstance().force_real_name_auth = config.optString("force_real_name_auth", "");
							XmwTimeData.getInstance().has_set_pay_password = config.optString("has_set_pay_password", "");
							XmwTimeData.getInstance().required_pay_password = config.optString("required_pay_password", "0");
							XmwTimeData.getInstance().small_amount = config.optString("small_amount", "100");
							// "weixin" holds a JSON object encoded as a string and is parsed
							// separately. "weixin_new" sets isOld true, any other non-empty
							// payment sets it false, and a missing payment leaves it unchanged.
							JSONObject weixin = new JSONObject(config.optString("weixin", "{}"));
							if(!TextUtils.isEmpty(weixin.optString("payment")))
							{
								if(weixin.optString("payment").equals("weixin_new"))
								{
									XmwConfigData.getInstance().isOld = true;
								}
								else
								{
									XmwConfigData.getInstance().isOld = false;
								}
								
							}
							XmwConfigData.getInstance().buoy = config.optString("buoy", "0");
							XmwConfigData.getInstance().changeUser = config.optString("changeuser", "1");
							XmwConfigData.getInstance().deny_xmbpay = config.optString("deny_xmbpay", "0");
						}  catch (JSONException e) {
								e.printStackTrace();
						}
					}
					gethome();
				}
			});
			
		}
		
		    /**
		     * The settings screen is opened for a result with the caller's request code, so
		     * onActivityResult retries the save on return; the neutral button ends the process
		     * with System.exit(0).
		     */
		    public void goSetting(String title, String msg, final int requestCode) {
		        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		        builder.setTitle(title);
		        builder.setMessage(msg);
		        builder.setCancelable(true);
		        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		                Uri uri = Uri.fromParts("package", getPackageName(), null);
		                intent.setData(uri);
		                try {
		                    startActivityForResult(intent, requestCode);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
		        });
		        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                System.exit(0);
		            }
		        });
		        builder.show();
		    }

		  @Override
		  public void onRequestPermissionsResult(int requestCode,
		        String[] permissions, int[] grantResults) {
		      // Only the first requested permission is checked. A grant runs the pending save
		      // (savefile or saveXmwuserAndName); a denial asks once more and then sends the user
		      // to settings.
		      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		      if(requestCode == StoreAccounts_REQUEST_CODE)
		      {
		    	  if (permissions.length > 0) {
		              switch (permissions[0]) {
		                  case Manifest.permission.WRITE_EXTERNAL_STORAGE:
		                      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		                          savefile();
		                          writeExternalCount = 0;
		                      } else {
		                          writeExternalCount++;
		                          if (writeExternalCount < 2)
		                              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StoreAccounts_REQUEST_CODE);
		                          else
		                              goSetting("存储权限申请", "该权限会影响到游戏运行，请在设置中给予存储权限", StoreAccounts_REQUEST_CODE);
		                      }
		                      break;
		              }
		          }
		      }
		      else if(requestCode == PERMISSIONS_REQUEST_CODE)
		      {
		    	  if (permissions.length > 0) {
		              switch (permissions[0]) {
		                  case Manifest.permission.WRITE_EXTERNAL_STORAGE:
		                      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		                          saveXmwuserAndName();
		                          writeOtherCount = 0;
		                      } else {
		                          writeOtherCount++;
		                          if (writeOtherCount < 2)
		                              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
		                          else
		                              goSetting("存储权限申请", "该权限会影响到游戏运行，请在设置中给予存储权限", PERMISSIONS_REQUEST_CODE);
		                      }
		                      break;
		              }
		          }
		      }
		    }
	
	@Override
	protected void onDestroy() {
		// The comparison is by reference, so the list is persisted unless rename is still the ""
		// literal it started with.
		if(rename != "")
			storeAccounts(rename);
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}	

		// Posts message 92, which runs after this destroy call.
		dismissProcess();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: closes an open dropdown first; on the guest panel it cancels login (21); on
		// the account panel it goes to the guest panel; on any other panel it returns to the
		// account panel. super is never called and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
			} else if (getViewVisible(Login_resource)) {
				handler.sendEmptyMessage(21);
			} else if (getViewVisible(Login_resource2)) {
				backView(Login_resource);
			} else {
				backView(Login_resource2);
			}

		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches no view consumes close an open dropdown.
		if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Posts message 92 so XmwMatrix dismisses any progress indicator when the configuration
		// changes.
		dismissProcess();

		super.onConfigurationChanged(newConfig);
	}

	private void initaccount() {
		
		// The six maps must exist before openfile fills them.
		mMainNames = new ListOrderedMap();
		mUserNames = new ListOrderedMap();
		mPasswords = new ListOrderedMap();
		mUserPhone = new ListOrderedMap();
		mUsersetguest = new ListOrderedMap();
		mUsertimeless = new ListOrderedMap();
		openfile();
		XmwLog.i("mainnames:"+mMainNames.size());
	}
	public void startLogin(){
		Log.e("zwk","自动登录--------");

		// No saved accounts opens the guest panel. With no current name, the last saved entry
		// (index 2 of 3 accounts) is only filled in; with a current name from the file, it is
		// filled in and logged in automatically.
		if (mMainNames.size() > 0) {
			if(rename.equalsIgnoreCase(""))
			{
				setnamepass(mMainNames.getValue(mUserNames.size() - 1),
						mPasswords.getValue(mUserNames.size() - 1));
			}else
			{
				setnamepass(rename, repass);
				doLogin(rename, repass);
			}

		} else {
			setView(Login_resource);
		}
	}
	private void initpop() {
		// The popup is 2 px wider than the input row, and showAsDropDown's -1 offset spreads the
		// extra pixel to each side.
		final LinearLayout pfly = (LinearLayout) findViewById(R.id.dl_dl_lin);
		LayoutInflater inflater = getLayoutInflater();
		layout_option = inflater.inflate(R.layout.account_option, null);
		ListView optionLists = (ListView) layout_option
				.findViewById(R.id.account_options_list);
		selectPopupWindow = new PopupWindow(layout_option,
				pfly.getWidth() + 2, LayoutParams.WRAP_CONTENT, true);

		if (mMainNames != null) {
			// 账户列表容器

			optionsAdapter = new XmwAccountAdapter(this,
					mMainNames.getAllValueList());
			optionsAdapter.setOnClicked(onItemClicked);
			optionLists.setAdapter(optionsAdapter);
		}
		
	}
	
	private void updateNumberList(String username,String userpassword,int pos){
		
		removeAccount(pos);
		storeAccounts(null);
		updatausers(username,userpassword);
		optionsAdapter.setList(mMainNames.getAllValueList());
		optionsAdapter.notifyDataSetChanged();
	}

	private void uploadOptionPop() {
		if (selectPopupWindow != null) {
			if (selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
				selectPopupWindow.setFocusable(false);
			} else {
				LinearLayout pfly = (LinearLayout) findViewById(R.id.dl_dl_lin);
				// Toggles the popup and swaps the arrow icon; focusable is turned off so the edit
				// text keeps input.
				selectPopupWindow.showAsDropDown(pfly, -1, 0);
				jiantou.setBackgroundResource(R.drawable.xmw_new_pullup);
				selectPopupWindow.setFocusable(false);
				selectPopupWindow.setOutsideTouchable(true);
				selectPopupWindow.update();
			}
		}
	}

	private View.OnClickListener more_dlclickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is built on first use; the adapter is refreshed from mMainNames on every
			// tap.
			if (selectPopupWindow == null) {
				initpop();
			}
			optionsAdapter.setList(mMainNames.getAllValueList());
			optionsAdapter.notifyDataSetChanged();
			uploadOptionPop();
		}
	};

	// 将帐号帐户保存到SD卡文件中
	public void storeAccounts(String newNumber) {
		// The JSON list is saved only with write permission; otherwise the StoreAccounts request
		// is made and the grant triggers savefile.
		if(DeviceUtil.getInstance().selfPermissionGranted(con, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			savefile();
		}else{
			ActivityCompat.requestPermissions((Activity) XmwLoginActivity.con, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StoreAccounts_REQUEST_CODE);
		}
	}
	public void updatausers(String username,String userpassword){
		// Makes the pair current. A new name gets "0" for phone, guest and timeless; an existing
		// name keeps those flags and only updates its name, label and password. Both paths post 30
		// and persist.
		rename=username;
		repass = userpassword;
		if (mUserNames.getValue(username) == null) {
			mUserNames.put(username, username);
			mMainNames.put(username, username);
			mPasswords.put(username, userpassword);
			mUserPhone.put(username, "0");
			mUsersetguest.put(username, "0");
			mUsertimeless.put(username, "0");
			
		} else {
			mUserNames.put(username, username);
			mMainNames.put(username, username);
			mPasswords.put(username, userpassword);
			
		}
		handler.sendEmptyMessage(30);
		storeAccounts(username);
	}

	// 更新绑定了手机号的帐号，并移除该手机号原有的记录
	public void updatausers(String username, String password, String mobile) {
		
		// Used after binding or resetting with a phone: any record whose username or stored phone
		// equals the mobile (ignoring case) is dropped. The account is then saved with that phone,
		// isguest "1", and the phone as its dropdown label.
		rename=username;
		repass =password;

		int i = 0 ;
		// The index i counts mUserNames' values, and the matching key is read back from mUserNames
		// at i before each removal.
		for(String name : mUserNames.getAllValueList()){
			
			if(name.equalsIgnoreCase(mobile)){
				mMainNames.remove(mUserNames.getValue(i));
				mUserPhone.remove(mUserNames.getValue(i));
				mPasswords.remove(mUserNames.getValue(i));
				mUsersetguest.remove(mUserNames.getValue(i));
				mUsertimeless.remove(mUserNames.getValue(i));
				mUserNames.remove(mUserNames.getValue(i));
				break;
			}
			i = i + 1;
		}
		 i = 0 ;
		// This loop walks mUserPhone but reads keys from mUserNames at the same index, relying on
		// the maps sharing one order.
		for(String name : mUserPhone.getAllValueList()){
			
			if(name.equalsIgnoreCase(mobile)){
				mMainNames.remove(mUserNames.getValue(i));
				mUserPhone.remove(mUserNames.getValue(i));
				mPasswords.remove(mUserNames.getValue(i));
				mUsersetguest.remove(mUserNames.getValue(i));
				mUsertimeless.remove(mUserNames.getValue(i));
				mUserNames.remove(mUserNames.getValue(i));
			   break;
			}
			i = i + 1;
		}

		mUserNames.put(username, username);
		mPasswords.put(username, password);
		mUserPhone.put(username, mobile);
		mUsersetguest.put(username, "1");
		mUsertimeless.put(username, "0");
		
		// A mobile of "0" means no phone, so the username stays the label.
		if (!mobile.equals("0")) {
			mMainNames.put(username, mobile);
		} else {
			mMainNames.put(username, username);
		}

		handler.sendEmptyMessage(30);
		storeAccounts(rename);
		
	}

	// 删除一个账户，并刷新列表
	public void removeAccount(int pos) {
		// Each line reads the key at pos again, so mUserNames is removed last; removing it earlier
		// would shift the key the other maps need.
		mMainNames.remove(mUserNames.getValue(pos));
		mUserPhone.remove(mUserNames.getValue(pos));
		mPasswords.remove(mUserNames.getValue(pos));
		mUsersetguest.remove(mUserNames.getValue(pos));
		mUsertimeless.remove(mUserNames.getValue(pos));
		mUserNames.remove(mUserNames.getValue(pos));
		// When the list becomes empty the dropdown is closed; deletes come from the popup's
		// adapter, so the popup exists here.
		if (mMainNames.size() == 0) {
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
			selectPopupWindow.setFocusable(false);
		}
		handler.sendEmptyMessage(30);
	}

	private void savefile() {
		// FileService stores the JSON from getStringParams under the name "xmwname"; openfile
		// reads the same name back.
		FileService fs = new FileService(this.getApplicationContext());
		fs.saveToSDCard("xmwname", this.getStringParams());
	}

	/**
	 * @return 当前帐号及帐号列表的json格式（不含密码：密码存在游戏自己的 xmwname 设置中，不写到 SD 卡）
	 */
	public String getStringParams() {
		JSONObject all = new JSONObject();
		JSONArray array = new JSONArray();
		// One editor clears and rewrites every stored password and is committed only at the end,
		// so a JSONException earlier leaves the previous passwords untouched.
		SharedPreferences.Editor passwords = getSharedPreferences("xmwname", MODE_PRIVATE).edit().clear();
		try {
			int i = 0;
			for (String name : mUserNames.getAllValueList()) {
				JSONObject namepass = new JSONObject();
				namepass.put("name", name);
				passwords.putString(name, mPasswords.getValue(i));
				namepass.put("phone", mUserPhone.getValue(i));
				namepass.put("isguest", mUsersetguest.getValue(i));
				namepass.put("timeless", mUsertimeless.getValue(i));
				array.put(namepass);
				i++;
			}
			// Result shape: {"name": current, "lists": "[{name,phone,isguest,timeless},...]"}.
			// lists is a string holding the array, which openfile parses with new JSONArray.
			all.put("name",rename);
			passwords.putString(rename, repass).commit();
			all.putOpt("lists", array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return all.toString();
	}

	private void getoldname() {
		// One-time migration: once isnewsdk is set it is skipped. A decode failure leaves the flag
		// unset, so it is tried again on the next load.
		if (yxq_xmw_info.getBoolean("isnewsdk", false))
			return;
		String name = yxq_xmw_info.getString("username", "");
		if (!"".equalsIgnoreCase(name)) {

			try {
				// The stored password is Base64 text that SimpleCrypto.ees3DecodeECB turns back
				// into UTF-8 bytes.
				byte[] cipherData = SimpleCrypto
						.ees3DecodeECB(android.util.Base64.decode(
								yxq_xmw_info.getString("password", "").getBytes(
										"UTF-8"), android.util.Base64.DEFAULT));
				String password = new String(cipherData, "UTF-8");
				mMainNames.put(name, name);
				mUserNames.put(name, name);
				mPasswords.put(name, password);
				mUserPhone.put(name, "0");
				mUsersetguest.put(name,"0");
				mUsertimeless.put(name,"0");
				setnamepass(name, password);
				yxq_xmw_info.edit().putBoolean("isnewsdk", true).commit();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private boolean is_toLogin= false;
	private void openfile() {
		// Clears the maps so reloading does not duplicate entries.
		if (mUserNames != null && mPasswords != null) {
			mMainNames.clear();
			mUserNames.clear();
			mPasswords.clear();
			mUserPhone.clear();
			mUsersetguest.clear();
			mUsertimeless.clear();
		}

		FileService fs = new FileService(this.getApplicationContext());
		String result =  fs.readFromSDCard("xmwname");
		// The legacy entry is added before the file entries, and its setnamepass can be overridden
		// by the file's current name below.
		getoldname();
		if (result != null) {
			
			try {
				JSONObject j = new JSONObject(result);
				SharedPreferences passwords = getSharedPreferences("xmwname", MODE_PRIVATE);
				rename = j.optString("name", "");
				// A "pass" field in the file wins; otherwise the password comes from the private
				// "xmwname" preferences written by getStringParams.
				repass = j.optString("pass", passwords.getString(rename, ""));
				JSONArray array = new JSONArray(j.optString("lists"));
				for (int i = 0; i < array.length(); i++) {
					String name = array.getJSONObject(i).optString("name", "");
					String pass = array.getJSONObject(i).optString("pass", passwords.getString(name, ""));
					String phone = array.getJSONObject(i).optString("phone", "0");
					String isguest = array.getJSONObject(i).optString("isguest", "0");
					String timeless = array.getJSONObject(i).optString("timeless", "0");

					mUserNames.put(name, name);
					mPasswords.put(name, pass);
					mUserPhone.put(name, phone);
					mUsersetguest.put(name,isguest);
					mUsertimeless.put(name,timeless);
					// A stored phone other than "0" becomes the dropdown label, matching
					// setnamepass.
					if (!phone.equals("0")) {
						mMainNames.put(name, phone);
					} else {
						mMainNames.put(name, name);
					}

				}
				
				

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Marks this as the startup load, so the next message 30 chains into 20 and the login
		// decision.
		is_toLogin = true;
		handler.sendEmptyMessage(30);

	}
	

	private void gethome() {
		// Posts exactly one message 14 per response. Connection failures skip parsing and keep the
		// earlier guest and mobile flags; parse errors are swallowed.
		showProcess("获取信息..");
		AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", XmwTimeData.getInstance().account);
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		connection.Bget(home, params, new StringResponseHandler() {
			@Override
			public void onResponse(String content, URL url, int responseCode) {
				dismissProcess();
				XmwLog.i("gethome_content:"+ content);
				try {
					if (responseCode == TIMEOUT || responseCode == NO_CONNECTION) {
						
						handler.sendEmptyMessage(14);
						return;
					}
					JSONObject json = new JSONObject(content);
					String isguest = json.optString("is_guest", "");
					String isvalidmobile = json.optString("is_valid_mobile", "");
					XmwTimeData.getInstance().avatar = json.optString("avatar", "");
					XmwTimeData.getInstance().nickname = json.optString("nickname", "");
					XmwTimeData.getInstance().coin = json.optString("coin", "");
					XmwTimeData.getInstance().mobile = json.optString("mobile", "");
					XmwTimeData.getInstance().is_valid_mobile = json.optString("is_valid_mobile", "");
					// Only "1" counts as guest or as a verified mobile; any other value, including
					// a missing field, counts as false.
					if(isguest.equalsIgnoreCase("1"))
					{
						IS_GUEST = true;
						XmwTimeData.getInstance().IS_GUEST = true;
					}else{
						IS_GUEST = false;
						XmwTimeData.getInstance().IS_GUEST = false;
					}
					if(isvalidmobile.equalsIgnoreCase("1"))
					{
						is_valid_mobile = true;
					}else{
						is_valid_mobile = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(14);
			}

		});

	}

	private String phonecodeurl = XmwTimeData.getInstance().ahost
			+ "/captcha_codes";
	private String phoneregister = XmwTimeData.getInstance().ahost
			+ "/users/mobile/register";

	private void getPhoneCode(String clientid, boolean isexestuser, final Button getCodeBtn,final XmwEditText phoneEdit, String type) {
		// Only the length is checked; under 11 characters is rejected locally. On 200 the button
		// starts its 60-second countdown through message 100 and a success tip is shown.
		final String phone = phoneEdit.getText().toString();
		if (phone.length() < 11) {
			showMessage("请输入正确的手机号码");
		} else {
			showProcess("获取验证码..");
			AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
			ParamsWrapper params = new ParamsWrapper();
			params.put("mobile", phone);
			params.put("client_id", clientid);
			params.put("is_verified", isexestuser);
			params.put("type", type);
			connection.Bpost(phonecodeurl, params,
					new StringResponseHandler() {

						@Override
						protected void onResponse(String content, URL url,
								int responseCode) {

							dismissProcess();

							try {
								if (responseCode == TIMEOUT) {
									showMessage("请求超时");
								} else if (responseCode == NO_CONNECTION) {
									showMessage("网络连接失败");
								} else {
									if (responseCode == 200) {
										Message xmsg = new Message();
										xmsg.what = 100;
										xmsg.obj = getCodeBtn;
										handler.sendMessage(xmsg);
										showMessage("验证码请求发送成功");
									} else {
										JSONObject j = new JSONObject(content);
										String errorinfo = j.optString(
												"error_description", "");
										showMessage(errorinfo);
									}
								}
							} catch (Exception e) {
								showMessage("网络连接失败");
								Log.e("catch e",e.toString());
								e.printStackTrace();
							}

						}

					});
		}

	}

	private void phoneRegister(String phone, String pwd, String clientid,
			String captcha) {
		// On 200 the server's username and password become current and are saved with phone "0",
		// then message 4 shows the filled login panel.
		showProcess("获取信息中");
		AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("mobile", phone);
		params.put("password", pwd);
		params.put("client_id", clientid);
		params.put("captcha", captcha);
		if (XmwTimeData.getInstance().agent_id != null&&!XmwTimeData.getInstance().agent_id.equalsIgnoreCase(""))
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
		connection.Bpost(phoneregister, params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int responseCode) {
				dismissProcess();
				try {
					if (responseCode == TIMEOUT) {
						showMessage("请求超时");
					} else if (responseCode == NO_CONNECTION) {
						showMessage("网络连接失败");
					} else {
						if (responseCode == 200) {
							JSONObject j = new JSONObject(content);
							String username = j.optString("username");
							String userpassword = j.optString("password");
							
							rename=username;
							repass=userpassword;
							updatausers(rename,repass);
							regtologin();
						} else {
							JSONObject j = new JSONObject(content);
							String errorinfo = j.optString(
									"error_description", "");
							showMessage(errorinfo);
						}
					}
				} catch (Exception e) {
					showMessage("网络连接失败");
					e.printStackTrace();
				}
			}

		});

	}

	public void bindphone(Context con, String account,
			final String mobile, String phonecode) {
		// Sends the current account name with the new mobile and code; on success updatausers
		// stores that mobile for the current pair.
		showProcess("绑定中..");
		AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", account);
		params.put("mobile", mobile);
		params.put("captcha", phonecode);
		connection.Bpost(XmwTimeData.getInstance().bindPhone_url, params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url,
							int responseCode) {
						dismissProcess();
						try {
							if (responseCode == TIMEOUT) {
								showMessage("请求超时");
							} else if (responseCode == NO_CONNECTION) {
								showMessage("网络连接失败");
							} else {
								if (responseCode == 200) {
									showMessage("绑定成功");
									updatausers(rename,repass,mobile);
								} else {
									JSONObject j = new JSONObject(content);
									String errorinfo = j.optString(
											"error_description", "");
									showMessage(errorinfo);
								}
							}
						} catch (Exception e) {
							showMessage("网络连接失败");
							e.printStackTrace();
						}

					}

				});

	}

	private void resetpass(String user, final String mobile, String captcha,
			final String newpass) {
		// No username is sent from the form. On 200 the server-named account gets the new password
		// and the mobile, then the filled login panel appears. dismissProcess runs after every
		// branch.
		showProcess("修改中..");
		AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("mobile", mobile);
		params.put("captcha", captcha);
		params.put("password", newpass);
		if (user != null)
			params.put("username", user);
		connection.Bpost(accountfind, params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int responseCode) {

				if (responseCode == 200) {
					try {
						JSONObject j = new JSONObject(content);
						repass = newpass;
						rename = j.optString("username");
						updatausers(rename,repass,mobile);
						regtologin();
					} catch (JSONException e) {
						showMessage("网络连接失败");
						e.printStackTrace();
					}
				} else if (responseCode == TIMEOUT) {
					showMessage("请求超时");
				} else {
					if (responseCode == NO_CONNECTION) {
						Log.e("1002 : ",content);
						showMessage("网络连接失败");
					} else {
						try {
							JSONObject j = new JSONObject(content);
							String errorinfo = j.optString(
									"error_description", "");
							showMessage(errorinfo);
						} catch (JSONException e) {
							showMessage("网络连接失败");
							e.printStackTrace();
						}
					}
				}
				dismissProcess();
			}

		});

	}

	private void showDialog(final boolean isMast) {
		// Built on XmwMatrix's context rather than this activity. When isMast is true, the
		// positive listener sends the user home and kills the process; otherwise it only
		// dismisses.
		final WKDialog d = new WKDialog(XmwMatrix.getInstance().mcontext, "实名认证提示",
				"为了您的游戏安全，以及为您提供更好的服务，请进行实名制认证");
		if(isMast){
			d.setButtonText("立即实名", "退出游戏");
		}else{
			d.setButtonText("立即实名", "稍后再说");
		}
		d.setCancelable(false);
		d.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isMast){
					d.dismiss();
					Intent backHome = new Intent(Intent.ACTION_MAIN);
					backHome.addCategory(Intent.CATEGORY_HOME);
					backHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(backHome);
					android.os.Process.killProcess(android.os.Process.myPid());
				}else{
					d.dismiss();
				}
				
			}
		});
		d.setNegitiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				d.dismiss();
				// The real-name page gets a URL carrying the access token built by xmw_settoken
				// and the agent_id.
				Intent intent = new Intent(XmwLoginActivity.this,RealNameAuthActivity.class);
				intent.putExtra("url", "https://m.gameplatform.example/sdk/v1/users/real_name?access_token=" +XmwTimeData.getInstance().access_token+"&agent_id=" +XmwTimeData.getInstance().agent_id);
				intent.putExtra("isMast", isMast);
				// 调转界面
				XmwLoginActivity.this.startActivity(intent);
			}
		});

		d.show();
	}
	
}
