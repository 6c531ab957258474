/*
 * Holds a flat set of configuration values, mostly URL strings plus a few contact strings and
 * integer or string flags, each reachable both as a public or private field and through a matching
 * getter and setter. No method validates, converts or derives anything: each setter stores its
 * argument as given, null included, and each getter returns the stored value unchanged, so every
 * rule about these values lives in the code that reads them. For the public fields, a direct field
 * write and the matching setter change the same storage, so either one is seen by the getter.
 */
package com.rallabex.sdk.base.bean;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every String field null
 * and every int field zero until something sets them, and a reader cannot tell a value set to zero
 * from one never set.
 */
public class InitParam {

    /**
     * Field names are snake_case and each accessor repeats the exact spelling (getH5_center_url
     * for h5_center_url), so renaming a field means renaming its getter and setter with it to keep
     * the pairs matched.
     */
    public String h5_center_url;
    public String gift_url;
    public String qq;
    public String tel;
    public String service_center_url;
    public String activity_url;
    public String last_message_url;
    public String recommend_game_url;
    public String bbs_url;
    public String agreement_url;
    public String h5_game_url;
    public String message_center_url;
    public String platform_service_qq;
    /**
     * update and update_version are ints while update_url and update_notice are Strings, so an
     * unset update reads as 0 and an unset URL or notice as null.
     */
    public int update;
    public int update_version;
    public String update_url;
    public String update_notice;
    public int ysdk_can_switch_login;
    /**
     * These two flags are Strings, unlike the int flags update, show_win and hide_ltd, so callers
     * compare them as text; an unset one is null, and calling equals on it directly throws
     * NullPointerException.
     */
    public String is_visitor_mode;
    public String is_anti;
    /**
     * Private, unlike most fields here, so outside code reaches it only through its getter and
     * setter; being a String, any numeric use needs parsing, and Integer.parseInt throws
     * NumberFormatException on null or non-digit text.
     */
    private String upload_interval_time;
    /**
     * Also private and String-typed; its getter sits just below the h5_red_url pair and its setter
     * after the h5_game_url pair, so both must be found when changing it.
     */
    private String force_read;
    public int show_win;
    public int hide_ltd;
    public String h5_gift_url;
    public  String h5_red_url;

    public String getH5_red_url() {
        return h5_red_url;
    }

    /**
     * Setters here only assign; because this field is also public, a check added inside a setter
     * would be skipped by any code that writes the field directly.
     */
    public void setH5_red_url(String h5_red_url) {
        this.h5_red_url = h5_red_url;
    }
    public String getForce_read() {
        return force_read;
    }


    public String getH5_gift_url() {
        return h5_gift_url;
    }

    public void setH5_gift_url(String h5_gift_url) {
        this.h5_gift_url = h5_gift_url;
    }

    public String getH5_game_url() {
        return h5_game_url;
    }

    public void setH5_game_url(String h5_game_url) {
        this.h5_game_url = h5_game_url;
    }

    public void setForce_read(String force_read) {
        this.force_read = force_read;
    }

    public String getUpload_interval_time() {
        return upload_interval_time;
    }

    public void setUpload_interval_time(String upload_interval_time) {
        this.upload_interval_time = upload_interval_time;
    }

    public String getIs_anti() {
        return is_anti;
    }

    public void setIs_anti(String is_anti) {
        this.is_anti = is_anti;
    }

    public String getIs_visitor_mode() {
        return is_visitor_mode;
    }

    public void setIs_visitor_mode(String is_visitor_mode) {
        this.is_visitor_mode = is_visitor_mode;
    }

    public String getH5_center_url() {
        return h5_center_url;
    }

    public void setH5_center_url(String h5_center_url) {
        this.h5_center_url = h5_center_url;
    }



    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getUpdate_version() {
        return update_version;
    }

    public void setUpdate_version(int update_version) {
        this.update_version = update_version;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public String getUpdate_notice() {
        return update_notice;
    }

    public void setUpdate_notice(String update_notice) {
        this.update_notice = update_notice;
    }

    public String getRecommend_game_url() {
        return recommend_game_url;
    }

    public void setRecommend_game_url(String recommend_game_url) {
        this.recommend_game_url = recommend_game_url;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPlatform_service_qq() {
        return platform_service_qq;
    }

    public void setPlatform_service_qq(String platform_service_qq) {
        this.platform_service_qq = platform_service_qq;
    }

    public String getGift_url() {
        return gift_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public String getActivity_url() {
        return activity_url;
    }

    public void setActivity_url(String activity_url) {
        this.activity_url = activity_url;
    }


    public String getBbs_url() {
        return bbs_url;
    }

    public void setBbs_url(String bbs_url) {
        this.bbs_url = bbs_url;
    }

    public String getService_center_url() {
        return service_center_url;
    }

    public void setService_center_url(String service_center_url) {
        this.service_center_url = service_center_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }


    public String getMessage_center_url() {
        return message_center_url;
    }

    public void setMessage_center_url(String message_center_url) {
        this.message_center_url = message_center_url;
    }
    public String getLast_message_url() {
        return last_message_url;
    }

    public void setLast_message_url(String last_message_url) {
        this.last_message_url = last_message_url;
    }

    public int getHide_ltd() {
        return hide_ltd;
    }

    public void setHide_ltd(int hide_ltd) {
        this.hide_ltd = hide_ltd;
    }


    /**
     * An int flag with the same default of 0 as hide_ltd, so 0 is returned both when the value was
     * never set and when it was set to 0.
     */
    public int getShow_win() {
        return show_win;
    }

    public void setShow_win(int show_win) {
        this.show_win = show_win;
    }

    /**
     * Last accessor pair in the class; like the others it returns the stored int unchanged, with
     * no mapping of its value to a meaning.
     */
    public int getYsdk_can_switch_login() {
        return ysdk_can_switch_login;
    }

    public void setYsdk_can_switch_login(int ysdk_can_switch_login) {
        this.ysdk_can_switch_login = ysdk_can_switch_login;
    }


}
