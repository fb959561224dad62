/*
 * Lists guess prize rules as two-column rows, with the number on the left and the reward on the
 * right. Each entry's type chooses the style. "title" gives a header built from string resources
 * in white. "flash" gives the amount followed by R.string.coins. Any other type gives the amount
 * followed by R.string.coin. Both reward styles use yellow.
 */
package c.l.e.lottery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.l.e.lottery.entry.LotteryGuessRulesEntry;
import c.l.hz.R;

import java.util.ArrayList;
import java.util.List;

public class LotteryGuessRulesAdapter extends RecyclerView.Adapter {

    /**
     * The initial empty list is always replaced by the constructor's argument, and that list is
     * then used as it is.
     */
    private List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRule((RulesViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRulesViewHolder(parent, viewType);
    }

    public LotteryGuessRulesAdapter(Context context, List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules) {
        this.context = context;
        this.rules = rules;
    }

    public RulesViewHolder createRulesViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lottery_guess_rules_item, parent, false);
        return new RulesViewHolder(itemView);
    }

    public void bindRule(RulesViewHolder holder, int position) {
        final LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean bean = rules.get(position);
        // The constant comes first in the comparison, so a null type falls through to the last
        // branch instead of throwing.
        if ("title".equals(bean.getType())) {
            holder.leftText.setText(context.getResources().getString(R.string.guess_number));
            holder.rightText.setText(context.getResources().getString(R.string.get_rewrd));
            // The text colour is set in every branch, so a recycled row never keeps the colour of
            // a different row type.
            holder.rightText.setTextColor(Color.WHITE);
        } else if ("flash".equals(bean.getType())) {
            holder.leftText.setText("" + bean.getNums());
            holder.rightText.setText("" + bean.getAmount() + context.getResources().getString(R.string.coins));
            // Color.rgb(255, 235, 69) is an opaque yellow shared by both reward styles; the header
            // row uses white instead.
            holder.rightText.setTextColor(Color.rgb(255, 235, 69));
        } else {
            holder.leftText.setText("" + bean.getNums());
            holder.rightText.setText("" + bean.getAmount() + context.getResources().getString(R.string.coin));
            holder.rightText.setTextColor(Color.rgb(255, 235, 69));
        }
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    public class RulesViewHolder extends RecyclerView.ViewHolder {
        private TextView leftText, rightText;

        public RulesViewHolder(View itemView) {
            super(itemView);
            leftText = itemView.findViewById(R.id.tv_left);
            rightText = itemView.findViewById(R.id.tv_right);
        }
    }
}
