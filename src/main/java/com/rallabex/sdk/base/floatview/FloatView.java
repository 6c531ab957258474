/*
 * Draws a draggable two-half logo as its own window through the window manager and docks it to the
 * left or right screen edge. It also opens and closes a FloatMenuView window beside the logo.
 * Touches drive the flow: a press restores the full logo and stops the idle timer, and a drag
 * moves the window. A release snaps the logo to the nearer edge, toggles the menu if the touch was
 * a tap, and restarts the timer. After five idle seconds the executor thread posts to
 * floatHandler, which either shrinks the logo to one half or only closes the menu. Every method
 * works out the side from whether paramsFloat.x is 0.
 */
package com.rallabex.sdk.base.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallabex.sdk.base.bean.FloatInfo;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FloatView extends FloatBaseView {

    private View rootView;
    private ImageView imgLogoBgLeft;
    private ImageView imgLogoBgRight;

    /**
     * Touch position inside this view at the press. It is used as the drag offset so the logo does
     * not jump under the finger.
     */
    private float xDownInScreen = 0;
    private float yDownInScreen = 0;

    private RelativeLayout rlLogoBgLeft;
    private RelativeLayout rlLogoBgRight;

    /**
     * True while the logo is shrunk to one half; a press or a tap restores it.
     */
    public boolean isLogoHide = false;
    private boolean hasMove = false;
    private boolean isMenuExpend = false;

    private FloatMenuView floatMenuView;
    private ScheduledExecutorService fqTimer;
    /**
     * Refers to the same object as the base class's baseLayoutParams, not a copy, so every
     * position change made here changes that object too.
     */
    private WindowManager.LayoutParams paramsFloat = baseLayoutParams;

    private static final int COLOR_WHITE = Color.parseColor("#ffffff");
    private static final int COLOR_TRANSPARENT = Color.parseColor("#00000000");

    /**
     * Message codes for floatHandler: 1 shrinks the logo, 2 opens the menu, and 3 only closes the
     * menu.
     */
    private static final int MSG_HIDE_FLOAT_VIEW = 1;
    private static final int MSG_SHOW_FLOAT_MENU_VIEW = 2;
    private static final int MSG_REDBAG_HIDE_FLOAT_VIEW = 3;
    private FloatInfo floatInfo;

    /**
     * Order matters here: the views must be inflated before showLogo touches them, and add then
     * places the window and starts the idle timer.
     */
    public FloatView(Context context, FloatInfo floatInfo) {
        super(context);
        this.floatInfo = floatInfo;
        initView();
        showLogo();
        add();
    }

    /**
     * The pending idle task. Only the latest scheduled task is kept, so cancelTimerTask stops only
     * that one.
     */
    ScheduledFuture future;

    public void cancelTimerTask() {
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Schedules the idle action five seconds from now on a single-thread executor that is created
     * on demand. The message to send is chosen when the task runs, from
     * Constants.SDK_REDBAGE_RELEASE: when it is set only the menu closes, otherwise the logo
     * shrinks.
     */
    public void startTimerTask() {
        if (fqTimer == null) {
            fqTimer = new ScheduledThreadPoolExecutor(1);
        }
        future = fqTimer.schedule(new Runnable() {
            @Override
            public void run() {
                if (floatHandler != null) {
                    if (Constants.SDK_REDBAGE_RELEASE) {
                        floatHandler.sendEmptyMessage(MSG_REDBAG_HIDE_FLOAT_VIEW);
                    } else {
                        floatHandler.sendEmptyMessage(MSG_HIDE_FLOAT_VIEW);
                    }
                }
            }
        }, 5, TimeUnit.SECONDS);
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(getLayoutId("wan_view_float"), this);

        imgLogoBgLeft = rootView.findViewById(getResId("wan_img_float_logo_bg_left"));
        imgLogoBgRight = rootView.findViewById(getResId("wan_img_float_logo_bg_right"));
        rlLogoBgLeft = rootView.findViewById(getResId("wan_rl_float_logo_bg_left"));
        rlLogoBgRight = rootView.findViewById(getResId("wan_rl_float_logo_bg_right"));

        imgLogoBgLeft.setImageResource(ShowCompanyInfoUtils.getFloatLeftIcon(true));
        imgLogoBgRight.setImageResource(ShowCompanyInfoUtils.getFloatRightIcon(true));

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xInScreen = event.getRawX();
        // Raw coordinates are measured from the top of the screen, while the window y is measured
        // below the status bar, hence the subtraction.
        float yInScreen = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimerTask();
                hasMove = false;
                //是否隐藏
                if (isLogoHide) {
                    showLogo();
                }

                // These are offsets inside the view, not screen coordinates, despite the field
                // names.
                xDownInScreen = event.getX();
                yDownInScreen = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of 5 pixels or less from the press still counts as a tap, so small jitter
                // does not turn a tap into a drag.
                boolean isMoveX = Math.abs(event.getX() - xDownInScreen) > 5;
                boolean isMoveY = Math.abs(event.getY() - yDownInScreen) > 5;
                if (isMoveX || isMoveY) {
                    hasMove = true;
                    // The window origin is the finger position minus the press offset. For
                    // example, a finger at 400,700 that pressed 20,30 into the view puts the
                    // window at 380,670.
                    paramsFloat.x = (int) (xInScreen - xDownInScreen);
                    paramsFloat.y = (int) (yInScreen - yDownInScreen);
                    //刷新
                    updateFloatView();
                    //移动时移除菜单
                    removeMenu();
                }
                break;
            case MotionEvent.ACTION_UP:
                //停靠到最近的屏幕边缘
                setViewStopPosition();
                //手指抬起点击
                if (!hasMove) {
                    //如果隐藏点击显示
                    showLogo();
                    //菜单已展开则收起，否则显示菜单
                    if (isMenuExpend) {
                        removeMenu();
                    }else {
                        // The open request is queued on the handler rather than made by calling
                        // showMenu directly, so it runs after this event has been handled.
                        floatHandler.sendEmptyMessage(MSG_SHOW_FLOAT_MENU_VIEW);
                    }
                }
                // Every release, whether a tap or a drag, restarts the five-second idle countdown.
                startTimerTask();
                break;
            case MotionEvent.ACTION_CANCEL:

                break;
            case MotionEvent.ACTION_OUTSIDE:
                removeMenu();
                break;
        }
        // Returning true, including for the press, makes this view receive the rest of each
        // gesture.
        return true;
    }

    /**
     * 显示logo悬浮窗
     */
    public void showLogo() {
        // The side is known only because docking sets x to exactly 0 or to the screen width; any
        // other x is treated as the right side.
        boolean isLeft = paramsFloat.x == 0;
        rootView.setVisibility(VISIBLE);
        imgLogoBgLeft.setImageResource(ShowCompanyInfoUtils.getFloatLeftIcon(isLeft));
        imgLogoBgRight.setImageResource(ShowCompanyInfoUtils.getFloatRightIcon(isLeft));
        rlLogoBgLeft.setVisibility(VISIBLE);
        rlLogoBgRight.setVisibility(VISIBLE);
        rlLogoBgLeft.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_haft_circle_left"));
        rlLogoBgRight.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_haft_circle_right"));
        isLogoHide = false;
    }

    /**
     * 修改悬浮窗
     */
    public void changeLogo() {
        // On the left edge the left half is hidden and the right half shows the compact icon; on
        // the right edge the reverse applies.
        boolean isLeft = paramsFloat.x == 0;
        removeMenu();
        if (isLeft) {
            rlLogoBgLeft.setVisibility(GONE);
            imgLogoBgRight.setImageResource(ShowCompanyInfoUtils.getSorbLeftIcon());
        } else {
            rlLogoBgRight.setVisibility(GONE);
            imgLogoBgLeft.setImageResource(ShowCompanyInfoUtils.getSorbRightIcon());
        }
        isLogoHide = true;
    }

    /**
     * 更新位置参数
     */
    private void setViewStopPosition() {
        // Docks the logo to the nearer edge. With a 1080-pixel screen, an x of 600 becomes 1080
        // and an x of 540 becomes 0, since a tie goes left.
        int screenOffset = getScreenWidth() / 2;
        if (paramsFloat.x > screenOffset) {
            paramsFloat.x = getScreenWidth();
        } else {
            paramsFloat.x = 0;
        }
        updateFloatView();
    }

    /**
     * 刷新悬浮窗
     */
    public void updateFloatView() {
        windowManager.updateViewLayout(this, paramsFloat);
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        // This guard stops a second menu window from being added while one is already open.
        if (isMenuExpend) {
            return;
        }
        boolean isLeft = paramsFloat.x == 0;
        if (floatMenuView != null) {
            floatMenuView = null;
        }
        isMenuExpend = true;
        // A new menu view is built on every open, using the floatInfo given at construction.
        floatMenuView = new FloatMenuView(context, floatInfo);
        if (isLeft) {
            imgLogoBgRight.setBackgroundColor(COLOR_WHITE);
            imgLogoBgRight.setImageResource(ShowCompanyInfoUtils.getFloatRightIcon(isLeft));
            floatMenuView.setFloatBackground(ResourceUtil.getResDraw("wan_shape_float_corners_white_left"));
        } else {
            imgLogoBgLeft.setBackgroundColor(COLOR_WHITE);
            imgLogoBgLeft.setImageResource(ShowCompanyInfoUtils.getFloatLeftIcon(isLeft));
            floatMenuView.setFloatBackground(ResourceUtil.getResDraw("wan_shape_float_corners_white_right"));
        }
        // Places the menu just past the logo's width, overlapping it by 4 dp, and 4 dp lower than
        // the logo.
        floatMenuView.add(getWidth() - ScreenUtils.dp2px(4), paramsFloat.y + ScreenUtils.dp2px(4), isLeft);
        windowManager.addView(floatMenuView, floatMenuView.layoutParams);
    }

    /**
     * 移除菜单
     */
    protected void removeMenu() {
        // Both conditions together mean the window is removed only once per open, so repeated
        // calls do nothing.
        if (floatMenuView != null && isMenuExpend) {
            isMenuExpend = false;
            if (imgLogoBgRight != null) {
                imgLogoBgRight.setBackgroundColor(COLOR_TRANSPARENT);
            }
            if (imgLogoBgLeft != null) {
                imgLogoBgLeft.setBackgroundColor(COLOR_TRANSPARENT);
            }
            windowManager.removeView(floatMenuView);
        }
    }

    /**
     * 刷新菜单
     */
    protected void refreshMenu(FloatInfo floatInfo) {
        // Only a menu that has already been created is updated.
        if (floatMenuView != null) {
            floatMenuView.setDate(floatInfo);
        }
    }

    /**
     * 添加view到屏幕
     */
    public void add() {
        // The logo starts docked on the left. For example, a 1920-pixel screen with a 60-pixel
        // status bar gives y = 420.
        paramsFloat.x = 0;
        paramsFloat.y = getScreenHeight() / 4 - getStatusBarHeight();
        paramsFloat.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        paramsFloat.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowManager.addView(this, paramsFloat);
        startTimerTask();
    }

    /**
     * 把view移除屏幕
     */
    public void remove() {
        //移除定时关闭任务
        if (null != fqTimer) {
            // shutdownNow drops the pending idle task so no message arrives after removal; a later
            // startTimerTask creates a new executor.
            fqTimer.shutdownNow();
            fqTimer = null;
        }
        removeMenu();
        windowManager.removeView(this);
    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the view. Field initializers run before the constructor body, so the handler exists when add
     * starts the timer.
     */
    public FloatHandler floatHandler = new FloatHandler();

    public class FloatHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE_FLOAT_VIEW) {
                changeLogo();
            } else if (msg.what == MSG_SHOW_FLOAT_MENU_VIEW) {
                showMenu();
            }else if (msg.what == MSG_REDBAG_HIDE_FLOAT_VIEW) {
                removeMenu();
            }
        }
    }

}
