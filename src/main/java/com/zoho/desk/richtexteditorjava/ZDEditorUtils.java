/*
 * Callback interfaces for the editor view, a record for a mentioned agent or team, and two string
 * helpers.
 */
package com.zoho.desk.richtexteditorjava;

public class ZDEditorUtils {

    public interface EditorListener {
        void reply(String content, boolean isForward);
        void editDraft(String content);
        void saveDraft(String content);
        void atMentioned(String atField);
        void onEnterKey();
        void onContentChanged(String content);
        void validateThreadContent(String content);
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    String oAuthHeaderPrefix = "Zoho-oauthtoken ";

    /**
     * Takes the toHexString of an ARGB int and drops its first two digits, so 0xFFFF0000 gives
     * #ff0000.
     */
    static String convertColorToHex(int color){
        return "#"+Integer.toHexString(color).substring(2);
    }

    /**
     * Returns the text between the last dot and the last &amp, so x.png&amp;y gives png. It
     * returns * when no &amp follows a dot past the first character.
     */
    String getImageFormat(String path){

        int lastIndexOfDot = path.lastIndexOf(".");
        int lastIndexOfAnd = path.lastIndexOf("&amp");

        if(lastIndexOfDot < 1 || lastIndexOfDot >= lastIndexOfAnd) return "*";

        return path.substring(lastIndexOfDot+1, lastIndexOfAnd);

    }

    class ZDMentionedName {
        String name = "";
        String id = "";
        String type = "";
        String photoUrl = "";
        String zuid = "";
    }

}
