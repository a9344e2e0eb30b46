/*
 * Declares an empty final class with no members.
 */
package com.zoho.desk.asap.asap_tickets.utils;

public final class EmptyTicketUtils {
}
