/*
 * Pairs a game's package with its name. The empty constructor leaves both null for the setters to
 * fill, and the two-argument one sets both at once.
 */
package cn.dradaria.lorlavio.data;

/**
 * A game known by its package and name only (GamePackage, GameName).
 */
public class AppBriefInfoBean {
    private String gamePackage;
    private String gameName;

    public AppBriefInfoBean() {
    }

    public AppBriefInfoBean(String gamePackage, String gameName) {
        this.gamePackage = gamePackage;
        this.gameName = gameName;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
