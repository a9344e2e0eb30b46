/*
 * Shows the doctor_profile drawable as a decorative image; a null content description makes
 * accessibility services skip it.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.desk.supportez.R

@Composable
fun DoctorProfileImage(){
    // Width is fixed at 110 dp, and FillWidth scales the drawable so its width matches that fixed
    // size.
    Image(
        painter = painterResource(R.drawable.doctor_profile),
        contentDescription = null,
        modifier = Modifier
            .width(110.dp),
        contentScale = ContentScale.FillWidth
    )
}
