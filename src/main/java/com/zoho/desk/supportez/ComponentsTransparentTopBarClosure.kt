package com.zoho.desk.supportez

internal object ComponentsTransparentTopBarClosure : () -> Unit {
    override fun invoke() {
    }
}
