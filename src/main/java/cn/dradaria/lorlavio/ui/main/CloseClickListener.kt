/*
 * Closes the floating mini-game on click. It clears the launcher's state and then hides the
 * floating container, with the work wrapped in MethodInfo enter and end click-event calls.
 */
package cn.dradaria.lorlavio.ui.main

import android.view.View
import cn.dradaria.lorlavio.databinding.LayoutMiniGameFragmentNewBinding
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo

@Instrumented
class CloseClickListener(var binding: LayoutMiniGameFragmentNewBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v, MiniGameFragment::class.java)
        MiniGameLauncher.getInstance().clear()
        binding.floatMiniGameContainer.setVisibility(View.GONE)
        MethodInfo.onClickEventEnd()
    }
}
