/*
 * Holds the values of one login result: a user id, a token with its timestamp and sign,
 * identity-verification fields, account details and contact strings. Nearly every field has a
 * getter and setter that only assign or return, so a direct field write and a setter call have the
 * same effect. Nothing is computed, checked or cleared here, so any rule about these values lives
 * in the code that fills or reads them.
 */
package com.rallabex.sdk.base.bean;

public class LoginParam {

    /**
     * is_pay_user, is_new_user, login_type and the int identify fields start at 0 before being
     * set, so 0 cannot be told apart from unset.
     */
    public int is_pay_user;
    public String token;
    /**
     * An int, so a user id above 2147483647 cannot be stored, while tstamp below is a long and
     * holds values past that limit without wrapping.
     */
    public int userid;
    public long tstamp;
    public String sign;
    /**
     * identify_ask is an int while identify_ask_first further down is a String, so callers must
     * compare the two differently.
     */
    public int identify_ask;
    public String identify_msg;
    public int identify_status;
    public String remember_token;
    public int is_new_user;
    public int login_type;
    public String phone;//手机号
    public String avatar;
    public String qq;
    public String visitor_account;
    /**
     * true_name and id_card have no getter or setter, so accessor-based lookup will not find them
     * and only direct field access reads or writes them.
     */
    public String true_name;
    public String id_card;
    public String identify_ask_first;

    /**
     * Returns the String as stored, null when never set.
     */
    public String getIdentify_ask_first() {
        return identify_ask_first;
    }

    public void setIdentify_ask_first(String identify_ask_first) {
        this.identify_ask_first = identify_ask_first;
    }

    public String getVisitor_account() {
        return visitor_account;
    }

    public void setVisitor_account(String visitor_account) {
        this.visitor_account = visitor_account;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }


    public int getIs_pay_user() {
        return is_pay_user;
    }

    public void setIs_pay_user(int is_pay_user) {
        this.is_pay_user = is_pay_user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTstamp() {
        return tstamp;
    }

    public void setTstamp(long tstamp) {
        this.tstamp = tstamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getIdentify_ask() {
        return identify_ask;
    }

    public void setIdentify_ask(int identify_ask) {
        this.identify_ask = identify_ask;
    }

    public String getIdentify_msg() {
        return identify_msg;
    }

    public void setIdentify_msg(String identify_msg) {
        this.identify_msg = identify_msg;
    }

    public int getIdentify_status() {
        return identify_status;
    }

    public void setIdentify_status(int identify_status) {
        this.identify_status = identify_status;
    }

    public String getRemember_token() {
        return remember_token;
    }

    public void setRemember_token(String remember_token) {
        this.remember_token = remember_token;
    }

    public int getIs_new_user(){
        return is_new_user;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
