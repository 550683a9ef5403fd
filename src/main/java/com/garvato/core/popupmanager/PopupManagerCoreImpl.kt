/*
 * Holds a popup allowance level from 0 to 4 in a BehaviorSubject seeded with 0, so each new
 * observer first receives the current level. checkPopupPermission compares a target's defined
 * level against that level.
 */
package com.garvato.core.popupmanager

import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.garvato.core.AbstractBaseCore

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

@DartsRegister(dependent = IPopupManagerCore::class)
class PopupManagerCoreImpl : AbstractBaseCore(), IPopupManagerCore {
    private val mPopupAllowanceLevelSubject: BehaviorSubject<Int> =
        BehaviorSubject.create<Int>().apply { onNext(0) }

    override fun getPopupAllowanceLevel(): Int {
        return mPopupAllowanceLevelSubject.value ?: 0
    }

    override fun setPopupAllowanceLevel(level: Int) {
        // Values outside 0..4 throw IllegalArgumentException and leave the level unchanged.
        require(0 <= level && level <= 4) {
            "Out of range of level: $level, it should be[0-4]"
        }
        mPopupAllowanceLevelSubject.onNext(level)
    }

    override fun checkPopupPermission(target: ISupportPopupManager): Boolean {
        val currentLevel = getPopupAllowanceLevel()
        val definedLevel = target.getDefinedPopupLevel()

        // Targets at level 0 always pass, and level 4 blocks all others; otherwise, with a current
        // level of 2, targets at 2 or 3 pass and a target at 1 is refused.
        return definedLevel == 0 ||
                (currentLevel != 4 && definedLevel >= currentLevel)
    }

    override fun popupAllowanceLevelChanged(): Observable<Int> = mPopupAllowanceLevelSubject.hide()
}
