/*
 * Singleton no-argument lambda whose invoke returns immediately with no effect.
 */
package com.zoho.desk.supportez

internal object TransparentTopBarEmptyTitle : () -> Unit {
    override fun invoke() {
    }
}
