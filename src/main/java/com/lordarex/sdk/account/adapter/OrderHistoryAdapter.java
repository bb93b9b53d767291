/*
 * Fills the rows of the recharge history list from a list of orders. Each row comes from the
 * x_recharge_history_item layout, which is found by name through PhoneValidator, and five of its
 * text views are set per row.
 */
package com.lordarex.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordarex.sdk.account.model.OrderItem;
import com.lordarex.sdk.common.PhoneValidator;

import java.util.List;

/**
 * One row per order: product, price, pay type, status and the time it was made.
 */
public class OrderHistoryAdapter extends BaseAdapter {

    private final Context context;

    private final List<OrderItem> orders;

    public OrderHistoryAdapter(Context context, List<OrderItem> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the order itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and every field is set again below, so no value from an
        // earlier order can remain.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(PhoneValidator.getResId("x_recharge_history_item", "layout"), parent, false);
        OrderItem order = orders.get(position);
        text(row, "txtProduct", order.getProductName());
        text(row, "txtPrice", "¥" + order.getOrderPrice());
        // 1 shows Alipay and 2 WeChat; any other value, 0 included, shows platform coins.
        text(row, "txtPayType", order.getPayType() == 1 ? "支付宝" : order.getPayType() == 2 ? "微信" : "平台币");
        // Only status 3 counts as paid; every other value shows unpaid.
        text(row, "txtStatus", order.getOrderStatus() == 3 ? "已支付" : "未支付");
        text(row, "txtTime", order.getCreateTime());
        return row;
    }

    /**
     * The id is looked up by name on each call. A name the layout lacks gives id 0, findViewById
     * then returns null, and the cast view throws on setText.
     */
    private static void text(View row, String id, String text) {
        ((TextView) row.findViewById(PhoneValidator.getResId(id, "id"))).setText(text);
    }
}
