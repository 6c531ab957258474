/*
 * Builds the entries of a floating menu from a JSON settings string and decides which entries show
 * a red dot. The constructor fills six parallel lists (icon, URL, type, title, red-dot flag and
 * time key) that share one index per entry, and setMenuList then combines them into FloatMenu
 * objects. A red dot is derived by comparing, per time key, a server timestamp with a locally
 * stored one from SpUtil. Each getMenuList call recomputes these dots and drops the real-name
 * entry once the user is verified.
 */
package com.rallabex.sdk.base.bean;

import android.text.TextUtils;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.floatview.FloatMenu;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatInfo {

    /**
     * Index-aligned with urlList, typeList, titleList, msgList and timeList, so an insert or
     * append must touch every list at the same position.
     */
    private List<Integer> iconList;
    private List<String> typeList;
    private List<String> titleList;
    private List<String> urlList;
    private List<FloatMenu> menuList;
    //关闭按钮资源文件
    private int closeLeft;
    private int closeRight;
    private List<Boolean> msgList;
    private List<String> timeList;
    public FloatInfo(String floatInfoParam){
        // With an empty parameter, every list stays null and setMenuList is never called.
        if(TextUtils.isEmpty(floatInfoParam)){
            return;
        }
        iconList=new ArrayList<>();
        iconList.add(ResourceUtil.getResMipmap("wan_float_icon_center"));
        iconList.add(ResourceUtil.getResMipmap("wan_float_icon_gift"));
        iconList.add(ResourceUtil.getResMipmap("wan_float_icon_game"));
        iconList.add(ResourceUtil.getResMipmap("wan_float_icon_service"));
        iconList.add(ResourceUtil.getResMipmap("wan_float_icon_message"));
        urlList=new ArrayList<>();
        urlList.add(JsonUtils.getStringValue(floatInfoParam, "h5_center_url"));
        urlList.add(JsonUtils.getStringValue(floatInfoParam, "h5_gift_url"));
        urlList.add(JsonUtils.getStringValue(floatInfoParam, "h5_game_url"));
        urlList.add(JsonUtils.getStringValue(floatInfoParam, "h5_service_url"));
        urlList.add(JsonUtils.getStringValue(floatInfoParam, "h5_mymess_url"));
        typeList=new ArrayList<>();
        typeList.add("menu_center");
        typeList.add("menu_gift");
        typeList.add("menu_game");
        typeList.add("menu_service");
        typeList.add("menu_message");
        // Only four flags are added here, one fewer than the other lists, because the flag for the
        // center entry is inserted at index 0 below.
        msgList=new ArrayList<>();
        msgList.add(isShowRedPoint("last_gift_time"));
        msgList.add(isShowRedPoint("last_recgame_time"));
        msgList.add(isShowRedPoint("last_service_time"));
        msgList.add(isShowRedPoint("last_msg_time"));
        timeList=new ArrayList<>();
        timeList.add("last_activity_time");
        timeList.add("last_gift_time");
        timeList.add("last_recgame_time");
        timeList.add("last_service_time");
        timeList.add("last_msg_time");
        titleList=new ArrayList<>();
        titleList.add("个人");
        titleList.add("礼包");
        titleList.add("新游");
        titleList.add("客服");
        titleList.add("消息");
        // The center entry's flag is set when no phone is bound, which brings msgList to five
        // entries, matching the other lists.
        if(LoginImpl.getInstance().isBindPhone()){
            msgList.add(0,false);
        }else {
            msgList.add(0,true);
        }
        // Inserting at index 1 puts the real-name entry right after the center one, so gift moves
        // from index 1 to 2 in every list.
        if(!LoginImpl.getInstance().isRealName()){//未实名
            iconList.add(1,ResourceUtil.getResMipmap("wan_float_icon_realname"));
            urlList.add(1,JsonUtils.getStringValue(floatInfoParam, "h5_realname_url"));
            typeList.add(1,"menu_real_name");
            msgList.add(1,true);
            timeList.add(1,"last_realname_time");
            titleList.add(1,"实名");
        }
        // The red-bag URL gets the login token as a query parameter, so a base URL "u" with token
        // "t" becomes "u?token=t".
        if(Constants.SDK_REDBAGE_RELEASE){
            String url= InitImpl.getInstance().getInitParam().getH5_red_url();
            url+="?token="+LoginImpl.getInstance().getUserInfoToken();
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_redbag"));
            urlList.add(url);
            typeList.add("menu_redbag");
            msgList.add(true);
            timeList.add("last_redbag_time");
            titleList.add("红包");
        }
        String qqGroup = JsonUtils.getStringValue(floatInfoParam, "service_mqq");
        // The QQ group entry is appended only when the settings carry a non-empty service_mqq
        // value.
        if(!TextUtils.isEmpty(qqGroup)){
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_qqgroup"));
            urlList.add(qqGroup);
            typeList.add("menu_qqGroup");
            msgList.add(false);
            timeList.add("last_group_time");
            titleList.add("Q群");
        }
        setMenuList();
    }

    public List<FloatMenu> getMenuList() {
        boolean isrealname = LoginImpl.getInstance().isRealName();
        if(isrealname){//过滤实名认证
            // Removing from menuList and typeList at the same index keeps them aligned, since both
            // were built in the same order.
            for(int i =0;i <=typeList.size()-1;i++){
                if("menu_real_name".equals(typeList.get(i))){
                    menuList.remove(i);
                    typeList.remove(i);
                }
            }
        }
        // Each flag is recomputed from the entry's time key on every call, then forced on for an
        // unbound phone, an unverified account, or the red-bag entry.
        for(int i =0;i <=menuList.size()-1;i++){
            menuList.get(i).setShowRedPoint(isShowRedPoint(menuList.get(i).getTime()));
            if("menu_center".equals(menuList.get(i).getType())){
                if(!LoginImpl.getInstance().isBindPhone()){
                    menuList.get(i).setShowRedPoint(true);
                }
            }
            if("menu_real_name".equals(menuList.get(i).getType())){
                if(!LoginImpl.getInstance().isRealName()){
                    menuList.get(i).setShowRedPoint(true);
                }
            }
            if("menu_redbag".equals(menuList.get(i).getType())){
                menuList.get(i).setShowRedPoint(true);
            }
        }
        return menuList;
    }

    private void setMenuList(){
        // Entries are appended to any existing list rather than replacing it.
        if(menuList==null){
            menuList=new ArrayList<>();
        }
        boolean isShowMsg=false;
        // The loop length comes from iconList, so any shorter parallel list would throw
        // IndexOutOfBoundsException.
        for(int i=0;i<iconList.size();i++){
            FloatMenu menu=new FloatMenu();
            menu.setIcon(iconList.get(i));
            menu.setUrl(urlList.get(i));
            menu.setType(typeList.get(i));
            menu.setTitle(titleList.get(i));
            menu.setShowRedPoint(msgList.get(i));
            menu.setTime(timeList.get(i));
            menuList.add(menu);
            // If any entry starts with a red dot, SpUtil records that a float message is pending.
            if(!isShowMsg&&msgList.get(i)){
                SpUtil.setFloatMsg(true);
            }
        }
    }

    public boolean isShowClose(){
        if(TextUtils.isEmpty(String.valueOf(closeLeft))||TextUtils.isEmpty(String.valueOf(closeRight))){
            return false;
        }
        return true;
    }
    /**
     * Resolves the mipmap by name on every call instead of reading the closeLeft field.
     */
    public int getCloseLeft() {
        return ResourceUtil.getResMipmap("wan_icon_close_float_right");
    }

    public int getCloseRight() {
        return ResourceUtil.getResMipmap("wan_icon_close_float_left");
    }


    /**
     * Looks up the given key in both stored JSON time strings. Long.parseLong throws
     * NumberFormatException if a value is not numeric.
     */
    private boolean isShowRedPoint(String type){
        String serverTime=SpUtil.getSeverTime();
        String localTime= SpUtil.getLocalTime();
        // With no local record at all, any positive server time shows the dot.
        if(localTime.isEmpty()){
            String severTypeTime = JsonUtils.getStringValue(serverTime,type);//服务器时间
            if(!severTypeTime.isEmpty()){
                if(Long.parseLong(severTypeTime)>0){
                    return true;
                }
            }
            return false;
        }else {
            String severTypeTime = JsonUtils.getStringValue(serverTime,type);//服务器时间
            String localTypetime =JsonUtils.getStringValue(localTime,type);//本地时间
            if (!severTypeTime.isEmpty()&&!localTypetime.isEmpty()) {
                // A dot shows only while the local time is behind the server time, e.g. server
                // 1700 and local 1600 gives true, while local 1700 gives false.
                if(Long.parseLong(localTypetime)>=Long.parseLong(severTypeTime)){
                    return false;
                }else {
                    return true;
                }
            }else {
                return false;
            }
        }

    }
}
