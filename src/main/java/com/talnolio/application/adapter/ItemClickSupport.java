/*
 * Works through a single OnClickListener that every attached row of the RecyclerView shares. The
 * constructor stores the instance in the RecyclerView's item_click_support tag and installs an
 * attach listener that puts the shared listener on each row as it appears. addTo reads that tag
 * back before creating anything. A tap finds the row's holder at click time and passes its adapter
 * position to whatever listener is current.
 */
package com.talnolio.application.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnolio.application.R;

/**
 * Reports taps on the rows of a RecyclerView with their adapter position. One instance is kept per
 * RecyclerView, so repeated addTo calls replace the listener instead of stacking them.
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * The holder is looked up at tap time, so the position reflects the adapter now rather than
     * when the row was bound. It can be RecyclerView.NO_POSITION (-1) while a row is being
     * removed.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, taps are consumed and ignored, because the rows still carry
            // this click listener.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag is what addTo reads back, so a second addTo on the same RecyclerView returns
        // this instance.
        recyclerView.setTag(R.id.item_click_support, this);
        // Rows get the listener as they attach, which covers rows created or recycled later.
        // Detaching leaves it on the view.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        return support != null ? support : new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
