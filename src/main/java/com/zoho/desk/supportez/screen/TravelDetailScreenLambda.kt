package com.zoho.desk.supportez.screen

import androidx.compose.runtime.Composer

class TravelDetailScreenLambda :
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Emits nothing; only skips the group when it is unchanged
        if ((changed and 0xb xor 2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}
