package com.zoho.desk.asap.common.utils;

import androidx.fragment.app.Fragment;

/**
 * Gives a fragment the contract its host implements: the parent fragment when it is nested,
 * otherwise its activity.
 */
public class ASAPContractUtil<T> {

    @SuppressWarnings("unchecked")
    public T checkAndGetContract(Fragment fragment) {
        Object host = fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment.getActivity();
        return (T) host;
    }
}
