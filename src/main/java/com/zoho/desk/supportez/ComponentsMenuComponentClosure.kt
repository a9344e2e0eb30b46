package com.zoho.desk.supportez

internal object ComponentsMenuComponentClosure :  () -> Unit {
    override fun invoke() {
    }
}
