/*
 * Click handler for a mini-game bean. Between the MethodInfo enter and end calls, it first reports
 * a click with the bean's appID and recommendID, then asks the launcher to start that bean.
 */
package cn.dradaria.lorlavio.ui.main

import android.view.View
import cn.dradaria.lorlavio.data.MiniGameInfoBean
import cn.dradaria.lorlavio.utils.SearchState
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo

@Instrumented
class GameClickListener(private val bean: MiniGameInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v, MiniGameFragment::class.java)
        SearchState.reportClick(bean.appID, bean.recommendID, "小游戏", null)
        MiniGameLauncher.getInstance().launch(bean)
        MethodInfo.onClickEventEnd()
    }
}
