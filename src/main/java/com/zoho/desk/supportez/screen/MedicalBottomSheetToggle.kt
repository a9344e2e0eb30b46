/*
 * Click handler that flips a scaffold's bottom sheet inside a launched coroutine, because expand
 * and collapse are suspending animations.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MedicalBottomSheetToggle(
    private val scope: CoroutineScope,
    private val state: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // Toggles the bottom sheet: expand when collapsed, otherwise collapse
        scope.launch {
        // isCollapsed is checked inside the coroutine, when it runs, not at the moment of the
        // click.
        if (state.bottomSheetState.isCollapsed) {
            state.bottomSheetState.expand()
        } else {
            state.bottomSheetState.collapse()
        }
    }
    }
}
