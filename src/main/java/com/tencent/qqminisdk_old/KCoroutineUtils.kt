/*
 * Runs a caller-supplied suspend block as a fire-and-forget coroutine on the IO dispatcher, tied
 * to no lifecycle.
 */
package com.tencent.qqminisdk_old

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 在全局后台协程中执行一段协程程序
 *
 * @param block 协程程序
 */
fun globalLaunchIO(block: suspend CoroutineScope.() -> Unit) {
    // No Job is returned, so callers cannot cancel or await the block.
    GlobalScope.launch(Dispatchers.IO) {
        block.invoke(this)
    }
}
