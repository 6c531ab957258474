/*
 * Shows a non-cancelable payment dialog with the amount, a description and a grid of payment
 * methods, and reports the user's choice to an OnPayWaySelectListener. The constructor inflates
 * the layout, binds views in initView, then fills them from PayInfo and the list in initData, and
 * shows the dialog if the activity is alive. The same list backs both the adapter and the
 * item-click lookup, so grid positions map straight to list entries.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.utils.ResourceUtil;

import java.util.List;

/**
 * 显示支付列表的弹窗
 */

public class PayListDialog extends BaseDialog {
    private GridView gridViewPayWay;
    private TextView tvAmount;
    private TextView tvDesc;
    private PayInfo payInfo;
    private OnPayWaySelectListener payWaySelectListener;
    /**
     * This list is shared with PayWayAdapter. Clicks index it by grid position, so both must keep
     * the same order.
     */
    private List<PayWayList.PayWay> payWayList;

    /**
     * onSelect gets the tapped grid position and its entry. onCancel fires from the back arrow.
     */
    public interface OnPayWaySelectListener {
        void onSelect(int position, PayWayList.PayWay payWay);
        void onCancel();
    }

    /**
     * 创建当前支付页面
     */
    public static PayListDialog getInstance(Activity activity, PayInfo payInfo, List<PayWayList.PayWay> payWayList) {
        return new PayListDialog(activity, payInfo, payWayList);
    }

    /**
     * The order matters: the content view must be set before initView looks up views, and initView
     * must run before initData writes into them.
     */
    private PayListDialog(Activity activity, PayInfo payInfo, List<PayWayList.PayWay> payWayList) {
        super(activity);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.payWayList = payWayList;
        this.payInfo = payInfo;
        setContentView(ResourceUtil.getLayoutId("wan_fragment_pay"));
        initView();
        initData();
        if(activity != null && !activity.isFinishing()) {
            show();
        }
    }

    /**
     * Reuses the logo image as a back arrow and binds the amount, description and grid views that
     * initData fills.
     */
    public void initView() {
        TextView tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText("支付中心");

        ImageView imgBack = getViewByName("wan_img_logo");
        imgBack.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_left"));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored and the dialog stays open. Otherwise
                // the dialog is dismissed before onCancel runs.
                if(payWaySelectListener != null) {
                    dismiss();
                    payWaySelectListener.onCancel();
                }
            }
        });
        tvAmount = getViewByName("wan_tv_pay_amount");
        tvDesc = getViewByName("wan_tv_pay_decs");
        gridViewPayWay = getViewByName("wan_gv_pay_way");
        gridViewPayWay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an item does not dismiss the dialog; closing it is left to the
                // listener.
                if(payWaySelectListener != null) {
                    payWaySelectListener.onSelect(position,payWayList.get(position));
                }
            }
        });
    }

    /**
     * The dialog is already showing when this is called, so taps made before a listener is set are
     * dropped.
     */
    public void setOnPayWaySelectListener(OnPayWaySelectListener payWaySelectListener) {
        this.payWaySelectListener = payWaySelectListener;
    }

    public void initData() {
        // The amount is wrapped in a currency sign and unit. An amount of 6 is shown as "¥ 6 元".
        String amount = "¥ " + payInfo.getAmount() + " 元";
        tvAmount.setText(amount);
        tvDesc.setText(payInfo.getDesc());
        PayWayAdapter adapterPayWay = new PayWayAdapter(payWayList);
        gridViewPayWay.setAdapter(adapterPayWay);
    }


    /**
     * A plain adapter that shows an icon and a name for each payment method. A null list is
     * treated as empty.
     */
    public class PayWayAdapter extends BaseAdapter {
        private List<PayWayList.PayWay> payWayList;

        PayWayAdapter(List<PayWayList.PayWay> payWayList) {
            this.payWayList = payWayList;
        }

        @Override
        public int getCount() {
            // A null list yields a count of 0, so the grid shows no items instead of failing.
            return payWayList == null ? 0 : payWayList.size();
        }

        @Override
        public Object getItem(int position) {
            return payWayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are recycled: a new row is inflated only when convertView is null, and its
            // child views are cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId("wan_item_pay_way"), null);
                holder.imgPayWay = convertView.findViewById(ResourceUtil.getResId("img_item_pay_way_icon"));
                holder.tvPayWay = convertView.findViewById(ResourceUtil.getResId("tv_item_pay_way_name"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = payWayList.get(position).getPay_name();
            holder.tvPayWay.setText(name);
            String payType = payWayList.get(position).getPay_type();
            // The icon is chosen by the pay_type string, with several types sharing one icon. For
            // example, "chinapay" shows the union icon. Any type not listed falls to default and
            // gets the same icon as "wftpay".
            switch (payType) {
                case "alipay":
                case "chalipay":
                    holder.imgPayWay.setBackgroundResource(ResourceUtil.getResMipmap("wan_pay_icon_alipay"));
                    break;
                case "unionpay":
                case "chinapay":
                    holder.imgPayWay.setBackgroundResource(ResourceUtil.getResMipmap("wan_pay_icon_ylpay"));
                    break;
                case "wftpay":
                case "wxgfpay":
                case "zwxpay":
                case "xzfpay":
                case "xcxpay":
                    holder.imgPayWay.setBackgroundResource(ResourceUtil.getResMipmap("wan_pay_icon_wxpay"));
                    break;
                case "yeepay":
                    holder.imgPayWay.setBackgroundResource(ResourceUtil.getResMipmap("wan_pay_icon_yhpay"));
                    break;
                default:
                    holder.imgPayWay.setBackgroundResource(ResourceUtil.getResMipmap("wan_pay_icon_wxpay"));
                    break;
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView imgPayWay;
            TextView tvPayWay;
        }
    }
}
