/*
 * Shows one gift's details, passed in as Intent extras, inside a panel sized to a fraction of the
 * screen, and lets the user claim a code for it. The claim button calls getGiftCode, which sends a
 * GET with the access token and gift id. When the reply holds a non-empty cardpass, the gift is
 * marked claimed, CommentActivity.instance is told the list position and id, the button is
 * restyled on the UI thread, and XmwWebActivity opens with the code. The close button finishes
 * with result 100; back finishes with the default result.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;
import com.calribex.view.RectangleView;

import java.net.URL;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetailActivity extends Activity {

	private String title;
	/**
	 * The total count as a numeric string; it is the progress bar maximum and the divisor of the
	 * remaining percentage.
	 */
	private String all;
	/**
	 * The remaining count as a numeric string; it is the progress value and the dividend of the
	 * percentage.
	 */
	private String resum;
	private String content;
	private String howuse;
	/**
	 * "1" means already claimed, and any other value shows the claim button; initViews calls
	 * equals on it, so the extra must be present.
	 */
	private String is_draw;
	private String url;
	private String giftId;
	/**
	 * The row index in the calling list, defaulting to 0, handed back to CommentActivity after a
	 * successful claim.
	 */
	private int position;
	private String time;
	private LinearLayout ll_root;
	private LinearLayout ll_root1;
	private Window window;
	private TextView tv_back;
	private TextView tv_close;
	private RectangleView iv_game_icon;
	private TextView tv_gift_title;
	private TextView tv_gift_use;
	private TextView tv_gift_content;
	private TextView tv_gift_time;
	private ProgressBar pb;
	private TextView tv_resume;
	private TextView tv_get_code;
	private TextView tv_g_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_act_gift_detail);
		title = getIntent().getStringExtra("title");
		all = getIntent().getStringExtra("all");
		resum = getIntent().getStringExtra("resum");
		content = getIntent().getStringExtra("content");
		howuse = getIntent().getStringExtra("howuse");
		is_draw = getIntent().getStringExtra("is_draw");
		url = getIntent().getStringExtra("url");
		time = getIntent().getStringExtra("time");
		position = getIntent().getIntExtra("position", 0);
		giftId = getIntent().getStringExtra("id");
		initViews();
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		window = getWindow();
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_root1 = (LinearLayout) findViewById(R.id.ll_root1);
		LinearLayout.LayoutParams rootp = (LinearLayout.LayoutParams) ll_root
				.getLayoutParams();
		FrameLayout.LayoutParams rootp1 = (FrameLayout.LayoutParams) ll_root1
				.getLayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 得到屏幕区域的上下左右坐标
		Rect outRect = new Rect();
		// 获得屏幕区域，该区域包括应用使用的区域和通知栏的区域,所以需要减去通知栏的高度
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// The panel height takes the screen height minus the visible frame's top offset; e.g.
		// portrait with heightPixels 1920 and top 60 gives 1860 * 69 / 100 = 1283 px, and width
		// 1080 gives 918 px.
		if (XmwTimeData.getInstance().islandscape) {
			rootp.height = (metrics.heightPixels - outRect.top) * 81 / 100;
			rootp.width = metrics.widthPixels * 8 / 10;
		} else {
			rootp.height = (metrics.heightPixels - outRect.top) * 69 / 100;
			rootp.width = metrics.widthPixels * 85 / 100;
		}
		rootp1.gravity = Gravity.CENTER;
		rootp.gravity = Gravity.CENTER;
		ll_root.setLayoutParams(rootp);
		ll_root1.setLayoutParams(rootp1);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result 100 lets the caller tell the close button apart from back, which finishes
				// with the default result.
				setResult(100);
				finish();
			}
		});
		//填充数据
		iv_game_icon = (RectangleView) findViewById(R.id.iv_game_icon);
		tv_gift_use = (TextView) findViewById(R.id.tv_gift_use);
		tv_gift_content = (TextView) findViewById(R.id.tv_gift_content);
		tv_gift_time = (TextView) findViewById(R.id.tv_gift_time);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_g_content = (TextView) findViewById(R.id.tv_g_content);
		tv_resume = (TextView) findViewById(R.id.tv_resume);
		tv_gift_title = (TextView) findViewById(R.id.tv_gift_title);
		pb = (ProgressBar) findViewById(R.id.pb);
		if (is_draw.equals("1")) {
			tv_get_code.setText("已领");
			tv_get_code.setBackgroundResource(R.drawable.xmw_corner_gray);
		} else {
			tv_get_code.setText("领号");
			tv_get_code
					.setBackgroundResource(R.drawable.slt_btn_yellow_gray);
		}

		Tools.setUrlImg(url, iv_game_icon);
		tv_gift_title.setText(title);
		tv_gift_use.setText(howuse);
		tv_gift_content.setText(content);
		tv_g_content.setText(content);
		tv_gift_time.setText("截止日期："+time);
		tv_resume.setText("剩余"+getPersent(all, resum)+"%");
		// Integer.parseInt throws NumberFormatException if all or resum is null or not a plain
		// integer, which stops the screen during onCreate.
		pb.setMax(Integer.parseInt(all));
		pb.setProgress(Integer.parseInt(resum));
		tv_get_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getGiftCode(giftId);
			}
		});
	}
	/**
	 * 得到百分比
	 */
	private String getPersent(String num1, String num2) {
		// 创建一个数值格式化对象
		NumberFormat numberFormat = NumberFormat.getInstance();
		// 不保留小数
		numberFormat.setMaximumFractionDigits(0);
		// Both counts become doubles before dividing, so the fraction is not truncated; e.g. resum
		// 50 of all 200 gives 0.25 * 100 = 25.0, formatted as "25". An all of 0 divides a double
		// by zero rather than throwing.
		String result = numberFormat.format(Integer.parseInt(num2) * 1.0
				/ (Integer.parseInt(num1) * 1.0) * 100);
		return result;
	}
	/**
	 * The reply handler runs off the UI thread, so every view change and toast goes through
	 * runOnUiThread.
	 */
	private void getGiftCode(final String id) {
		AsyncHttpConnection instance = AsyncHttpConnection.getInstance();
		ParamsWrapper par = new ParamsWrapper();
		par.put("access_token", XmwTimeData.getInstance().access_token_new);
		par.put("id", id);
		instance.Bget(XmwTimeData.getInstance().ohost + "/cards/draw", par,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String response, URL url,
							int codeId) {
						// A "timeout" reply ends the attempt silently, with no message and the
						// button unchanged.
						if (response.equals("timeout")) {
							return;
						}
						if (codeId == 200) {
							try {
								JSONObject jobj = new JSONObject(response);
								String cardpass = jobj.optString("cardpass");
								if (!TextUtils.isEmpty(cardpass)) {
									// Set before posting the runnable, so the runnable always
									// takes the claimed branch.
									is_draw = "1";
									// Reads a static instance, so a CommentActivity must have been
									// created before a claim succeeds.
									CommentActivity.instance.onGiftGet(position,id);
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if (is_draw.equals("1")) {
												tv_get_code.setText("已领");
												tv_get_code.setBackgroundResource(R.drawable.xmw_corner_gray);
											} else {
												tv_get_code.setText("领号");
												tv_get_code.setBackgroundResource(R.drawable.slt_btn_yellow_gray);
											}
										}
									});
									Intent i = new Intent(
											GiftDetailActivity.this,
											XmwWebActivity.class);
									i.putExtra("type", "gift1");
									i.putExtra("code", cardpass);
									startActivity(i);
								} else {
									showMessage("领取礼包失败，请稍后再试！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage("领取礼包失败，请稍后再试！");
							}

						} else {
								// Any non-200 status shows an error toast and closes this screen,
								// unlike a bad body, which only shows a toast.
								runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(GiftDetailActivity.this,"获取数据有误，请稍后再试",Toast.LENGTH_SHORT).show();
									finish();
								}
							});
						}
					}
				});
	}

	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GiftDetailActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
