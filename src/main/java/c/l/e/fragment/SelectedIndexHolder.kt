/*
 * Process-wide selected row index that CashingConditionAdapter reads; it starts at 0.
 */
package c.l.e.fragment

object SelectedIndexHolder {
    var selectedIndex: Int = 0
}
