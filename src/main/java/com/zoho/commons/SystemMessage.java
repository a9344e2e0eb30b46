/*
 * Names three completion states: rating done, feedback done, or both.
 */
package com.zoho.commons;

public enum SystemMessage {
    RATING_COMPLETED,
    FEEDBACK_COMPLETED,
    RATING_AND_FEEDBACK_COMPLETED;
}
