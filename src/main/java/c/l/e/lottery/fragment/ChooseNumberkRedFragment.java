/*
 * Lets the user fill five slots with distinct red numbers from a grid of 60 balls (0 to 59), by
 * tapping or by a random draw, and hands the filled slots to the host activity. smallChoices backs
 * the grid, with index i holding number i. bigChoices backs the five slots, where an empty slot
 * holds number -1 and empty text. selectedCount counts filled slots: the grid stops accepting taps
 * at five, and trackPageEnd swaps the next-step image. The two tap handlers and the random button
 * each update both lists, the count and both adapters together so they stay in step.
 */
package c.l.e.lottery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.l.e.GameApplication;
import c.l.e.fragment.BaseFragment;
import c.l.e.lottery.adapter.LotteryGuessChooseAdapter;
import c.l.e.lottery.entry.LotteryGuessChooseEnter;
import app.lottery.views.GridSpacingDecoration;
import c.l.hz.R;

import com.melneza.baseutils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * "红色球号码选择"页
 */
public class ChooseNumberkRedFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView smallList;
    /**
     * Index i holds number i after trackPageStart, which lets the random button mark a ball by
     * using its number as the position.
     */
    private List<LotteryGuessChooseEnter> smallChoices;
    private RecyclerView bigList;
    /**
     * Holds five slots after a reset; an empty slot is number -1 with empty text.
     */
    private List<LotteryGuessChooseEnter> bigChoices;
    private ImageView leftButton;
    private ImageView rightButton;

    private LotteryGuessChooseAdapter smallAdapter;
    private LotteryGuessChooseAdapter bigAdapter;
    /**
     * Number of filled slots; every handler keeps it in step with bigChoices, and trackPageStart
     * resets it to 0.
     */
    private int selectedCount = 0;

    private RedNextListener nextListener;
    private RedCloseListener closeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_fragment_choose_numberk_red, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected String getPageName() {
        return "p_lottery_scratch_red";
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.img_back);
        leftButton = (ImageView) view.findViewById(R.id.guess_buttom_left);
        rightButton = (ImageView) view.findViewById(R.id.guess_buttom_right);
        backButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Both lists and adapters must exist before trackPageStart fills them and setupListeners
        // attaches the handlers.
        initSmallList(view);
        initBigList(view);

        trackPageStart();

        setupListeners();
    }

    /**
     * Shows the red next-step image once five slots are filled, and the gray one otherwise.
     */
    private void trackPageEnd() {
        if (selectedCount >= 5) {
            rightButton.setImageResource(R.drawable.guess_red_next_step);
        } else {
            rightButton.setImageResource(R.drawable.guess_gray_next_step);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reset on every resume whose arguments set "isStart".
        if (getArguments() != null) {
            if (getArguments().getBoolean("isStart")) {
                trackPageStart();
            }
        }
    }

    private void setupListeners() {
        // 60个球选中监听
        smallAdapter.setOnChooseListener(new LotteryGuessChooseAdapter.OnChooseListener() {
            @Override
            public void onChoose(int position, LotteryGuessChooseEnter choose) {
                // A grid tap adds the number to the first empty slot, or empties the slot that
                // already holds it. Example: slots 12, empty, 30, empty, empty and a tap on 45
                // give 12, 45, 30, empty, empty with count 3. Tapping 12 then empties slot 0, and
                // the count drops to 2.
                int chVal = choose.getChooseNum();
                if (bigChoices != null) {
                    // find the choose ball val in big list
                    int pos = -1;
                    // Scans every slot; since slot numbers are distinct, at most one matches.
                    for (int i = 0; i < bigChoices.size(); i++) {
                        LotteryGuessChooseEnter en = bigChoices.get(i);
                        if (en.getChooseNum() == chVal) {
                            pos = i;
                        }
                    }

                    if (pos == -1) {
                        // request choose
                        // find the first position whose val is -1 （默认状态）
                        int targetPos = -1;
                        for (int i = 0; i < bigChoices.size(); i++) {
                            LotteryGuessChooseEnter en = bigChoices.get(i);
                            if (en.getChooseNum() == -1) {
                                targetPos = i;
                                break;
                            }
                        }
                        if (targetPos != -1) {
                            // A filled slot is a new entry with the number as its text, marked
                            // chosen.
                            bigChoices.set(targetPos, new LotteryGuessChooseEnter(chVal, "" + chVal, true));
                        }
                        smallAdapter.setChooseAt(position, true);
                        selectedCount++;
                    } else {
                        // cancel choose
                        bigChoices.set(pos, new LotteryGuessChooseEnter(-1, "", false));
                        smallAdapter.setChooseAt(position, false);
                        selectedCount--;
                    }

                    // If total 5 balls selected, can't choose more
                    if (selectedCount == 5) {
                        smallAdapter.setClickable(false);
                    } else {
                        smallAdapter.setClickable(true);
                    }

                    // Refreshes the next-step image before both lists redraw.
                    trackPageEnd();
                    smallAdapter.notifyDataSetChanged();
                    bigAdapter.notifyDataSetChanged();
                }
            }
        });

        // 选取的5个红球点击监听
        bigAdapter.setOnChooseListener(new LotteryGuessChooseAdapter.OnChooseListener() {
            // Tapping a slot empties it. If the slot held a number, the matching ball in the grid
            // is cleared by its text and the count drops.
            @Override
            public void onChoose(int position, LotteryGuessChooseEnter choose) {
                int chVal = choose.getChooseNum();
                String s = choose.getChoose();
                choose.setChoose(false);
                if (chVal != -1) {
                    smallAdapter.setChooseByText(s, false);
                    selectedCount--;
                }
                // The slot is replaced even when it was already empty, so tapping an empty slot
                // only causes a redraw.
                bigChoices.set(position, new LotteryGuessChooseEnter(-1, "", false));

                // can choose more
                if (selectedCount < 5) {
                    smallAdapter.setClickable(true);
                }

                trackPageEnd();
                smallAdapter.notifyDataSetChanged();
                bigAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化页面状态
     */
    public void trackPageStart() {
        // Resets to 60 unpicked balls in order, then to five empty slots, and zeroes the count.
        smallChoices.clear();
        for (int i = 0; i < 60; i++) {
            smallChoices.add(new LotteryGuessChooseEnter(i, "" + i, false));
        }

        if (smallAdapter != null)
            smallAdapter.notifyDataSetChanged();

        bigChoices.clear();
        for (int i = 0; i < 5; i++) {
            bigChoices.add(new LotteryGuessChooseEnter(-1, "", false));
        }

        if (bigAdapter != null)
            bigAdapter.notifyDataSetChanged();

        selectedCount = 0;
    }

    /**
     * 初始化"电脑幸运选取"页面60个球
     */
    private void initSmallList(View view) {
        smallList = (RecyclerView) view.findViewById(R.id.rlv_choose_small);
        smallList.setHasFixedSize(true);
        smallList.setFocusable(false);
        smallList.setFocusableInTouchMode(false);
        // Eight columns, with a matching decoration count and spacing on the outer edges.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        int spanCount = 8; // columns
        int spacing = getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item);
        boolean includeEdge = true;
        smallList.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        smallList.setLayoutManager(gridLayoutManager);

        smallChoices = new ArrayList<LotteryGuessChooseEnter>();
        smallAdapter = new LotteryGuessChooseAdapter(getContext(), smallChoices, true, false);
        smallList.setAdapter(smallAdapter);

    }

    /**
     * 初始化"幸运选取的5个大球" 列表
     */
    private void initBigList(View view) {
        bigList = (RecyclerView) view.findViewById(R.id.rlv_choose_big);
        bigList.setNestedScrollingEnabled(false);
        bigList.setHasFixedSize(true);
        bigList.setFocusable(false);
        bigList.setFocusableInTouchMode(false);
        // Five columns, so the five slots sit in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        int spanCount = 5; // columns
        int spacing = getResources().getDimensionPixelSize(R.dimen.lottery_guess_big_item);
        boolean includeEdge = true;
        bigList.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        bigList.setLayoutManager(gridLayoutManager);

        bigChoices = new ArrayList<LotteryGuessChooseEnter>();
        bigAdapter = new LotteryGuessChooseAdapter(getContext(), bigChoices, true, true);
        bigList.setAdapter(bigAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (closeListener != null) {
                    closeListener.finish();
                }
                break;
            case R.id.guess_buttom_left:
                // Draws five distinct numbers from 1 to 59 and clears every grid mark. It then
                // rebuilds the slots in draw order and marks each ball by using its number as the
                // grid position.
                ArrayList<Integer> randomNums = randomNumbers(5, 60);
                // update bigList
                bigChoices.clear();
                // update small list
                for (LotteryGuessChooseEnter lotteryGuessEnter : smallChoices) {
                    lotteryGuessEnter.setChoose(false);
                }
                for (int i = 0; i < randomNums.size(); i++) {
                    Integer integer = randomNums.get(i);
                    bigChoices.add(new LotteryGuessChooseEnter(integer, "" + integer, true));
                    smallAdapter.setChooseAt(integer, true);
                }
                // All five slots are now filled, so the count is set directly and the grid is
                // locked.
                selectedCount = 5;
                trackPageEnd();
                smallAdapter.setClickable(false);
                smallAdapter.notifyDataSetChanged();
                bigAdapter.notifyDataSetChanged();
                break;
            case R.id.guess_buttom_right:
                if (nextListener != null) {
                    // validate red ball
                    boolean hasEmpty = false;
                    if (bigChoices != null)
                        for (LotteryGuessChooseEnter lotteryGuessEnter : bigChoices) {
                            if (TextUtils.isEmpty(lotteryGuessEnter.getChoose()))
                                hasEmpty = true;
                        }

                    if (hasEmpty) {
                        ToastUtil.show(GameApplication.getApplication(), "请选择一组号码", 1);
                        return;
                    }

                    // The live slot list itself is passed to the host, not a copy.
                    if (bigChoices.size() == 5) {
                        nextListener.onNext(true, bigChoices);
                    }
                }
                break;
        }
    }

    /**
     * Generate several non-repeat random numbers
     *
     * @param requestNumber 限定生成随机数的长度
     * @param number        限定生成随机数的最大值
     * @return ArrayList集合里面储存包含了非重复的随机数
     */
    public ArrayList<Integer> randomNumbers(int requestNumber, int number) {

        // nextInt(number) yields 0 to number - 1, and zeros and repeats are drawn again, so the
        // results are distinct values from 1 to number - 1 in draw order. requestNumber must not
        // exceed number - 1, or the loop never ends; with 5 and 60 it returns five values from 1
        // to 59.
        Random random = new Random();
        ArrayList<Integer> list = new ArrayList<Integer>();  //存放随机数
        int i = 0;
        while (i < requestNumber) {
            int tempNumber = random.nextInt(number);
            if (tempNumber == 0) continue;//去0
            if (!list.contains(tempNumber)) {
                list.add(i, tempNumber);
                i++;
            }
        }
        return list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces, or the casts throw ClassCastException.
        nextListener = (RedNextListener) getActivity();
        closeListener = (RedCloseListener) getActivity();
    }

    /**
     * 返回"幸运选取的5个大球"
     */
    public interface RedNextListener {
        /**
         * Receives the five filled slots when the next button passes validation.
         */
        void onNext(boolean isSuccess, List<LotteryGuessChooseEnter> chooseList);
    }

    public interface RedCloseListener {
        /**
         * Called when the back button is tapped.
         */
        void finish();
    }
}
