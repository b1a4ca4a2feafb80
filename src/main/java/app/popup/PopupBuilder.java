package app.popup;

import android.content.Context;

public class PopupBuilder {

    /**
     * Protected, so code outside app.popup obtains builders through
     * PopupBuilderFactory.newBuilder().
     */
    protected PopupBuilder(){

    }

    public PopupBuilder setWidth(int px){
        return this;
    }

    public PopupBuilder setHeight(int px){
        return this;
    }

    public PopupBuilder setAlpha(float alpha){
        return this;
    }

    public void show(Context context){

    }
}
