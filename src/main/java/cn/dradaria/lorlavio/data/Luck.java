package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * A lucky draw attached to an app version, known by its id (LuckId).
 */
public class Luck implements Serializable {
    private int luckId;

    public void setLuckId(int luckId) {
        this.luckId = luckId;
    }

    public void setId(int id) {
        this.luckId = id;
    }

    public int getCode() {
        return luckId;
    }
}
