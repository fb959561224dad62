/*
 * Drives the scratch-card home list: a header row with a countdown and rules button, card rows
 * that open the scratch screen, and a footer text row. The row kind comes from each data item's
 * id. Data comes from the DataLoader given to the base adapter. A card tap passes through a shared
 * click lock. When setNeedVideo(true) was called, the tap also goes through one rewarded video and
 * a server confirmation in startLotteryAfterVideo before the scratch screen opens. The header
 * countdown lives in adapter fields rather than in the holder, so one timer survives rebinds.
 */
package c.l.e.lottery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.ad.AdManager;
import app.base.adapter.BaseRecyclerAdapter;
import app.base.adapter.BaseViewHolder;
import c.l.e.base.baseloader.DataLoader;
import c.l.e.lottery.LotteryScratchActivity;
import c.l.e.lottery.dialog.CountdownFormatter;
import c.l.e.lottery.dialog.LotteryDialogUtils;
import c.l.e.lottery.entry.LotteryHomeEntry;
import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.ImageLoader;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.request.PostRequest;

import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryHomeAdapter extends BaseRecyclerAdapter {

    /**
     * Works as a one-shot flag: the next card tap clears it before the video is shown, so later
     * taps go straight to the scratch screen until it is set again.
     */
    private boolean needVideo;
    /**
     * At most one timer runs at a time; the header bind starts one only while this is null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining time in one-second ticks. The running timer reads and lowers it, so setCountDown
     * changes what the next tick shows.
     */
    private long countDown = 0;
    /**
     * Set at the start of a card tap and cleared on each path that ends the tap, so a second tap
     * during the video flow is ignored.
     */
    private boolean clickLocked = false;

    public LotteryHomeAdapter(Context context, DataLoader dataLoader) {
        super(context, dataLoader);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 0 is the header, 2 is the footer, and anything else is
        // a card row.
        if (viewType == 0) {
            View topView = LayoutInflater.from(context).inflate(R.layout.lottery_top_adapter, parent, false);
            return new TopViewHolder(topView);
        } else if (viewType == 2) {
            View bottomView = LayoutInflater.from(context).inflate(R.layout.lottery_bottom_adapter, parent, false);
            return new BottomViewHolder(bottomView);
        }

        View itemView = LayoutInflater.from(context).inflate(R.layout.lottery_item_adapter, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        // Rows bind straight from the loader's current list, so position must index that list.
        if (loader != null) {
            List datas = loader.getData();
            if (datas != null) {
                holder.bind(datas.get(position), position, this);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes every loader item is a ScratchCardInfoBean. The ids "title" and "bottom" mark
        // the header and footer rows; for example, id "title" gives type 0, and any other id gives
        // type 1.
        LotteryHomeEntry.DataBean.ScratchCardInfoBean datas = (LotteryHomeEntry.DataBean.ScratchCardInfoBean) loader.getData().get(position);
        if (Objects.equals(datas.get_id(), "title")) {
            return 0;
        } else if (Objects.equals(datas.get_id(), "bottom")) {
            return 2;
        }
        return 1;
    }

    class ItemViewHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {

        private ImageView cardImage;

        public ItemViewHolder(View itemView) {
            super(itemView, 0);
            cardImage = itemView.findViewById(R.id.img_lottery);
        }

        @Override
        public void bind(final LotteryHomeEntry.DataBean.ScratchCardInfoBean data, int position, RecyclerView.Adapter adapter) {
            if (data == null) {
                return;
            }
            String url = data.getCard_url();
            // An empty URL skips loading; otherwise the card image loads with lottery_back_normal
            // as the placeholder.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.load(cardImage, url, 10, R.drawable.lottery_back_normal);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickLocked) {
                        return;
                    }
                    clickLocked = true;

                    // needVideo is cleared before the ad starts, so a failed or skipped video does
                    // not require another video on the next tap.
                    if (needVideo) {
                        needVideo = false;
                        ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string.look_video_guaka), Toast.LENGTH_LONG);
                        AdManager.getInstance().showRewardVideo(new AdManager.RewardAdListener() {
                            @Override
                            public void onReward(String adn) {

                            }

                            @Override
                            public void onAdShow(String adn) {
                            }

                            @Override
                            public void onError(String m) {
                                // An ad error unlocks the card so the user can tap again.
                                ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                                clickLocked = false;
                            }

                            @Override
                            public void onClose(String adn, boolean complete) {
                                // Only a fully watched video goes on to the server call. A skipped
                                // video shows a toast and unlocks.
                                if (!complete) {
                                    ToastUtil.show(GameApplication.getApplication(), "跳过视频，刮卡失败");
                                    clickLocked = false;
                                } else {
                                    clickLocked = false;
                                    startLotteryAfterVideo(data);
                                }
                            }
                        }, ((Activity) context), null, "p_lottery");
                    } else {
                        // Without a video the lock is released at once, and the scratch screen
                        // opens with the card's number, amount and award type.
                        clickLocked = false;
                        LotteryScratchActivity.startLotteryActivity(context, data.getCard_num(), data.getAmount(), data.getAward_type());
                    }
                }
            });
        }
    }

    class TopViewHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {

        private TextView descText, timeText;
        private ImageView hintIcon;

        public TopViewHolder(View itemView) {
            super(itemView, 0);
            descText = itemView.findViewById(R.id.tv_desc);
            hintIcon = itemView.findViewById(R.id.img_hint);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void bind(LotteryHomeEntry.DataBean.ScratchCardInfoBean data, int position, RecyclerView.Adapter adapter) {
            if (data == null) {
                return;
            }
            final String desc = data.getDesc();
            // A positive countdown shows a ticking clock. Otherwise the time is hidden and desc is
            // shown, or R.string.free_guaka when desc is empty.
            if (data.getCountDown() > 0) {
                // Rebinds skip this block while a timer runs, including the rebinds that onTick
                // triggers every second, so the count is not reset to the data's value.
                if (countDownTimer == null) {
                    countDown = data.getCountDown();
                    timeText.setText(CountdownFormatter.formatClock(countDown));

                    Logger.log("countDown", countDown + "  " + CountdownFormatter.formatClock(countDown));
                    // Integer.MAX_VALUE milliseconds is about 24.8 days, so onFinish is in
                    // practice never reached. Instead, onTick stops the timer when countDown
                    // reaches zero, and each one-second tick lowers countDown by one.
                    countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countDown--;

                            // Any tick that arrives after the zero tick has cancelled the timer
                            // drives countDown negative and returns here without touching the
                            // views.
                            if (countDown < 0) {
                                return;
                            }

                            TopViewHolder.this.timeText.setText(CountdownFormatter.formatClock(countDown));
                            Logger.log("countDown", countDown + CountdownFormatter.formatClock(countDown));

                            if (countDown > 0) {
                                TopViewHolder.this.timeText.setVisibility(View.VISIBLE);
                                TopViewHolder.this.descText.setText(desc);
                            } else {
                                // The timer is cancelled and the reference cleared so that a
                                // later bind with a fresh countdown can start a new timer. An
                                // "update_home" broadcast is then sent through LocalBroadcastManager.
                                cancel();
                                countDownTimer = null;
                                TopViewHolder.this.timeText.setVisibility(View.GONE);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_home"));
                            }

                            // Rebinds every row each second; while the timer runs, the header bind
                            // leaves the count alone.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                }
            } else {
                timeText.setVisibility(View.GONE);
                if (TextUtils.isEmpty(desc)) {
                    descText.setText(context.getResources().getString(R.string.free_guaka));
                } else {
                    descText.setText(desc);
                }
            }

            // The hint icon is shown in both countdown states and opens the rules through
            // LotteryDialogUtils.fetchRules.
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LotteryDialogUtils.fetchRules(context);
                }
            });
        }

    }

    class BottomViewHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {

        private TextView descText;

        public BottomViewHolder(View itemView) {
            super(itemView, 0);
            descText = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(LotteryHomeEntry.DataBean.ScratchCardInfoBean data, int position, RecyclerView.Adapter adapter) {
            if (data == null) {
                return;
            }

            String desc = data.getDesc();
            // An empty desc leaves the footer text unchanged.
            if (!TextUtils.isEmpty(desc)) {
                descText.setText(desc);
            }
        }
    }

    /** Stops the header's countdown when the list lets this adapter go. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setNeedVideo(boolean needVideo) {
        this.needVideo = needVideo;
    }

    /**
     * Takes effect only while a timer runs; a bind that starts a new timer overwrites it with the
     * value from the data.
     */
    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    private void startLotteryAfterVideo(final LotteryHomeEntry.DataBean.ScratchCardInfoBean cardInfoBean) {
        // Builds a JSON body with the device id, client and h5 version fields and the lottery
        // type, then posts it. The scratch screen opens only when the response's code is 1.
        JSONObject object = new JSONObject();
        try {
            object.put("device_id", GlobalConfig.getInstance().getDeviceId());
            object.put("client_version", "2.2.1.3");
            object.put("lottery_type", "card_double_video");
            object.put("h5_version", "1.0.0.9");
            String content = object.toString();

            Log.d("LotteryHomeAdapter", "getResponseBodyCall: " + content);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);

            PostRequest request = RetrofitHttpManager
                    .post("http://api.example/lottery/close_video")
                    .requestBody(body);
            // The callback treats the success payload as a raw JSON string. A missing code is read
            // as 0 and so counts as a failure.
            request.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object zipentry) {
                    handleCloseVideoResponse((String) zipentry);
                }

                @Override
                public void onError(ApiException e) {
                    ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                }

                public void handleCloseVideoResponse(String response) {
                    Logger.log("LotteryHomeAdapter", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("code", 0) == 1) {
                            LotteryScratchActivity.startLotteryActivity(context, cardInfoBean.getCard_num(),
                                    cardInfoBean.getAmount(), cardInfoBean.getAward_type());
                        } else {
                            ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        // Parse errors and other exceptions are only logged, so the user sees no
                        // message in that case.
                        Logger.log("LotteryHomeAdapter", e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemType(int position){
        return 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    /**
     * The work goes straight to the base adapter's recycling.
     */
    public void recycleHolder(BaseViewHolder holder){
        super.onViewRecycled(holder);
    }
}
