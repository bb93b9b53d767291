/*
 * Backs a grid of pay channels with one ImageView per entry, showing the entry's icon on an orange
 * background when its selected flag is set. The adapter never changes a selected flag itself. The
 * highlight moves only when whoever holds the list edits the flags and the grid redraws. A tap
 * selects nothing here; it only sends message 101 to the handler, with the tapped position as the
 * message object.
 */
package com.lordarex.sdk.plugin.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The pay channel grid: an icon each, the selected one framed; a tap posts message 101 with the
 * channel's position.
 */
public class PayChannelAdapter extends BaseAdapter {

    /**
     * One grid entry: the channel value it stands for, the drawable resource it shows and whether
     * it is the framed one.
     */
    public static class PayChannel {
        public com.lordarex.sdk.constants.PayChannel payType;
        public int iconResId;
        public boolean selected;
    }

    private final Context context;

    private final List<PayChannel> channels;

    private final Handler handler;

    public PayChannelAdapter(Context context, List<PayChannel> channels, Handler handler) {
        this.context = context;
        this.channels = channels;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view can be cast safely because this method only ever returns ImageViews.
        ImageView icon = convertView != null ? (ImageView) convertView : new ImageView(context);
        PayChannel channel = channels.get(position);
        icon.setImageResource(channel.iconResId);
        icon.setPadding(8, 8, 8, 8);
        icon.setBackgroundColor(channel.selected ? Color.rgb(255, 152, 0) : Color.TRANSPARENT);
        // The listener is set again on every bind, so a recycled view reports its current
        // position, not the one it first showed.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position travels as a boxed Integer in obj; a tap on the third icon sends
                // what 101, obj 2.
                handler.obtainMessage(101, position).sendToTarget();
            }
        });
        return icon;
    }
}
