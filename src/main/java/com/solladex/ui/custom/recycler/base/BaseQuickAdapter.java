/*
 * A RecyclerView adapter that inflates one layout for every row and passes each row's holder and
 * item to the subclass's convert. A click on a row reports the row's current adapter position to
 * an optional listener.
 */
package com.solladex.ui.custom.recycler.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** One-layout RecyclerView adapter; convert fills each row. */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener { void onItemClick(BaseQuickAdapter adapter, View view, int position); }

    private final int layoutResId;
    /**
     * The list is held by reference; the item count and bindings read it live, so changes need the
     * adapter's notify calls.
     */
    protected List<T> mData;
    private OnItemClickListener listener;

    public BaseQuickAdapter(int layoutResId, List<T> data) { this.layoutResId = layoutResId; mData = data; }

    public void setOnItemClickListener(OnItemClickListener l) { listener = l; }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is built as a plain BaseViewHolder and cast, so K has to be BaseViewHolder
        // itself.
        K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so it matches the row's place after inserts or
            // removals. NO_POSITION (-1), which a row that is being removed returns, is skipped.
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) { convert(holder, mData.get(position)); }

    @Override
    public int getItemCount() { return mData.size(); }

    protected abstract void convert(K helper, T item);
}
