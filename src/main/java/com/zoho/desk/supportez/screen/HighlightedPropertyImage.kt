/*
 * Returns a composable lambda rather than drawing directly; the lambda shows listing idHouse's
 * image scaled to fill its width. The index is looked up only when that lambda composes.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.zoho.desk.supportez.repository.Data

internal fun HighlightedPropertyImage(idHouse: Int): @Composable () -> Unit = {
    Image(
        painter = painterResource(Data.realEstateData[idHouse].image),
        contentDescription = null,
        contentScale = ContentScale.FillWidth
    )
}
