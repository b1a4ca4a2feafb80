/*
 * Click handler that only reports the click enter and end to MethodInfo. The fragment gives it to
 * the floating layout when the current card is an AppCard.
 */
package cn.dradaria.lorlavio.ui.main

import android.view.View
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo

@Instrumented
class NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v, MiniGameFragment::class.java)
        MethodInfo.onClickEventEnd()
    }
}
