package com.brirevan.common.widget.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据和尾部视图；子类建条目（createCustomViewHolder）和绑定（bindCustomViewHolder），
 * 位置都是数据里的位置，尾部视图排在数据之后。
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

    /** 尾部视图的类型从这里往下编号，不与子类的类型冲突 */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    protected Context context;
    protected List<T> dataList;
    private final List<View> footerViews = new ArrayList<>();

    public BaseAdapter(Context context) {
        this(context, null);
    }

    public BaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public abstract BaseHolder createCustomViewHolder(ViewGroup parent, int viewType);

    public abstract void bindCustomViewHolder(BaseHolder holder, int position);

    public int getCustomViewType(int position) {
        return 0;
    }

    /**
     * 换成新的数据并刷新
     */
    public void fillList(List<T> list) {
        dataList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return dataList;
    }

    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public void appendItem(T item) {
        dataList.add(item);
        notifyItemInserted(dataList.size() - 1);
    }

    public void removeItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addFooterView(View footerView) {
        footerViews.add(footerView);
        notifyItemInserted(dataList.size() + footerViews.size() - 1);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - footerViews.size() - 1) {
            View footer = footerViews.get(TYPE_FOOTER_BASE - viewType);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return new BaseHolder(footer);
        }
        return createCustomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        if (position < dataList.size()) {
            bindCustomViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= dataList.size()) {
            return TYPE_FOOTER_BASE - (position - dataList.size());
        }
        return getCustomViewType(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size() + footerViews.size();
    }
}
