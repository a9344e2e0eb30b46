package com.zoho.desk.supportez.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Colors
import androidx.compose.material.Divider
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zoho.desk.supportez.MenuComponent
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.viewmodels.RealEstateViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun RealEstateTopBar(
    brush: Brush,
    viewModel: RealEstateViewModel,
    scrollState: ScrollState,
    navController: NavHostController,
    CustomColorPalette: Colors,
    sdkHome: () -> Job,
    function: () -> Job,
) {
    val showMenuBar = viewModel.menuBar.observeAsState(initial = false)
    val widthUpdate = remember { mutableStateOf(0f) }
    val color = CustomColorPalette.onBackground
    val backgroundColor = CustomColorPalette.background
    //  Toolbar Click Events
    val coroutineScope = rememberCoroutineScope()
    val pxdpLocal = with(LocalDensity.current) {
        1.dp.toPx()
    }

    Column(Modifier.background(backgroundColor)) {
        val maxHeight = viewModel.maxHeightMenu.value ?: 233.dp
        val minHeight = viewModel.maxHeightMenu.value ?: 0.dp
        val modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = minHeight, max = maxHeight)
            .background(brush)
            .onGloballyPositioned {
                viewModel.maxHeightMenu((it.size.height / pxdpLocal).dp)
            }
        // Menu background grows with the animated width fraction
        val drawMenu: DrawScope.() -> Unit = remember(color, widthUpdate) {
            {
                drawRoundRect(
                    color = color,
                    topLeft = Offset(0f, 0f),
                    size = Size(size.width * widthUpdate.value, size.height * widthUpdate.value)
                )
            }
        }
        BoxWithConstraints(modifier.drawBehind(drawMenu)) {

            if (showMenuBar.value) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 13.dp,
                            bottom = 52.dp
                        )
                ) {
                    Row(Modifier.fillMaxWidth()) {
                        MenuComponent(
                            width = 0.33f,
                            icon = R.drawable.ic_stamp,
                            name = stringResource(R.string.real_estate_agreement),
                            color = CustomColorPalette.onPrimary,
                            space = 16.dp,
                            onClick = remember(function) { RealEstateScreenRealEstateTopBarClosure1x3x1x1x1x1(function) }
                        )

                        MenuComponent(
                            width = 0.5f,
                            icon = R.drawable.ic_home_loan,
                            name = stringResource(R.string.real_estate_home_loan),
                            color = CustomColorPalette.onSecondary,
                            space = 16.dp

                        )
                        MenuComponent(
                            width = 1f,
                            icon = R.drawable.ic_packers_truck,
                            name = stringResource(R.string.real_estate_packers),
                            color = CustomColorPalette.onSecondary,
                            space = 16.dp
                        )
                    }
                    Spacer(modifier = Modifier.height(18.dp))
                    Row(Modifier.fillMaxWidth()) {
                        MenuComponent(
                            width = 0.33f,
                            icon = R.drawable.ic_receipt,
                            name = stringResource(R.string.real_estate_rent_receipt),
                            color = CustomColorPalette.onSecondary,
                            space = 16.dp,
                        )
                        MenuComponent(
                            width = 0.5f,
                            icon = R.drawable.ic_vector_help,
                            name = stringResource(R.string.help_center),
                            color = CustomColorPalette.onPrimary,
                            space = 16.dp,
                            onClick = remember(sdkHome) { RealEstateScreenRealEstateTopBarClosure1x3x1x2x1x1(sdkHome) }
                        )
                        MenuComponent(
                            width = 1f,
                            icon = R.drawable.ic_vector_settings,
                            name = stringResource(R.string.medical_menu_customize),
                            color = CustomColorPalette.onPrimary,
                            space = 16.dp,
                            onClick = RealEstateScreenRealEstateTopBarClosure1x3x1x2x2(coroutineScope, navController)
                        )
                    }
                }
            } else {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Spacer(modifier = Modifier.weight(1f, true))
                        Image(
                            painter = painterResource(id = R.drawable.building_illustartion),
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier
                                .padding(16.dp)
                                .fillMaxWidth(0.633f)
                        )
                    }
                    Column() {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_vector_back_arrow),
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .clickable(onClick = RealEstateScreenRealEstateTopBarClosure1x3x2x2x1(coroutineScope, navController))
                                .padding(18.dp),
                            tint = CustomColorPalette.onPrimary,
                        )

                        Text(
                            text = stringResource(R.string.real_estate_toolbar_real_estate), style = MaterialTheme.typography.body2.copy(
                                color = CustomColorPalette.onPrimary,
                                fontSize = 20.sp,
                                lineHeight = 28.sp
                            ),
                            modifier = Modifier.padding(
                                start = 17.dp,
                                top = 23.dp,
                                bottom = 2.dp
                            )
                        )
                        Text(
                            text = stringResource(R.string.real_estate_10000), style = MaterialTheme.typography.caption.copy(
                                color = CustomColorPalette.onPrimary,
                                fontSize = 32.sp,
                                lineHeight = 31.sp
                            ),
                            modifier = Modifier.padding(
                                start = 17.dp
                            )
                        )
                        Text(
                            text = stringResource(R.string.real_estate_highly_rated), style = MaterialTheme.typography.body1.copy(
                                color = CustomColorPalette.onPrimary,
                                fontSize = 22.sp,
                                lineHeight = 30.sp
                            ),
                            modifier = Modifier.padding(
                                start = 17.dp,
                                bottom = 38.dp
                            )
                        )
                    }
                }
            }

        }
        Divider(thickness = 2.dp)
        Row() {
            Spacer(modifier = Modifier.weight(1f, true))
            FloatingActionButton(
                onClick = {
                    coroutineScope.launch(block = RealEstateScreenRealEstateTopBarClosure1x4x2x1(scrollState))
                    val value = showMenuBar.value
                    viewModel.menuBar(!value)
                },
                backgroundColor = CustomColorPalette.onSurface,
                modifier = Modifier.padding(end = 17.dp).graphicsLayer(RealEstateScreenRealEstateTopBarClosure1x4x1)
            ) {
                if (showMenuBar.value)
                    Icon(
                        painter = painterResource(id = R.drawable.ic_vector_x),
                        contentDescription = null,
                        tint = CustomColorPalette.onPrimary
                    )
                else
                    Icon(
                        painter = painterResource(id = R.drawable.ic_monre_menu),
                        contentDescription = null,
                        tint = CustomColorPalette.onPrimary
                    )
            }

        }
        val animatable = remember {
            Animatable(0f)
        }
        LaunchedEffect(showMenuBar.value) {
            if (showMenuBar.value) {
                animatable.animateTo(1f, animationSpec = tween(), block = RealEstateScreenRealEstateTopBarClosure1x5x1(widthUpdate))
            } else {
                animatable.animateTo(0f, animationSpec = tween(), block = RealEstateScreenRealEstateTopBarClosure1x5x2(widthUpdate))
            }
        }

    }
}
