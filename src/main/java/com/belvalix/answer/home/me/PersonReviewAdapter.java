/*
 * Binds a list of label strings to RecyclerView rows inflated from review_person_item, one label
 * per row in its txt TextView. A tap on a row reports that row's label through
 * OnItemClickListener, which the owner must set before any row is tapped.
 */
package com.belvalix.answer.home.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import c.l.hz.R;

import java.util.List;

public class PersonReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> items;
    private OnItemClickListener listener;

    public PersonReviewAdapter(Context context2, List<String> list) {
        this.context = context2;
        this.items = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so each row is created without layout params from the
        // RecyclerView.
        return new ItemHolder(LayoutInflater.from(this.context).inflate(R.layout.review_person_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
        ((ItemHolder) viewHolder).titleView.setText(this.items.get(i));
        // Each bind replaces the row's click listener, so a recycled view reports the label of its
        // newest position, captured as i at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the listener without a null check; setOnItemClickListener must be called
                // before any row can be tapped.
                PersonReviewAdapter.this.listener.onItemClick(view, PersonReviewAdapter.this.items.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        List<String> list = this.items;
        // A null list is treated as empty, showing zero rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public final class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ItemHolder(View view) {
            super(view);
            // Looks up the row's only text view once per holder, so binds reuse the reference
            // instead of searching again.
            this.titleView = (TextView) view.findViewById(R.id.txt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String str);
    }
}
