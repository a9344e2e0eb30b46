/*
 * Two mutable static fields shared by every caller; screenurl starts null.
 */
package com.zoho.livechat.android.constants;

import java.io.File;

public class SystemUtil {

    public static File screenurl;
    public static boolean istakescreenshot = false;
}
