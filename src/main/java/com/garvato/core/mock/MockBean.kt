/*
 * Mutable holder for one mock entry; fields default to zero or empty, and toString prints all
 * five.
 */
package com.garvato.core.mock

class MockBean {
    var max: Int = 0
    var min: Int = 0
    var rspMin: String = ""
    var mark: String = ""
    var castType: String = ""

    override fun toString(): String {
        return "max = $max, min = $min, rspMin = $rspMin, mark = $mark, castType = $castType"
    }
}
