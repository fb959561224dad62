/*
 * Shows a list of image URL strings as coin icons in a RecyclerView. Each row inflates
 * lottery_scratch_item, and binding loads the string at that position into its img_icon through
 * ImageLoader, with lottery_flash_coin_big as the placeholder. The list is read in place, so its
 * size is the item count, and edits to it appear only after the caller notifies the adapter.
 */
package c.l.e.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.l.hz.R;

import com.melneza.baseutils.ImageLoader;

import java.util.List;

/**
 * 金币列表
 */

public class ScratchAdapter extends RecyclerView.Adapter<ScratchAdapter.ScratchViewHolder> {

    private Context context;
    /**
     * Held by reference exactly as passed to the constructor, so get and size read the caller's
     * list live.
     */
    private List<String> items;

    public ScratchAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ScratchAdapter.ScratchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScratchAdapter.ScratchViewHolder viewHolder = new ScratchAdapter.ScratchViewHolder(
                LayoutInflater.from(context).inflate(R.layout.lottery_scratch_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ScratchAdapter.ScratchViewHolder holder, final int position) {
        showCoin(holder, position);
    }

    public class ScratchViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public ScratchViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
        }
    }

    private void showCoin(ScratchViewHolder holder, int position) {
        String imgUrl = items.get(position);
        // A null or empty URL skips loading, so the view keeps whatever drawable it already holds.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.load(holder.iconView, imgUrl, R.drawable.lottery_flash_coin_big);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
