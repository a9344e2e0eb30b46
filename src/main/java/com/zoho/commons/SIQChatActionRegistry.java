/*
 * Keeps one shared, mutable list of Hashtable entries in a static field; the setter swaps in the
 * caller's list reference instead of copying its entries.
 */
package com.zoho.commons;

import java.util.ArrayList;
import java.util.Hashtable;

public class SIQChatActionRegistry {
    public static ArrayList<Hashtable> actionsList = new ArrayList<Hashtable>();

    public static ArrayList<Hashtable> getActionsList() {
        return actionsList;
    }

    public static void setActionsList(ArrayList<Hashtable> actionsList) {
        SIQChatActionRegistry.actionsList = actionsList;
    }
}
