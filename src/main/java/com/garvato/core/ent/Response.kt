package com.garvato.core.ent

/**
 * Result of a coroutine send: the reply, or the exception that ended it.
 */
sealed class Response<out T>

data class Success<out T>(val value: T) : Response<T>()

data class Failure(val exception: Exception) : Response<Nothing>()
