package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * A card of the mini game page: its hall, title and content, whether it needs reloading, and the
 * recently opened games it shows (the id of the running game, or the list of games).
 */
public class CardPosition implements Serializable {
    private int hall;
    private int hallId;
    private String title;
    private boolean needsRefresh = true;
    private MiniGameCardInfoBean bean;
    private Object recentGames;

    public int getHall() {
        return hall;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public int getHallId() {
        return hallId;
    }

    public void setHallId(int hallId) {
        this.hallId = hallId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public MiniGameCardInfoBean getBean() {
        return bean;
    }

    public MiniGameCardInfoBean getCardData() {
        return bean;
    }

    public void setBean(MiniGameCardInfoBean bean) {
        this.bean = bean;
    }

    public Object getRecentGames() {
        return recentGames;
    }

    public void setRecentGames(Object recentGames) {
        this.recentGames = recentGames;
    }
}
