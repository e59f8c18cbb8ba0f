/*
 * Rows come from one layout inflated through DataBindingUtil. onBindViewHolder sets the item,
 * wires the tap to the presenter through the holder's current position, and then calls the
 * decorator. Changes go through refresh or delete, which edit the internal list and notify
 * RecyclerView.
 */
package com.tank.librecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tank.librecyclerview.BR;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one item layout: each item's binding gets the item as its "item" variable, a tap goes
 * to the presenter, and the decorator finishes the views. The adapter keeps its own copy of the
 * data.
 */
public class SingleTypeBindingAdapter<T> extends RecyclerView.Adapter<SingleTypeBindingAdapter.BindingHolder> {
    private final Context context;
    private final int layoutRes;
    private final List<T> data = new ArrayList<>();
    private BaseBindingItemPresenter<T> itemPresenter;
    private BaseDataBindingDecorator<T, ViewDataBinding> itemDecorator;

    public SingleTypeBindingAdapter(Context context, List<T> data, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void setItemPresenter(BaseBindingItemPresenter<T> itemPresenter) {
        this.itemPresenter = itemPresenter;
    }

    @SuppressWarnings("unchecked")
    public void setItemDecorator(BaseDataBindingDecorator<T, ? extends ViewDataBinding> itemDecorator) {
        this.itemDecorator = (BaseDataBindingDecorator<T, ViewDataBinding>) itemDecorator;
    }

    public void refresh(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * For edits made through getListData, which returns the adapter's own list rather than a copy.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Removing and then notifying the rows after it keeps their positions right: with 5 items,
     * delete(1) leaves 4 and rebinds positions 1 to 3. A position outside 0..size-1 throws.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    public List<T> getListData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BindingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BindingHolder holder, int position) {
        T item = data.get(position);
        holder.binding.setVariable(BR.item, item);
        // The position is read at tap time because rows shift after a delete; NO_POSITION, seen
        // during removal, is ignored.
        holder.binding.getRoot().setOnClickListener(v -> {
            int current = holder.getAdapterPosition();
            if (itemPresenter != null && current != RecyclerView.NO_POSITION) {
                itemPresenter.onItemClick(current, data.get(current));
            }
        });
        if (itemDecorator != null) {
            // getItemViewType is RecyclerView's default, which is 0 for every row here.
            itemDecorator.decorator(holder.binding, position, getItemViewType(position), item);
        }
    }

    static class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
