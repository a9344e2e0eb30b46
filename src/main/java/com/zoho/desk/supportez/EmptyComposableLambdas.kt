/*
 * Holds two composable lambda instances whose bodies emit nothing.
 */
package com.zoho.desk.supportez

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object EmptyComposableLambdas {
    internal val lambda_1 = composableLambdaInstance(-985535054, false) { composer: Composer?, i: Int ->
        if ((i and 0xB xor 0x2) == 0 && composer!!.skipping) {
            composer.skipToGroupEnd()
        }
    }
    internal val lambda_2 = composableLambdaInstance(-985535471, false
    ) { composer: Composer?, i: Int ->
        if ((i and 0xB xor 0x2) == 0 && composer!!.skipping) {
            composer.skipToGroupEnd()
        }
    }
}
