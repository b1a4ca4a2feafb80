/*
 * Callback for the four outcomes of a load: data, an error message, no data or no network.
 */
package load;

public interface LoadCallback {

    void onLoadSuccess(Object data);
    void onLoadError(String errMsg);
    void onLoadNoData();
    void onLoadNoNet();

}
