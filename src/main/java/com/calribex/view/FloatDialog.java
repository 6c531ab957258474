/*
 * Shows a small draggable floating button as a title-less, non-focusable dialog window, kept as
 * one shared instance per owner activity. Touch events move the window by rewriting its layout x
 * and y. On release, a handler-driven runnable slides the window 20 pixels per step to the nearer
 * horizontal edge. A delayed runnable then tucks the button partly off-screen at half opacity. A
 * plain tap opens the user center activity, and a separate confirmation dialog can log out and
 * record an account switch in shared preferences.
 */
package com.calribex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calribex.app.lib.R;
import com.calribex.control.XmwLog;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.util.DisplayUtil;
import com.calribex.util.Tools;
import com.calribex.webview.AccountActivity;
import com.calribex.calribex.XmwUserCenterActivity;

//悬浮按钮页面自动缩小放大布局
@SuppressLint("NewApi")
public class FloatDialog extends Dialog {

	/**
	 * Used to inflate the layout, start activities and read preferences, and checked by
	 * ownerDestroyed to decide whether the shared instance must be rebuilt.
	 */
	private Context ownerContext;
	private int mStateBarHeight;// 系统状态栏的高度
	private boolean hasShowAccount = false;// 是否显示了账户信息
	private Window window;
	private WindowManager.LayoutParams wmParams;
	private static View floatView;

	private RelativeLayout xmw_xmt_msg;
	private static boolean ishowfloating;
	/**
	 * Touch offset inside the button at ACTION_DOWN, subtracted from raw coordinates while moving
	 * so the finger keeps the same spot on the button.
	 */
	private int x;
	private int y;
	/**
	 * Raw coordinates at ACTION_DOWN, compared with lastX and lastY at ACTION_UP to tell a drag
	 * from a tap.
	 */
	private float startX, startY;
	private float lastX;
	private float lastY;
	private int screenWidth;// 屏幕宽度

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile FloatDialog instance;

	/**
	 * Creates a new instance on the first call or once the owner activity is destroyed; otherwise
	 * the context argument is ignored and the existing instance is returned.
	 */
	public static FloatDialog getInstance(Context context) {
		if (instance == null || ownerDestroyed()) {
			synchronized (FloatDialog.class) {
				if (instance == null || ownerDestroyed()) {
					instance = new FloatDialog(context);

				}
			}
		}
		return instance;

	}

	// 创建悬浮按钮的 Activity 已销毁（游戏界面重建），它的窗口不能再用，需重新创建
	private static boolean ownerDestroyed() {
		// Only reached when instance is non-null, because of the short-circuit in getInstance; a
		// context that is not an Activity never counts as destroyed.
		return instance.ownerContext instanceof Activity && ((Activity) instance.ownerContext).isDestroyed();
	}

	public FloatDialog(Context context) {
		// The themed constructor runs first so the window exists, and ownerContext is set before
		// initView because initView inflates with it.
		this(context, R.style.SDK_Mydialog);
		ownerContext = context;
		initView();
	}

	private FloatDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	private FloatDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void dismiss() {
		// Dropping both runnables stops them from touching the window after it is gone.
		handler.removeCallbacks(moveRunnable);
		handler.removeCallbacks(slowSide);
		super.dismiss();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the back key does not dismiss the button.
		setCancelable(false);

		window = this.getWindow();
		floatView = View.inflate(ownerContext, R.layout.xmt_view, null);
		window.setContentView(floatView);
		wmParams = window.getAttributes();
		Point point = new Point();
		window.getWindowManager().getDefaultDisplay().getSize(point);
		screenWidth = point.x;
		int screenHeight = point.y;
		mStateBarHeight = DisplayUtil.getStatusBarHeight(ownerContext);
		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, which the drag and
		// slide arithmetic relies on.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		wmParams.x = 0;
		// Example: on a 1920-pixel-tall screen the button starts at x 0, y 240.
		wmParams.y = screenHeight / 8;
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setAttributes(wmParams);
		ishowfloating = true;

		iv_float = (ImageView) floatView.findViewById(R.id.xm_btn);
		xmw_xmt_msg = (RelativeLayout) floatView
				.findViewById(R.id.xmw_xmt_msg);// 账号信息、切换、注销所在的布局

		iv_float.setOnTouchListener(mTouchListener);
		iv_float.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ownerContext,
						XmwUserCenterActivity.class);
				ownerContext.startActivity(intent);
			}
		});
		// Tucks the button after two seconds without touch.
		handler.postDelayed(slowSide, 2000);

	}

	// 开启webview显示界面
	public void OpenWeb(String title, String url) {

		Intent intent = new Intent(ownerContext, AccountActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title", title);
		intent.putExtra("titleurl", url);
		ownerContext.startActivity(intent);
	}
	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Undoes the tucked state: margins are reset, opacity restored and any pending
				// tuck cancelled.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_float
						.getLayoutParams();
				lp.gravity = Gravity.LEFT;
				lp.setMargins(0, 0, 0, 0);
				iv_float.setLayoutParams(lp);
				iv_float.setAlpha(1f);
				handler.removeCallbacks(slowSide);
				x = (int) event.getX();
				y = (int) event.getY();
				startX = event.getRawX();
				startY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				xmw_xmt_msg.setVisibility(View.GONE);
				// Example: pressed 30 px into the button, finger at raw x 500 gives window x 470.
				wmParams.x = (int) event.getRawX() - x;
				wmParams.y = (int) event.getRawY() - y;
				window.setAttributes(wmParams);
				break;
			case MotionEvent.ACTION_UP:

				lastX = event.getRawX();
				lastY = event.getRawY();
				// The slide to an edge starts on every release, whether drag or tap.
				handler.post(moveRunnable);
				// 移动距离超过阈值时视为拖动，不触发点击
				double distance = Math.sqrt((lastX - startX)
						* (lastX - startX) + (lastY - startY)
						* (lastY - startY));
				// Consuming the release suppresses the click; e.g. moves of 12 and 16 px give
				// distance 20, a drag, while 19 px or less still lets the click handler run.
				if (distance > 19) {
					return true;
				}
				break;
			}
			return false;
		}
	};
	Handler handler = new Handler();
	private ImageView iv_float;
	private boolean blongLeft = true;// 悬浮球是否位于屏幕的左侧

	private Runnable moveRunnable = new Runnable() {

		@Override
		public void run() {
			Point point = new Point();
			window.getWindowManager().getDefaultDisplay().getSize(point);
			screenWidth = point.x;
			// The side is chosen by the window's left x against half the screen width. On a
			// 1080-pixel screen, x 600 slides right in +20 steps until it reaches 1080 minus the
			// button width, and is then set to 1080.
			if (wmParams.x <= screenWidth / 2) {
				wmParams.x -= 20;
				// The step can go past zero, e.g. 10 becomes -10, and that value is applied as is.
				if (wmParams.x <= 0) {
					handler.removeCallbacks(this);
					window.setAttributes(wmParams);
					blongLeft = true;
					handler.postDelayed(slowSide, 2000);
				} else {
					window.setAttributes(wmParams);
					// Reposting itself moves one step per handler turn, which produces the
					// animation.
					handler.post(this);
				}

			} else {
				wmParams.x += 20;
				if (wmParams.x >= screenWidth - floatView.getMeasuredWidth()) {
					handler.removeCallbacks(this);
					wmParams.x = screenWidth;
					window.setAttributes(wmParams);
					blongLeft = false;
					handler.postDelayed(slowSide, 2000);
				} else {
					window.setAttributes(wmParams);
					handler.post(this);
				}
			}
		}
	};

	private Runnable slowSide = new Runnable() {

		@Override
		public void run() {
			// Leaves the button untouched while the account panel is visible.
			if (xmw_xmt_msg.getVisibility() != View.VISIBLE) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_float
						.getLayoutParams();
				if (blongLeft) {
					lp.gravity = Gravity.LEFT;
					// A negative 20 dp margin pushes the button past the edge on its side.
					lp.setMargins(-Tools.dip2px(ownerContext, 20), 0, 0,
							0);
					iv_float.setLayoutParams(lp);
					iv_float.setAlpha(0.5f);
				} else {
					lp.gravity = Gravity.RIGHT;
					lp.setMargins(0, 0, -Tools.dip2px(ownerContext, 20),
							0);
					iv_float.setLayoutParams(lp);
					iv_float.setAlpha(0.5f);
				}
			}
		}
	};

	public void showDialog() {
		// Uses XmwMatrix's context rather than ownerContext for the confirmation dialog.
		final WKDialog d = new WKDialog(XmwMatrix.getInstance().mcontext,
				"切换账号", "是否确定切换当前登录账号？");
		d.setButtonText("确定", "取消");
		d.setCancelable(false);
		d.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The positive button only sets the flag and closes; the logout runs from the
				// negative button.
				ishowfloating = true;
				d.dismiss();
			}
		});
		d.setNegitiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				XmwMatrix.getInstance().logoutXMW(
						XmwMatrix.getInstance().mcontext,
						new XmwIDispatcherCallback() {

							@Override
							public void onFinished(int resultCode,
									String message) {
								// Only result code 0 counts as success. The switch marker is then
								// written synchronously with commit, the calribex screens are
								// closed, and code 1 is reported to changeUserCallback.
								if (resultCode == 0) {
									ishowfloating = false;
									// 在文件中保存 切换了账号
									ownerContext
											.getSharedPreferences("xmw",
													Context.MODE_PRIVATE)
											.edit().putString("isqiehuan", "1")
											.commit();
									XmwLog.e("xmt中切换账号");
									XmwMatrix.getInstance().closeXmw(
											XmwMatrix.getInstance().mcontext);

									XmwMatrix.getInstance().changeUserCallback
											.onFinished(1, "切换账号");
								}
							}
						});
			}
		});
		d.show();
	}

}
