/*
 * Builds a column with a heading, a short description, and three checkup rows separated by
 * primaryVariant borders. Each row gets its own action class wrapping the same sdkTicket lambda.
 * Each action is remembered with sdkTicket as the key, so the handler object survives
 * recomposition until a different lambda is passed. Prices are passed as plain integers: 80, 120
 * and 220.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.desk.supportez.Border
import com.zoho.desk.supportez.R

import kotlinx.coroutines.Job

internal class MedicalHealthCheckupsSection(
    private val customColorPalette: Colors,
    private val sdkTicket: () -> Job,
    // Change flags handed over by the enclosing composable.
    dirty: Int,
) {
  /**
   * Column children appear top to bottom in call order, so moving a call moves that row or border
   * on screen.
   */
  @Composable
  operator fun invoke() {
    // The heading sits 28dp below the section top, with 4dp before the description. The
    // description's 23dp end padding makes long text wrap short of the edge. The first and third
    // rows use the same name resource but differ in banner and price.
    Column(modifier = Modifier.background(customColorPalette.onPrimary), content = {
      Text(stringResource(R.string.medical_header_health_checkups),
          modifier = Modifier.padding(
              top = 28.dp,
              end = 0.dp,
              bottom = 4.dp,
              start = 19.dp,
          ), style = MaterialTheme.typography.h3.copy(color = customColorPalette.onBackground))
      Text(stringResource(R.string.medical_body_free_home),
          modifier = Modifier.padding(
              top = 0.dp,
              end = 23.dp,
              bottom = 5.dp,
              start = 19.dp,
          ), style = MaterialTheme.typography.body2.copy(color = customColorPalette.onSecondary,
              lineHeight = 20.sp
          ))
      MedicalCheckupRow(bannerImage = R.drawable.medical_checkup_banner_1,
          name = stringResource(R.string.medical_body_young_indian),
              price = 80,
              colors = customColorPalette,
              function = remember(sdkTicket) { FirstCheckupTicketAction(sdkTicket) })
      Border(color = customColorPalette.primaryVariant)
      MedicalCheckupRow(bannerImage =
          R.drawable.medical_checkup_banner_2, name =
          stringResource(R.string.medical_body_vitamin_deficiency), price = 120, colors
          = customColorPalette,
          function = remember(sdkTicket) { SecondCheckupTicketAction(sdkTicket) })
      Border(color = customColorPalette.primaryVariant)
      MedicalCheckupRow(bannerImage =
          R.drawable.medical_checkup_banner_3, name =
          stringResource(R.string.medical_body_young_indian), price = 220, colors
          = customColorPalette,
          function = remember(sdkTicket) { ThirdCheckupTicketAction(sdkTicket) })
    }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start)
  }
}
