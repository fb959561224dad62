package c.l.e.lottery.entry;

import java.io.Serializable;

/**
 * One ball of the number guess: its number (-1 for an empty slot), the text shown and whether it is
 * picked. Serializable because the red picks travel to the blue page in a Bundle.
 */
public class LotteryGuessChooseEnter implements Serializable {
    private int chooseNum;
    private String choose;
    private boolean isChoose;

    public LotteryGuessChooseEnter(int chooseNum, String choose, boolean isChoose) {
        this.chooseNum = chooseNum;
        this.choose = choose;
        this.isChoose = isChoose;
    }

    public int getChooseNum() {
        return chooseNum;
    }

    public String getChoose() {
        return choose;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
