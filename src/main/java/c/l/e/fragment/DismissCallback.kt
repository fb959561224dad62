/*
 * Single-method listener that the cashing chance list calls after a lottery dialog is dismissed.
 */
package c.l.e.fragment

interface DismissCallback {
    fun onDismissed()
}
