package com.zoho.desk.supportez.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.ui.theme.AsapTheme
import com.zoho.desk.supportez.ui.theme.blackPrimary1Text
import com.zoho.desk.supportez.ui.theme.blackSecondaryText
import com.zoho.desk.supportez.ui.theme.realEstateDarkGreen
import com.zoho.desk.supportez.ui.theme.lightGreenRealEstateDetail
import com.zoho.desk.supportez.ui.theme.white

@Preview
@Composable
fun VerifiedPreview() {
    AsapTheme {
        RealEstateScreenLambda3()
    }
}

@Composable
fun RealEstateVerifiedComponent(modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier, shape = RoundedCornerShape(11.dp), color = realEstateDarkGreen
    ) {
        Row(
            modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                modifier = Modifier
                    .size(43.dp)
                    .background(color = lightGreenRealEstateDetail, shape = RoundedCornerShape(11.dp))
                    .padding(9.dp),
                painter = painterResource(id = R.drawable.crown_hexagon),
                contentDescription = null
            )
            Column(
                modifier = Modifier.padding(horizontal = 11.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Verified agent",
                    style = MaterialTheme.typography.subtitle1.copy(color = white)
                )
                Text(
                    text = "Passed security and certification checks.",
                    style = MaterialTheme.typography.caption.copy(color = lightGreenRealEstateDetail)
                )
            }
        }
    }
}

@Composable
internal fun BoldTexts700(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.caption.copy(
            fontSize = 26.sp, lineHeight = 36.sp, color = blackPrimary1Text
        )
    )
}

@Composable
internal fun BodyText400(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text, modifier = modifier, style = MaterialTheme.typography.body2.copy(
            fontSize = 15.sp, lineHeight = 21.sp, color = blackSecondaryText
        )
    )
}
