/*
 * Shows a list of orders in a RecyclerView, one text row each. The adapter keeps the caller's list
 * as given and reads it on every bind and count, so changes to that list show only after the
 * adapter is notified. Each bind fills the row from a format string and attaches listeners that
 * forward to whatever listener is set when the click happens.
 */
package com.bytedance.bdtracker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.OrderBean;

import java.util.List;

/**
 * The orders list: one row per order; a click or long click goes to the listener set with
 * setOnItemClickListener.
 */
public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, OrderBean data);

        void onItemLongClick(View view, int position, OrderBean data);
    }

    private final List<OrderBean> orders;
    private OnItemClickListener listener;

    public OrdersAdapter(List<OrderBean> orders) {
        this.orders = orders;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, parent, false);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract, and this
        // holder adds nothing to it.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final OrderBean order = orders.get(position);
        // The row layout's root must be a TextView, or this cast throws ClassCastException.
        TextView text = (TextView) holder.itemView;
        text.setText(text.getContext().getString(R.string.order_item_format,
                order.getPayTime(), order.getProductType(), order.getTime(), order.getAmount()));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null until setOnItemClickListener is called, so clicks before
                // that do nothing.
                if (listener != null) {
                    listener.onItemClick(v, position, order);
                }
            }
        });
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position, order);
                }
                // Returning true consumes the long press, so no click is also delivered for it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
