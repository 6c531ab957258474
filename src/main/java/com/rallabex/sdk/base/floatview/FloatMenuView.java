package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.rallabex.sdk.base.bean.FloatInfo;

/**
 * 悬浮球展开的横向菜单
 */
public class FloatMenuView extends FloatBaseView {

    public WindowManager.LayoutParams layoutParams = baseLayoutParams;
    private View rootView;
    private RecyclerView recyclerView;

    public FloatMenuView(Context context, FloatInfo floatInfo) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(getLayoutId("wan_view_float_menu"), this);
        recyclerView = rootView.findViewById(getResId("wan_rv_float_menu"));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setDate(floatInfo);
    }

    public void setFloatBackground(int resId) {
        recyclerView.setBackgroundResource(resId);
    }

    /**
     * 菜单位置：靠左时在悬浮球右边，靠右时在悬浮球左边
     */
    public void add(int x, int y, boolean isLeft) {
        layoutParams.gravity = (isLeft ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
        layoutParams.x = x;
        layoutParams.y = y;
    }

    public void setDate(FloatInfo floatInfo) {
        recyclerView.setAdapter(new AdapterFloatMenu(context, floatInfo.getMenuList()));
    }
}
