package app.member;

import java.io.Serializable;

/**
 * The user's standing in the store's score system: who it is, the score (Niubi), growth and rank.
 */
public class UserRank implements Serializable {
    private String uniqueCode;
    private String userName;
    private String niubi;
    private String growth;
    private String rank;

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getScore() {
        return niubi;
    }

    public void setNiubi(String niubi) {
        this.niubi = niubi;
    }

    public void setGrowth(String growth) {
        this.growth = growth;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
