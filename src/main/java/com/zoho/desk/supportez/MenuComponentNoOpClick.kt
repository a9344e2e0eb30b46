/*
 * Singleton click handler whose invoke does nothing when called.
 */
package com.zoho.desk.supportez

internal object MenuComponentNoOpClick :  () -> Unit {
    override fun invoke() {
    }
}
