package com.garvato.core.ent.v2

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Where and how a sendAsCoroutineAsync result is delivered. The lifecycle form delivers on the
 * main thread and cancels the request when the lifecycle is destroyed.
 */
class CoroutinesCallback<T>(
    val scope: CoroutineScope?,
    val context: CoroutineContext?,
    val block: (T) -> Unit,
    val error: ((Exception) -> Unit)?
) {
    var lifecycle: Lifecycle? = null
        private set

    constructor(lifecycle: Lifecycle?, block: (T) -> Unit, error: ((Exception) -> Unit)?) :
            this(null, Dispatchers.Main, block, error) {
        this.lifecycle = lifecycle
    }
}
