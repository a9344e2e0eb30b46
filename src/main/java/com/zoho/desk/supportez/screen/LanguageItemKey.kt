/*
 * Maps a list index to the key computed for that item. Indexes outside items throw.
 */
package com.zoho.desk.supportez.screen

class LanguageItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) :
    Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return key.invoke(items[p1])
    }
}
