package com.rallabex.sdk.base.callback;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * 登录界面切换回调
 */
public interface OnFragmentSelectListener {
    void onSelect(List<Fragment> fragmentList, Fragment selectFragment);
}
