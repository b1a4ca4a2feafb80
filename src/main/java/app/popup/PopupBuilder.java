/*
 * Fluent builder whose setters only return this and whose apply does nothing, so chained
 * configuration has no effect.
 */
package app.popup;

import android.content.Context;

public class PopupBuilder {

    protected PopupBuilder(){

    }

    public PopupBuilder setMinWidth(int px){
        return this;
    }

    public PopupBuilder setMinHeight(int px){
        return this;
    }

    public PopupBuilder setMarginRatio(float ratio){
        return this;
    }

    public void apply(Context context){

    }
}
