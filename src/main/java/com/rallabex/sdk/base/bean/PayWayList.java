package com.rallabex.sdk.base.bean;

import java.util.List;

/**
 * 支付方式列表
 */
public class PayWayList {

    private List<PayWay> pay_list;

    public List<PayWay> getPay_list() {
        return pay_list;
    }

    public static class PayWay {
        private String pay_type;//支付类型
        private String pay_name;//支付名称

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_name() {
            return pay_name;
        }
    }
}
