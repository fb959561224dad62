/*
 * Shows a list of choice labels as round badges and passes each tap to a listener without changing
 * any selection itself. The host changes selection through setChooseAt or setChooseByText, which
 * update the shared item list in place and rebind every row. bindChoice then picks the badge size
 * from big and the colour from redTheme and the item's chosen flag. After setClickable(false),
 * taps on unchosen badges are dropped, so only badges already chosen still reach the listener.
 */
package c.l.e.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.l.e.lottery.entry.LotteryGuessChooseEnter;
import app.utils.DisplayUtils;
import c.l.hz.R;

import java.util.List;

public class LotteryGuessChooseAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so selection changes made here also show in the caller's list, and
     * changes made there show here.
     */
    private List<LotteryGuessChooseEnter> items;
    private Context context;
    private OnChooseListener listener;
    /**
     * When false, only badges already chosen still reach the listener; the click handler in
     * bindChoice applies this.
     */
    private boolean clickable = true;
    private boolean redTheme = false;
    private boolean big = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChoice((ChooseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChooseViewHolder(parent, viewType);
    }

    public LotteryGuessChooseAdapter(Context context, List<LotteryGuessChooseEnter> items, boolean isRed, boolean isBig) {
        this.context = context;
        this.items = items;
        this.redTheme = isRed;
        this.big = isBig;
    }

    public ChooseViewHolder createChooseViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lottery_guess_choose_item, parent, false);
        return new ChooseViewHolder(itemView);
    }

    public void bindChoice(ChooseViewHolder holder, int position) {
        final LotteryGuessChooseEnter choose = items.get(position);
        holder.text.setText(choose.getChoose());
        // Big badges are 47dp squares and small ones 30dp. At either size a chosen item is red or
        // blue depending on redTheme, and an unchosen item is gray.
        if(big){
            holder.text.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 47.0F), DisplayUtils.dpToPx(context, 47.0F)));
            if (choose.isChoose()) {
                if(redTheme) {
                    holder.text.setBackgroundResource(R.drawable.guess_red_big);
                }else{
                    holder.text.setBackgroundResource(R.drawable.guess_blue_big);
                }
            } else {
                holder.text.setBackgroundResource(R.drawable.guess_gray_big);
            }
        }else{
            holder.text.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 30.0F), DisplayUtils.dpToPx(context, 30.0F)));
            if (choose.isChoose()) {
                if(redTheme) {
                    holder.text.setBackgroundResource(R.drawable.guess_red_small);
                }else{
                    holder.text.setBackgroundResource(R.drawable.guess_blue_small);
                }
            } else {
                holder.text.setBackgroundResource(R.drawable.guess_gray_small);
            }
        }
        // A new listener is set on every bind, so a recycled view always reports the position and
        // item it currently shows.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the combination of a locked adapter and an unchosen item is blocked, so
                // with clickable false a chosen badge can still be tapped, for example to clear
                // it.
                if(!clickable && !choose.isChoose()){
                    return;
                }
                // With no listener set, taps do nothing at all.
                if (listener != null) {
                    listener.onChoose(position, choose);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Changes the item, then rebinds all rows; position must lie inside the list or get throws.
     */
    public void setChooseAt(int position, boolean chosen) {
        items.get(position).setChoose(chosen);
        notifyDataSetChanged();
    }

    /**
     * Updates every item whose text equals text, so duplicates all change, and each match triggers
     * its own full rebind. text must not be null because equals is called on it.
     */
    public void setChooseByText(String text, boolean chosen) {
        for (LotteryGuessChooseEnter choose : items) {
            if (text.equals(choose.getChoose())) {
                choose.setChoose(chosen);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnChooseListener(OnChooseListener listener){
        this.listener = listener;
    }

    public class ChooseViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.img_choose);
        }
    }

    public interface OnChooseListener{
        void onChoose(int position, LotteryGuessChooseEnter choose);
    }

}
