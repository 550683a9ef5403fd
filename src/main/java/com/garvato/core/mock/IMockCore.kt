/*
 * Declares a store of MockBean entries that callers replace and read back as a list.
 */
package com.garvato.core.mock

interface IMockCore {

    fun addConfigureList(list: MutableList<MockBean>)

    fun getConfigureList(): MutableList<MockBean>
}
