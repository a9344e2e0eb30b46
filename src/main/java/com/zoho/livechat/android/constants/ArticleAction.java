/*
 * Three lowercase string tags for what a user did with an article.
 */
package com.zoho.livechat.android.constants;

public class ArticleAction {

    public static final String VIEWED = "viewed";
    public static final String LIKED = "liked";
    public static final String DISLIKED = "disliked";

}
