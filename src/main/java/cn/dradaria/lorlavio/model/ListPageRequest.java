package cn.dradaria.lorlavio.model;

import java.io.Serializable;

/**
 * A tag (label) whose apps are listed: its id and name.
 */
public class ListPageRequest implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ListPageRequest(int id, String name) {
        this.id = id;
        this.name = name;
    }

}
