package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * One mini game on a card of the mini game page, with the card's position in the page.
 */
public class MiniGameCard implements Serializable {
    private MiniGameInfoBean gameInfo;
    private int posCard;

    public MiniGameInfoBean getGameInfo() {
        return gameInfo;
    }

    public MiniGameInfoBean getApp() {
        return gameInfo;
    }

    public MiniGameInfoBean getBean() {
        return gameInfo;
    }

    public void setGameInfo(MiniGameInfoBean gameInfo) {
        this.gameInfo = gameInfo;
    }

    public int getCardPosition() {
        return posCard;
    }

    public void setPosCard(int posCard) {
        this.posCard = posCard;
    }
}
