/*
 * Click handler that launches an animated scroll to the page after the one that is current when
 * the coroutine starts, for example from page 2 to page 3.
 */
package com.zoho.desk.supportez.screen

import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NextFeaturedPageAction(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            pagerState.animateScrollToPage(pagerState.currentPage + 1)
        }
    }
}
