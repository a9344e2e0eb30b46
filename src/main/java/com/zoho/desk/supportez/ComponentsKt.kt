/*
 * Reusable Compose building blocks for the app's screens: a footer attribution row, an intro
 * overlay with a confirm button, menu tiles, divider lines, a tintable top bar and a set of
 * fixed-size text styles. Each function is stateless; colors, text and click callbacks come from
 * the caller or from the theme file, and layout comes from the modifiers and Material typography
 * copied with overridden sizes. Several text helpers default their modifier to fillMaxWidth, so a
 * caller's own modifier replaces that default.
 */
package com.zoho.desk.supportez

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.desk.supportez.ui.theme.endInfoHome
import com.zoho.desk.supportez.ui.theme.endLogoDesk
import com.zoho.desk.supportez.ui.theme.redEclipse
import com.zoho.desk.supportez.ui.theme.white

/**
 * Footer attribution row over a vertical gradient; the five gradient stops are evenly spaced, so
 * the lower half of the box is fully white. The alignment argument places the row within the
 * full-width column, overriding the column's Start alignment for that child only.
 */
@Composable
fun PoweredByTexts(alignment: Alignment.Horizontal = Alignment.CenterHorizontally) {
    Column (verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(listOf(Color.Unspecified,Color.White.copy(alpha = 0.5f),Color.White,Color.White,Color.White))
            )
        ){
        // The 5dp padding applies on every side before wrapContentWidth, and the 17dp start/end
        // padding is added inside it, so each horizontal edge is inset 22dp in total.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .align(alignment)
                .padding(5.dp)
                .wrapContentWidth()
                .padding(
                    start = 17.dp,
                    end = 17.dp
                )
        ) {
            Text(stringResource(R.string.ZPDemo_common_poweredBy),
                style = MaterialTheme.typography.body2.copy(color = endInfoHome,fontSize = 11.sp, letterSpacing = 0.4.sp)
            )
            Spacer(modifier = Modifier.width(5.dp))
            Icon(
                painter = painterResource(id = R.drawable.vectordesklogo),
                contentDescription = null,
                modifier = Modifier
                    .height(16.dp)
                    .width(12.39.dp),
                tint = endLogoDesk
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(stringResource(R.string.app_name_caption),
                style = MaterialTheme.typography.body2.copy(color = endInfoHome,fontSize = 11.sp, letterSpacing = 0.4.sp)
            )
        }
    }
}

/**
 * Tutorial overlay content: an icon, two centered white texts and a rounded "got it" button that
 * invokes onClick. The opt-in annotation is required because this Surface overload with onClick is
 * experimental Material API. The caller's modifier sizes and positions the whole column.
 */
@ExperimentalMaterialApi
@Composable
fun IntroComponent(modifier: Modifier, onClick: () -> Unit) {
    Column (verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ){
        Icon(
            painter = painterResource(id = R.drawable.ic_intro_tab_icon),
            contentDescription = null,
            tint = white,
            modifier = Modifier
                .padding(bottom = 14.dp)
                .align(Alignment.CenterHorizontally)

        )
        Text(stringResource(R.string.intro_tap_here),
            modifier = Modifier
                .padding(bottom = 12.dp)
                .align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1.copy(
                color = white,
                fontSize = 20.sp,
                lineHeight = 23.sp
            )
        )
        Text( stringResource(R.string.intro_tap_on),
            modifier = Modifier
                .padding(bottom = 21.dp)
                .align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1.copy(
                color = white,
                fontSize = 16.sp,
                lineHeight = 24.sp
            )
        )
        // The rounded 20dp shape with padded text gives a pill-shaped button whose width follows
        // its label.
        Surface(
            onClick = onClick,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            shape = RoundedCornerShape(20.dp),
            color = redEclipse
        ) {
            Text(stringResource(R.string.intro_got_it),
                modifier = Modifier.padding(start = 34.dp, top = 12.dp, end = 34.dp, bottom = 12.dp).align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.body1.copy(color = white,
                    fontWeight = FontWeight(600),
                    fontSize = 16.sp,
                    lineHeight = 20.sp)
            )
        }
    }
}

/**
 * Menu tile with an icon above a label; width is a fraction of the available width, so 0.25 yields
 * a quarter-width tile. The enabled flag changes only the alpha of the icon and label (1.0 versus
 * 0.5); the clickable modifier is attached in both cases. space pads the icon on all four sides.
 */
@Composable
fun MenuComponent(
    width: Float,
    icon: Int, name: String, color: Color, space: Dp, enabled: Boolean = true, onClick: () -> Unit = MenuComponentNoOpClick
) {
    val modifier = Modifier
        .fillMaxWidth(width)
        .clickable(
            onClick = onClick
        )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start, modifier = modifier
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            tint = color.copy(alpha = if (enabled) 1.0f else 0.5f),
            modifier = Modifier
                .padding(space)
                .align(Alignment.CenterHorizontally)
        )
        Text(
            text = name, modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.body2.copy(
                color = color.copy(alpha = if (enabled) 1.0f else 0.5f),
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
        )
    }
}

@Composable
fun Caption(text: String, color: Color, modifier:Modifier = Modifier) {
    // Uses h2 from the theme typography and overrides only color, letter spacing and line height,
    // so font size and weight come from the theme.
    Text(text = text, modifier = modifier, style = MaterialTheme.typography.h2.copy(color = color,
        letterSpacing = 0.25.sp, lineHeight = 16.sp))


}

/**
 * Horizontal rule: a 1dp-tall, full-width spacer whose 1dp border in the given color fills it
 * entirely.
 */
@Composable
fun Border(color: Color) {
    Spacer(
        modifier = Modifier
            .border(width = 1.dp, color = color)
            .height(1.dp)
            .fillMaxWidth()
    )
}

/**
 * Header text in the theme's caption style, resized to 20sp with 24sp line height; align defaults
 * to start.
 */
@Composable
fun DetailScreenHeader(modifier:Modifier = Modifier, text: String, color: Color, align: TextAlign = TextAlign.Start) {
    Text(
        text = text, modifier = modifier,textAlign = align,
        style = MaterialTheme.typography.caption.copy(
            color = color,
            fontSize = 20.sp, lineHeight = 24.sp
        )
    )
}

/**
 * Vertical bar 5dp wide and as tall as the parent allows, filled with the color and outlined in
 * the same color, so it reads as a solid strip.
 */
@Composable
fun VerticalBorder(color: Color) {
    Spacer(
        modifier = Modifier
            .border(width = 1.dp, color = color)
            .width(5.dp)
            .fillMaxHeight()
            .background(color = color)
    )
}

/**
 * Top bar whose tint comes from backgroundColor at the given alpha: 0.0 (the default) leaves it
 * invisible and 1.0 makes it opaque. The TopAppBar itself is transparent with zero elevation so
 * the column's tint shows through. The modifier argument is applied to the TopAppBar, not to the
 * tinted column.
 */
@Composable
fun TransparentTopBar(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    transparency: Float = 0.0f,
    navigationIcon: @Composable (() -> Unit) = {},
    title: () -> Unit = TransparentTopBarEmptyTitle,
    contentColor: Color,
    actions: @Composable (() -> Unit) = {},
    bottomShadow:Boolean = false
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.background(color = backgroundColor.copy(alpha = transparency))
    ) {
        TopAppBar(
            title = { title() },
            modifier = modifier,
            navigationIcon = { navigationIcon() },
            actions = { actions() },
            backgroundColor = Color.Transparent, contentColor = contentColor, elevation = 0.dp
        )

        // Adds a Material divider under the bar only when bottomShadow is set.
        if(bottomShadow){
            Divider()
        }
    }
}

/**
 * Centered 13sp body text; the centering is visible only while the default full-width modifier, or
 * a comparable one, is kept.
 */
@Composable
fun Caption13sp(modifier: Modifier = Modifier.fillMaxWidth(), text: String, color: Color) {
    Text(
        text = text,
        modifier = modifier,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.body2.copy(
            color = color,
            fontSize = 13.sp,
            lineHeight = 18.sp
        )
    )
}


/**
 * Rounded button surface colored from the supplied palette's primary, with its label drawn in
 * onPrimary. Its height is the label's 18sp line plus 22dp of vertical padding, and its width
 * follows the caller's modifier.
 */
@Composable
fun DetailScreenButton(text: String, modifier: Modifier = Modifier, CustomColorPalette: Colors){
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(5.dp),
        color = CustomColorPalette.primary
    ) {
        Caption15sp(
            modifier = Modifier
                .padding(top = 11.dp, bottom = 11.dp)
                .fillMaxWidth(),
            text = text, color = CustomColorPalette.onPrimary
        )
    }
}

/**
 * Centered 17sp text using the h3 style's font settings.
 */
@Composable
fun Caption17sp(modifier: Modifier = Modifier.fillMaxWidth(), text: String, color: Color) {
    Text(
        text = text,
        modifier = modifier,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h3.copy(
            color = color,
            fontSize = 17.sp,
            lineHeight = 20.sp
        )
    )
}

/**
 * Same as Caption17sp at 15sp, but its default modifier does not fill the width, so centering
 * applies only when the caller widens it.
 */
@Composable
fun Caption15sp(modifier: Modifier = Modifier, text: String, color: Color) {
    Text(
        text = text,
        modifier = modifier,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h3.copy(
            color = color,
            fontSize = 15.sp,
            lineHeight = 18.sp
        )
    )
}

/**
 * Takes no modifier, so the text always spans the full width and is centered.
 */
@Composable
fun Caption11sp(text: String, color: Color) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.body2.copy(
            color = color,
            fontSize = 11.sp,
            lineHeight = 16.sp
        )
    )
}

/**
 * Centered 17sp header based on the caption style rather than h3, so its weight and family follow
 * the theme's caption.
 */
@Composable
fun Header17sp(modifier: Modifier = Modifier.fillMaxWidth(), text: String, color: Color) {
    Text(
        text = text,
        modifier = modifier,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.caption.copy(
            color = color,
            fontSize = 17.sp,
            lineHeight = 20.sp
        )
    )
}

/**
 * Start-aligned 15sp body text with 21sp line height, the only helper here that aligns left by
 * default.
 */
@Composable
fun SubHeader15sp(modifier: Modifier = Modifier.fillMaxWidth(), text: String, color: Color) {
    Text(
        text = text,
        modifier = modifier,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.body2.copy(
            color = color,
            fontSize = 15.sp,
            lineHeight = 21.sp
        )
    )
}
