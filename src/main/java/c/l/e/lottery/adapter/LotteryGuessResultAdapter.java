/*
 * Draws a fixed row of six number balls, with the sixth in blue and the rest in red. Any ball
 * whose value appears in the lucky list is repainted with the lucky drawable. An empty numbers
 * list shows six "?" placeholders instead. setNumbers, setLucky and clearNumbers each change state
 * and then rebind the whole row.
 */
package c.l.e.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.hz.R;

import java.util.List;
import java.util.Objects;

public class LotteryGuessResultAdapter extends RecyclerView.Adapter {

    /**
     * Filled and cleared in place by setNumbers and clearNumbers, so the list given to the
     * constructor is the one that changes.
     */
    private List<Integer> numbers;
    /**
     * Null or empty means no highlighting; otherwise it holds the values compared against each
     * ball.
     */
    private List<Integer> lucky;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNumber((ResultViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createResultViewHolder(parent, viewType);
    }

    public LotteryGuessResultAdapter(Context context, List<Integer> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    public ResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lottery_guess_choose_item2, parent, false);
        return new ResultViewHolder(itemView);
    }

    public void bindNumber(ResultViewHolder holder, int position) {
        // An empty numbers list means there are no results yet, and the else branch shows "?" on
        // each of the six balls.
        if (numbers.size() > 0) {
            Integer number = numbers.get(position);
            String get = number.toString();
            // Every "99" substring is removed from the label text: for example, 997 shows as 7 and
            // 1990 shows as 10.
            if(get.contains("99")){
                get = get.replace("99", "");
            }
            holder.numberText.setText(get);

            if (lucky != null && lucky.size() > 0) {
                // Index 5 is the sixth ball and always gets the blue base. The loop below replaces
                // that base with the lucky drawable when the number equals any lucky value.
                if (position == 5) {
                    holder.background.setBackgroundResource(R.drawable.guess_blue_big);
                } else {
                    holder.background.setBackgroundResource(R.drawable.guess_red_big);
                }

                for (Integer luck : lucky) {
                    // Objects.equals compares Integer values rather than references, so values
                    // outside the small Integer cache still match.
                    if (Objects.equals(number, luck)) {
                        holder.background.setBackgroundResource(R.drawable.guess_lucky);
                    }
                }
            } else {
                if (position == 5) {
                    holder.background.setBackgroundResource(R.drawable.guess_blue_big);
                } else {
                    holder.background.setBackgroundResource(R.drawable.guess_red_big);
                }
            }
        } else {
            if (position == 5) {
                holder.background.setBackgroundResource(R.drawable.guess_blue_big);
            } else {
                holder.background.setBackgroundResource(R.drawable.guess_red_big);
            }
            holder.numberText.setText("?");
        }
    }

    public void setNumbers(List<Integer> numbers) {
        // Copies into the existing list rather than replacing it. If the adapter was built with a
        // null list, only the rebind happens.
        if (this.numbers != null) {
            this.numbers.clear();
            this.numbers.addAll(numbers);
        }
        notifyDataSetChanged();
    }

    public void setLucky(List<Integer> lucky) {
        this.lucky = lucky;
        notifyDataSetChanged();
    }

    public void clearNumbers() {
        if (this.numbers != null) {
            this.numbers.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The count is always six, whatever the size of numbers, to match the six-ball layout.
        return 6;
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        ImageView background;

        public ResultViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.img_choose);
            background = itemView.findViewById(R.id.img_back);
        }
    }
}
