/*
 * A stateless click handler that does nothing, shared as a single object.
 */
package com.zoho.desk.supportez.screen

internal object TravelMenuWidgetNoOpClick : () -> Unit {
    override fun invoke() {
    }
}
