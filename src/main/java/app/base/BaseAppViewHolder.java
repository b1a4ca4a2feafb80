/*
 * Abstract row holder that makes the whole row clickable and turns a click into onItemClick with
 * the row's current adapter position. Subclasses supply view lookup, click handling, the presenter
 * factory and data binding. The click handler is wrapped in MethodInfo enter/end calls for the
 * monitoring agent.
 */
package app.base;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;

import app.util2.InstallPresenterFactory;

import cn.dradaria.lorlavio.model.CollectApp;

import java.util.List;

@Instrumented
public abstract class BaseAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected final Context context;

    public BaseAppViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // bindViews runs inside this super constructor, before subclass field initializers, so
        // fields a subclass assigns there must not have initializers or they would be reset.
        bindViews(itemView);
        itemView.setOnClickListener(this);
    }

    protected abstract void bindViews(View itemView);


    public abstract void onItemClick(int position);


    public abstract void setPresenterFactory(InstallPresenterFactory factory);

    public abstract void bindData(List<CollectApp> items, int position);

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, BaseAppViewHolder.class);
        int pos = getAdapterPosition();
        // NO_POSITION happens while the holder is detached or a layout change is pending; the end
        // call still pairs with the enter call.
        if (pos == RecyclerView.NO_POSITION) {
            MethodInfo.onClickEventEnd();
            return ;
        }
        
        onItemClick(pos);
        MethodInfo.onClickEventEnd();
    }
}
