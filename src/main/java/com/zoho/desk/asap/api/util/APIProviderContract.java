/*
 * Declares the callbacks that a module registers to be told when portal data is cleared or sign-in
 * succeeds.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;

public interface APIProviderContract {
    interface ClearDataContract{
        void clearData(Context context);
    }
    interface AuthenticationContract{
        void signInSuccess(Context context);
    }
}
