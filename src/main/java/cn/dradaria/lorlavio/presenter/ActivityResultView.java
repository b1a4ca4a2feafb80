/*
 * Declares callbacks a screen forwards to its presenter: activity results, a ready Context, view
 * clicks and text input.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface ActivityResultView extends BasePresenter{

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onContextReady(Context context);

    void onViewClick(View view);

    void onTextInput(String string);
}
