/*
 * Plain holder for one search response: a status code and message, an info block, items, a token
 * and a finished flag.
 */
package app.config2;

import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.LabelAppRequest;

import java.util.List;

public class SearchPage {

    private int code;
    private String message;
    private CollectApp info;
    private List<LabelAppRequest> items;
    private String token;
    private boolean finished;

    public int getCode() {
        return code;
    }

    public void setListener(CategoryModel listener) {
    }

    public String getMessage() {
        return message;
    }

    public CollectApp getData() {
        return getInfo();
    }

    /**
     * Lazily creates and keeps an empty CollectApp, so getInfo and getData never return null and
     * return the same object until setInfo replaces it.
     */
    public CollectApp getInfo() {
        if (info == null) {
            info = new CollectApp();
        }
        return info;
    }

    public List<LabelAppRequest> getItems() {
        return items;
    }

    public String getToken() {
        return token;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setInfo(CollectApp info) {
        this.info = info;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setItems(List<LabelAppRequest> items) {
        this.items = items;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
