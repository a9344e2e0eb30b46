/*
 * Eight named chat elements, as plain enum constants without behaviour.
 */
package com.zoho.commons;

public enum ChatComponent {
    operatorImage,
    rating,
    feedback,
    screenshot,
    prechatForm,
    visitorName,
    emailTranscript,
    fileShare
}
