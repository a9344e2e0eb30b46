/*
 * Material shape set: small and medium components get 4dp rounded corners and large ones 15dp.
 */
package com.zoho.desk.supportez.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(15.dp)
)
