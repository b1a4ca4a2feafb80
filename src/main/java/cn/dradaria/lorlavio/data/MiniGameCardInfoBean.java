package cn.dradaria.lorlavio.data;

import java.io.Serializable;
import java.util.List;

/**
 * The content of a mini game card: its games, what kind of card it is (dataType DATA_TYPE_RECENT
 * is the recently opened games), and whether more pages follow (hasNext, from nextOffset).
 */
public class MiniGameCardInfoBean implements Serializable {
    public static final int DATA_TYPE_RECENT = -1;

    private int cardId;
    private int dataType;
    private List<MiniGameCard> tencentMiniGames;
    private int hasNext;
    private int nextOffset;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public List<MiniGameCard> getTencentMiniGames() {
        return tencentMiniGames;
    }

    public void setTencentMiniGames(List<MiniGameCard> tencentMiniGames) {
        this.tencentMiniGames = tencentMiniGames;
    }

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public int getNextOffset() {
        return nextOffset;
    }

    public void setNextOffset(int nextOffset) {
        this.nextOffset = nextOffset;
    }
}
