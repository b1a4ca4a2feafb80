package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * A permission shown on the permission page, with the group (type) it is listed under.
 */
public class AppEntry implements Serializable {
    private String permission;
    private String type;

    public String getPermission() {
        return permission;
    }

    public String getType() {
        return type;
    }

    public AppEntry(String permission, String type) {
        this.permission = permission;
        this.type = type;
    }

}
