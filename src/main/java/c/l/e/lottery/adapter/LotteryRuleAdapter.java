/*
 * Shows a schedule of rule items, each with a time, a description and an optional status tag. The
 * status code picks the tag: 1 hides it, 2 shows the R.string.current label on the lottery_now
 * background, and any other value shows the R.string.next label on lottery_next.
 */
package c.l.e.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.l.e.lottery.entry.LotteryRuleEntry;
import c.l.hz.R;

import java.util.ArrayList;
import java.util.List;

public class LotteryRuleAdapter extends RecyclerView.Adapter{

    /**
     * The initial empty list is always replaced by the constructor's list, which is then used by
     * reference.
     */
    private List<LotteryRuleEntry.DataBean.ItemsBean> items = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRule((RuleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRuleViewHolder(parent, viewType);
    }

    public LotteryRuleAdapter(Context context, List<LotteryRuleEntry.DataBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    public RuleViewHolder createRuleViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lottery_rule_adapter, parent, false);
        return new RuleViewHolder(itemView);
    }

    public void bindRule(RuleViewHolder holder, int position) {
        LotteryRuleEntry.DataBean.ItemsBean bean = items.get(position);
        // Null entries are skipped, so none of that row's views are updated.
        if(bean!=null){
            holder.timeText.setText(bean.getTime());
            holder.descText.setText(bean.getDesc());
            // Visibility is set in every branch, so a recycled tag never stays hidden or shown
            // because of a previous row.
            if(bean.getStatus() == 1){
                holder.statusText.setVisibility(View.GONE);
            } else {
                holder.statusText.setVisibility(View.VISIBLE);
                // Any status other than 1 or 2, including 0 or an unknown code, falls to the
                // "next" styling.
                if(bean.getStatus() == 2){
                    //当前
                    holder.statusText.setBackgroundResource(R.drawable.lottery_now);
                    holder.statusText.setText(context.getResources().getString(R.string.current));
                } else {
                    holder.statusText.setBackgroundResource(R.drawable.lottery_next);
                    holder.statusText.setText(context.getResources().getString(R.string.next));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three text views that each bind fills; the lookups run once per created view.
     */
    public class RuleViewHolder extends RecyclerView.ViewHolder{
        private TextView timeText,descText,statusText;

        public RuleViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            statusText = itemView.findViewById(R.id.tv_status);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }
}
