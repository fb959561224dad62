/*
 * Renders a vertical list of number rows. Each row is drawn by a nested six-column grid backed by
 * its own LotteryGuessResultAdapter. The optional chosen list is handed to every row's adapter as
 * its lucky numbers, so matching balls are highlighted. setChosen and setRows both replace state
 * and rebind all rows.
 */
package c.l.e.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lottery.views.GridSpacingDecoration;
import c.l.hz.R;

import com.melneza.retrofithttp.RetrofitHttpManager;

import java.util.List;

public class LotteryGuessDrawYourAdapter extends RecyclerView.Adapter{

    /**
     * Each inner list is one row of numbers and is passed to that row's result adapter unchanged.
     */
    private List<List<Integer>> rows;
    private List<Integer> chosen;

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((YourViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createYourViewHolder(parent, viewType);
    }

    public LotteryGuessDrawYourAdapter(Context context, List<List<Integer>> rows) {
        Log.d("devuser", "LotteryGuessDrawYourAdapter: ");
        this.context = context;
        this.rows = rows;
    }

    public YourViewHolder createYourViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lottery_guess_draw_your_item, parent, false);
        return new YourViewHolder(itemView);
    }

    public void bindRow(YourViewHolder holder, int position) {
        List<Integer> row = rows.get(position);
        // A new layout manager and a new result adapter are attached on each bind, so a recycled
        // holder never keeps the previous row's numbers or highlights.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
        holder.recyclerView.setLayoutManager(gridLayoutManager);
        // Decorations pile up on a RecyclerView, so the spacing decoration is added only on the
        // holder's first bind; without this check each rebind would add another decoration.
        if(holder.recyclerView.getItemDecorationCount() == 0){
            holder.recyclerView.addItemDecoration(new GridSpacingDecoration(6,
                    context.getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        }
        // The nested adapter inflates with the context from RetrofitHttpManager rather than this
        // adapter's context.
        LotteryGuessResultAdapter resultAdapter = new LotteryGuessResultAdapter(RetrofitHttpManager.getContext(), row);
        holder.recyclerView.setAdapter(resultAdapter);
        // When chosen is null or empty, setLucky is skipped and the row keeps its plain red and
        // blue colouring.
        if(chosen != null && chosen.size()>0) {
            resultAdapter.setLucky(chosen);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void setChosen(List<Integer> chosen) {
        this.chosen = chosen;
        notifyDataSetChanged();
    }

    public void setRows(List<List<Integer>> rows){
        this.rows = rows;
        notifyDataSetChanged();
    }

    public class YourViewHolder extends  RecyclerView.ViewHolder{
        RecyclerView recyclerView;
        public YourViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rlv_your);
        }
    }
}
