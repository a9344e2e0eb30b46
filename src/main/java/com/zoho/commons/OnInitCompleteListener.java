/*
 * Callback pair reporting whether an initialisation finished or failed.
 */
package com.zoho.commons;

public interface OnInitCompleteListener {
    void onInitComplete();

    void onInitError();
}
