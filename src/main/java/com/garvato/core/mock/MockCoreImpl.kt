/*
 * Keeps one in-memory list of MockBean entries, and each addConfigureList call replaces the whole
 * contents instead of appending.
 */
package com.garvato.core.mock

import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.android.sniper.api.darts.DartsTransfer

@DartsRegister(dependent = IMockCore::class)
class MockCoreImpl : DartsTransfer(), IMockCore {

    private val mConfigureList: ArrayList<MockBean> = ArrayList()

    /**
     * Returns the backing list itself, so changes made by callers alter the stored entries.
     */
    override fun getConfigureList(): MutableList<MockBean> {
        return mConfigureList
    }

    override fun addConfigureList(list: MutableList<MockBean>) {
        // Clearing first makes the stored list match the given list exactly.
        mConfigureList.clear()
        mConfigureList.addAll(list)
    }
}
