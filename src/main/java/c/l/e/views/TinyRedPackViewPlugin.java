/*
 * Shows a five-column grid of small red packets whose entries come from a network request, and
 * counts their remaining seconds down once per second. requestRedPackList parses the response into
 * the static packList shared by every instance, broadcasts the shortest wait, then starts the
 * countdown and builds the grid. Each timer tick advances every pack and redraws the grid through
 * the listener; when the timer finishes, the listener starts a new countdown for the next pending
 * pack. Tapping the tenth slot opens a share page or the red rain screen, and tapping any other
 * slot requests a reward and shows an ad dialog.
 */
package c.l.e.views;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import c.l.e.GameApplication;
import c.l.e.RedRainActivity;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.entry.RedData;
import c.l.e.entry.TinyRedPack;
import app.utils.AdRewardHelper;
import app.utils.ClickUtils;
import app.utils.RewardRequests;
import c.l.e.x5Webview.X5WebViewActivity;
import c.l.hz.R;

import com.melneza.baseutils.ImageLoader;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.google.gson.Gson;

import java.util.LinkedList;

public class TinyRedPackViewPlugin extends RelativeLayout {

    /**
     * Static, so every instance reads and replaces the same list; each successful response swaps
     * in a new list rather than editing the old one.
     */
    private static LinkedList<TinyRedPack> packList = new LinkedList<>();
    /**
     * Shared across instances, so starting a countdown in one view cancels the running timer even
     * if another view created it.
     */
    private static CountDownTimer countDownTimer = null;
    private RedData redData;
    private CountdownListener listener;
    private CountdownListener secondListener;
    private PackAdapter adapter;
    private String lastMessage = "";
    /**
     * Both static; totalTime holds the total time of the pack chosen by startCountDown, and
     * remainingTime holds the milliseconds left at the latest tick.
     */
    public static long totalTime = Long.MAX_VALUE;
    public static long remainingTime = 0;
    private Context context;
    /**
     * Remembers the timer this instance started, so detaching only cancels the shared timer when
     * this view owns it.
     */
    private CountDownTimer ownTimer = null;

    /**
     * Set once a reward response has opened an ad dialog; only ever set to true here.
     */
    public boolean adShown = false;

    public TinyRedPackViewPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The grid is not inflated until this request succeeds, so the view stays empty while the
        // request is pending or if it fails.
        requestRedPackList();
    }

    public TinyRedPackViewPlugin(Context context) {
        this(context, null);
    }

    public void requestRedPackList() {
        RetrofitHttpManager.get("http://api.example/top_navigation/get_red_packet_list")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                        Logger.debug("TinyRedPackViewPlugin", "requestData onError ");
                    }

                    @Override
                    public void onSuccess(Object t1) {
                        handleSuccess((String) t1);
                    }

                    public void handleSuccess(String t) {
                        Logger.debug("TinyRedPackViewPlugin", "requestData OnSucceed " + t);
                        // A body that Gson cannot parse ends the callback silently and keeps the
                        // previous list.
                        try {
                            redData = new Gson().fromJson(t, RedData.class);
                        } catch (Exception e) {
                            return;
                        }
                        // Only a response with code 1 and a data section replaces the list; null
                        // entries are dropped while copying.
                        if (redData != null && redData.getData() != null && redData.getCode() == 1) {
                            LinkedList<TinyRedPack> list = new LinkedList<>();
                            for (int i = 0; i < redData.getData().getRed_envelope_list().size(); i++) {
                                TinyRedPack info = redData.getData().getRed_envelope_list().get(i);
                                if (info != null) {
                                    list.add(info);
                                }
                            }
                            // The list must be replaced before the broadcast and the countdown,
                            // because both read the static packList.
                            packList = list;
                            sendCountRefreshBroadcast();
                            startCountDown();
                            initViews();
                        }
                    }
                });
    }

    public int getPackListSize(){
        return packList.size();
    }

    public LinkedList<TinyRedPack> getPackList(){
        return packList;
    }

    private void initViews() {
        // Inflates the content with this view as its parent, so the layout's children are attached
        // directly under the plugin.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tiny_red_pack_content, this);
        view.findViewById(R.id.other_red_pack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOtherRedPackClick();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.tiny_pack_gird_item);
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PackAdapter(context);
        recyclerView.setAdapter(adapter);

        // Every tick and the finish redraw all cells, which is how the per-pack countdown text
        // stays current.
        setListener(new CountdownListener() {
            @Override
            public void onTick(long time) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Starts a fresh countdown from the packs' current need times, so the next pending
                // pack gets its own timer.
                startCountDown();
            }
        });

        startCountDown();
    }

    private void sendCountRefreshBroadcast() {
        // An empty list broadcasts 0. The minimum includes zero and negative values, so need times
        // 30, 0 and 12 broadcast 0, while startCountDown would pick 12.
        int minCountTime = 0;
        if (packList.size() > 0) {
            minCountTime = packList.get(0).getNeed_time();
            for (int i = 0; i < packList.size() - 1; i++) {
                int nextNeedTime = packList.get(i + 1).getNeed_time();
                if (minCountTime > nextNeedTime) {
                    minCountTime = nextNeedTime;
                }
            }
        }

        Intent intent = new Intent();
        intent.setAction("action_refresh_red_count_state");
        intent.putExtra("count_time", minCountTime);
        // Sent through the local broadcast manager of the host context, so only receivers
        // registered in this process get the count_time extra.
        LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(intent);
    }

    /**
     * Empty hook that subclasses or anonymous instances can override; it runs on the
     * other_red_pack button and before every non-share reward request.
     */
    public void onOtherRedPackClick() {
        //Override method
    }

    private void onPackClicked(int position, Context context) {
        Logger.debug("TinyRedPackViewPlugin", "position>>" + position+"mContext "+context);
        // Position 9 is the share slot: a non-empty share URL opens the web view with a zero delay
        // and the "js" source, and otherwise the red rain activity starts.
        if (position == 9) {
            if (!TextUtils.isEmpty(redData.getData().getRed_share_url())) {
                final Context ctx = context;
                X5WebViewActivity.startWebViewActivity(ctx, redData.getData().getRed_share_url(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        if (intent != null) {
                            intent.putExtra("delayTime", 0);
                            intent.putExtra("from", "js");
                        }
                    }
                }, "");
            } else {
                context.startActivity(new Intent(context, RedRainActivity.class));
            }
        } else {
            onOtherRedPackClick();
            final Context ctx = context;
            // The clicked grid position is passed as the reward request argument, so the slot
            // index decides which packet is claimed.
            RewardRequests.fetchRedPacketReward(position, new RewardRequests.RedPacketCallback() {
                @Override
                public void onReward(String result, double coin, long timeLeft) {
                    Logger.debug("TinyRedPackViewPlugin", "result>>" + result);
                    adShown = true;
                    // The dialog receives the server result, the coin amount and the time left
                    // exactly as the callback delivered them.
                    AdAppDialogActivity.startAdDialogActivity(ctx, result, false, AdRewardHelper.TYPE_LEVEL, coin, timeLeft);
                }

                @Override
                public void onError(String error) {
                    // Errors are shown as a toast on the application context, so nothing depends
                    // on this view still being attached.
                    ToastUtil.show(GameApplication.getApplication(), error);
                }
            });
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter only exists after the first successful load, so reattaching before data
        // arrives starts no timer.
        if (adapter != null) {
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels only when the shared timer is the one this instance created; a timer started by
        // another view keeps running.
        if (ownTimer != null && countDownTimer == ownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        ownTimer = null;
    }

    public interface CountdownListener {
        public void onTick(long time);

        public void onFinish();
    }

    public void startCountDown() {
        // Picks the smallest positive need time. For need times 30, 0 and 12 it selects 12, and
        // totalTime takes that pack's total time. If no pack has a positive need time, the value
        // stays at Long.MAX_VALUE and no timer starts.
        long time = Long.MAX_VALUE;
        for (int i = 0; i < packList.size(); i++) {
            long need_time = packList.get(i).getNeed_time();
            if (need_time < time && need_time > 0) {
                totalTime = packList.get(i).getTotal_time();
                time = need_time;
            }
        }

        // The previous shared timer is cancelled even when no new one is started, so a list with
        // nothing pending stops the countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (time > 0 && time != Long.MAX_VALUE) {
            Logger.debug("TinyRedPackViewPlugin", "startCountTimer leftTime " + time);
            // Need times are in seconds: 12 becomes a 12000 ms timer that ticks every 1000 ms.
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    for (int i = 0; i < packList.size(); i++) {
                        // The lock is taken on the list for each pack in turn, not around the
                        // whole loop.
                        synchronized (packList) {
                            packList.get(i).countDownTime();
                        }
                    }
                    remainingTime = millisUntilFinished;
                    if (listener != null) listener.onTick(millisUntilFinished);
                    if (secondListener != null) secondListener.onTick(millisUntilFinished);
                    Logger.debug("TinyRedPackViewPlugin", "CountDownTimer countdown");
                }

                @Override
                public void onFinish() {
                    // The finish step advances every pack one more time before notifying the
                    // listeners.
                    for (int i = 0; i < packList.size(); i++) {
                        synchronized (packList) {
                            packList.get(i).countDownTime();
                        }
                    }
                    if (listener != null) listener.onFinish();
                    if (secondListener != null) secondListener.onFinish();
                }
            };
            ownTimer = countDownTimer;
            countDownTimer.start();
        }
    }

    private class PackViewHolder extends RecyclerView.ViewHolder {
        TinyRedPackItemView packItemView;

        public PackViewHolder(View itemView) {
            super(itemView);
            packItemView = itemView.findViewById(R.id.tiny_red_pack_item);
        }
    }

    class PackAdapter extends RecyclerView.Adapter {

        private Context context;

        public PackAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return packList.size();
        }

        public PackViewHolder createPackViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.tiny_red_pack_item_content, parent, false);
            return new PackViewHolder(v);
        }

        public void bindViewHolder(final PackViewHolder holder, final int position) {
            // Holders are never recycled, so each bind works on a view that is not reused for
            // another position.
            holder.setIsRecyclable(false);
            TinyRedPack packInfo = packList.get(position);
            // The item view receives both the remaining and the total time on every bind, which is
            // what the per-tick redraw refreshes.
            holder.packItemView.setCountTime(packList.get(position).getNeed_time(), packList.get(position).getTotal_time());
            // The tenth slot is the share pack with its own icon.
            if (position == 9) {
                if (holder.packItemView.getRedPackImageView() != null && redData != null && redData.getData() != null && redData.getData().getRed_icon() != null) {
                    try {
                        ImageLoader.loadIcon(holder.packItemView.getRedPackImageView(), redData.getData().getRed_icon(), R.drawable.red_share);
                    } catch (Exception e2) {
                        Logger.error("Exception e" + e2);
                    }
                }
            } else {
                // A pack still waiting shows the unopened image, and one at zero or below shows
                // the opened image.
                holder.packItemView.setRedPackImg(packInfo.getNeed_time() > 0 ? R.drawable.unopen : R.drawable.red_open);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped, and any exception thrown by the click
                    // handler is logged instead of being rethrown.
                    if (ClickUtils.isFastClick()) return;
                    try {
                        onPackClicked(position, context);
                    } catch (Exception e){
                        Logger.error("Exception e" + e);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((PackViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPackViewHolder(parent, viewType);
        }

    }
}
