/*
 * Provides a process-wide coroutine scope whose children can all be cancelled at once while the
 * scope stays usable.
 */
package com.tortenor.mobile.commonsdk.extensions

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

object CalrorioScope: CoroutineScope {

    /**
     * SupervisorJob stops one failing child from cancelling its siblings or the scope.
     */
    override val coroutineContext: CoroutineContext = EmptyCoroutineContext + SupervisorJob()

    fun cancelAll() {
        coroutineContext.cancelChildren()
    }
}
