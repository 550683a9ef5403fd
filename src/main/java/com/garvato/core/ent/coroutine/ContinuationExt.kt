/*
 * Resumes a continuation with a value or an exception only while its context is active, otherwise
 * dropping the result; a context without a Job counts as active.
 */
package com.garvato.core.ent.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.isActive

/**
 * 如果active 调用resume
 */
fun <T> Continuation<T>.resumeIfActive(value: T) {
    if (context.isActive) {
        resume(value)
    }
}

/**
 * 如果active 调用resumeWithException
 */
fun <T> Continuation<T>.resumeWithExceptionIfActive(exception: Throwable) {
    if (context.isActive) {
        resumeWithException(exception)
    }
}
