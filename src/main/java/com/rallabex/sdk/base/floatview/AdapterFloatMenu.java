/*
 * Binds the floating menu's entries into a RecyclerView list and handles taps on them. Each bind
 * sets the icon, title and red-point badge. A pass from the first to the last position rebuilds
 * the set of badged entry types in menuMsgType and stores, through SpUtil.setFloatMsg, whether any
 * badge remains. A tap closes the menu window through FloatManager. It then opens the user-center
 * page, a group-join link, or a web page that carries the login token, and clears that entry's
 * badge when it applies.
 */
package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanWebActivity;

import java.util.ArrayList;
import java.util.List;

public class AdapterFloatMenu extends RecyclerView.Adapter<AdapterFloatMenu.ViewHolder> {

    private List<FloatMenu> menuList;
    /**
     * Types of the entries whose red point is shown. The list is created lazily, rebuilt on each
     * bind pass that starts at position 0, and shrunk by taps.
     */
    private List<String> menuMsgType;
    private Context context;


    public AdapterFloatMenu(Context context, List<FloatMenu> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("wan_item_float_menu"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (menuList == null) {
            return;
        }

        final FloatMenu menu = menuList.get(position);
        holder.imgMenu.setImageResource(menu.getIcon());
        holder.imgMenuTxt.setText(menu.getTitle());
        boolean isShowRedPoint = menu.isShowRedPoint();

        final String type = menu.getType();

        // The list is created only when position 0 binds, so later positions rely on position 0
        // having been bound first in a pass.
        if (position == 0) {
            if (menuMsgType == null) {
                menuMsgType = new ArrayList<>();
            }
            //防止刷新菜单导致多次添加
            menuMsgType.clear();
        }

        if (isShowRedPoint) {
            if (!menuMsgType.contains(type)) {
                menuMsgType.add(type);
            }
            holder.imgMenuMsg.setVisibility(View.VISIBLE);
        } else {
            holder.imgMenuMsg.setVisibility(View.GONE);
        }

        // The set is complete only once the last row binds, so the stored flag is written here. It
        // is true if at least one entry still shows a red point.
        if (position == menuList.size() - 1) {
            if (menuMsgType.size() > 0) {
                SpUtil.setFloatMsg(true);
            } else {
                SpUtil.setFloatMsg(false);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起菜单
                FloatManager.removeMenuView();
                // An entry with no URL leads nowhere, so only a toast is shown.
                if (TextUtils.isEmpty(menu.getUrl())) {
                    ToastUtil.showLong("developing...");
                } else {
                    if (position == 0) {
                        //进入用户中心的时候不判定红点
                        String userCenterUrl = InitImpl.getInstance().getInitParam().getH5_center_url();
                        userCenterUrl = userCenterUrl + "?token=" + LoginImpl.getInstance().getUserInfoToken();
                        Intent intent = new Intent(context, WanWebActivity.class);
                        intent.putExtra(WanWebActivity.TAG_URL, userCenterUrl);
                        context.startActivity(intent);
                    } else if ("menu_qqGroup".equals(type)) {
                        //加入群聊
                        joinQQGroup(menu.getUrl());
                    } else {
                        // The token is appended with '&', so the entry URL is expected to carry a
                        // query string already; for example 'page?id=3' becomes
                        // 'page?id=3&token=T'.
                        String joinUrl = menu.getUrl() + "&" + "token" + "=" + LoginImpl.getInstance().getUserInfoToken();
                        Intent intent = new Intent(context, WanWebActivity.class);
                        intent.putExtra(WanWebActivity.TAG_URL, joinUrl);
                        context.startActivity(intent);
                        // Any other visited type loses its badge here, and the stored flag is then
                        // recomputed from the types that remain.
                        if (menuMsgType.contains(type)) {
                            if (type.equals("menu_real_name") && !LoginImpl.getInstance().isRealName()) {
                                //本地未实名的时候不移除
                            } else {
                                menuMsgType.remove(type);
                            }
                        }
                        boolean isHasMessage = menuMsgType.size() != 0;
                        SpUtil.setFloatMsg(isHasMessage);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, which matches the early return in onBindViewHolder.
        if (menuList == null) {
            return 0;
        } else {
            return menuList.size();
        }
    }

    /**
     * 根据QQ群链接唤起手Q跳转到添加QQ群的界面
     */
    private void joinQQGroup(String QQGroupUrl) {
        Intent intent = new Intent();

        Uri uri = Uri.parse(QQGroupUrl);
        intent.setData(uri);
        // The intent carries only the parsed URI, so the target is resolved from it. If the
        // activity fails to start, for example because nothing handles the URI, the exception is
        // caught and a short toast is shown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort("未安装手Q或安装的版本不支持");
        }
    }

    /**
     * Holds the row's icon, badge and title views, looked up by resource name through ResourceUtil
     * once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgMenu;
        ImageView imgMenuMsg;
        TextView imgMenuTxt;

        ViewHolder(View itemView) {
            super(itemView);
            imgMenu = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu"));
            imgMenuMsg = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu_msg"));
            imgMenuTxt = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu_txt"));
        }
    }
}
