/*
 * Graphics-layer block for one pager page that shrinks and shifts the page by how far it sits from
 * the pager's current scroll position.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.ui.graphics.GraphicsLayerScope
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.calculateCurrentOffsetForPage
import com.google.android.material.animation.AnimationUtils
import kotlin.ranges.coerceIn

internal class FeaturedPageTransform(
    private val pagerScope: PagerScope,
    private val page: Int,
    private val pagerState: PagerState
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        val offset = Math.abs(pagerScope.calculateCurrentOffsetForPage(page))
        // The offset is clamped to 0..1, so scale runs from 1.0 on the settled page to 0.679 one
        // page away. At offset 0.5 it is about 0.84.
        val scale = AnimationUtils.lerp(0.679f, 1.0f, 1f - offset.coerceIn(0.0f, 1.0f))
        graphicsLayer.scaleX = scale
        graphicsLayer.scaleY = scale

        // Shift pages on either side of the current one toward it
        graphicsLayer.translationX = when {
            // The shift is 80 px per unit of clamped offset, so a page half a page away moves 40
            // px. The current page never shifts.
            page < pagerState.currentPage -> offset.coerceIn(0f, 1f) * 80f
            page > pagerState.currentPage -> -(offset.coerceIn(0f, 1f) * 80f)
            else -> 0f
        }
    }
}
