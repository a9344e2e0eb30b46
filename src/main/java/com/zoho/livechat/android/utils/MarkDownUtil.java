/*
 * Turns chat text written in a light markdown into Android spans, editing one
 * SpannableStringBuilder in place. applyMarkDown runs in a fixed order: [label](url) links, then
 * bare web addresses, then the bold, italic, strike and code markers, then line-start quote and
 * bullet markers; the bare-link and inline passes skip ranges that already carry a link span.
 * Horizontal rules are handled separately, through isLineBreak and matchAndReplaceLine.
 */
package com.zoho.livechat.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's markdown: *bold*, _italic_, ~strike~, `code`, [label](url) links and bare links,
 * "> " quotes, "- " bullets and horizontal rules.
 */
public class MarkDownUtil {

    /**
     * A rule is a line of three or more of the same one of -, * or _, with optional spaces or tabs
     * around it, so "---" and "*****" match but "-*-" does not.
     */
    private static final Pattern RULE = Pattern.compile("(?m)^[ \\t]*([-*_])\\1{2,}[ \\t]*$");
    private static final Pattern LINK = Pattern.compile("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)");

    /** True when the text is nothing but a horizontal rule. */
    public static boolean isLineBreak(String text) {
        return text != null && RULE.matcher(text.trim()).matches();
    }

    /** Replaces each horizontal rule line with the given text. */
    public static SpannableStringBuilder matchAndReplaceLine(SpannableStringBuilder builder, String line) {
        Matcher matcher = RULE.matcher(builder);
        int offset = 0;
        while (matcher.find()) {
            builder.replace(matcher.start() + offset, matcher.end() + offset, line);
            // offset holds the total length change of earlier replacements; replacing a
            // three-character "---" with a one-character line adds -2.
            offset += line.length() - (matcher.end() - matcher.start());
        }
        return builder;
    }

    /**
     * Applies the markdown spans; in a one-line preview quotes and bullets lose their markers but
     * get no block spans.
     */
    public static SpannableStringBuilder applyMarkDown(Context context, SpannableStringBuilder builder, int linkColor, int quoteColor, int bulletColor, boolean isPreview) {
        Matcher link = LINK.matcher(builder);
        while (link.find()) {
            String label = link.group(1);
            String url = link.group(2);
            int start = link.start();
            // For "see [docs](x.io)" the match starts at 4 and is replaced by "docs", so both
            // spans cover 4 to 8.
            builder.replace(start, link.end(), label);
            builder.setSpan(new URLSpan(url), start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(linkColor), start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The builder just shrank, so the matcher is rebuilt to scan the edited text from the
            // start.
            link = LINK.matcher(builder);
        }
        Matcher web = Patterns.WEB_URL.matcher(builder);
        while (web.find()) {
            if (builder.getSpans(web.start(), web.end(), URLSpan.class).length == 0) {
                String url = web.group();
                builder.setSpan(new URLSpan(url.contains("://") ? url : "http://" + url), web.start(), web.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(linkColor), web.start(), web.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        applyInline(builder, '*', new StyleSpanFactory(Typeface.BOLD));
        applyInline(builder, '_', new StyleSpanFactory(Typeface.ITALIC));
        applyInline(builder, '~', new StyleSpanFactory(-1));
        applyInline(builder, '`', new StyleSpanFactory(-2));
        applyBlocks(builder, "> ", isPreview ? null : new QuoteSpan(quoteColor));
        applyBlocks(builder, "- ", isPreview ? null : new BulletSpan(10, bulletColor));
        return builder;
    }

    private static class StyleSpanFactory {
        private final int style;

        StyleSpanFactory(int style) {
            this.style = style;
        }

        Object create() {
            // -1 and -2 select the two styles that are not Typeface values: strikethrough and
            // monospace.
            if (style == -1) {
                return new StrikethroughSpan();
            } else if (style == -2) {
                return new TypefaceSpan("monospace");
            }
            return new StyleSpan(style);
        }
    }

    private static void applyInline(SpannableStringBuilder builder, char marker, StyleSpanFactory factory) {
        String quoted = Pattern.quote(String.valueOf(marker));
        // The markers must not touch a word character or another marker on the outside and must
        // enclose at least one character that is neither a marker nor a newline, so "a*b*c" and
        // "**x**" stay plain.
        Pattern pattern = Pattern.compile("(?<![\\w" + quoted + "])" + quoted + "([^" + quoted + "\\n]+)" + quoted + "(?![\\w" + quoted + "])");
        Matcher matcher = pattern.matcher(builder);
        while (matcher.find()) {
            if (builder.getSpans(matcher.start(), matcher.end(), URLSpan.class).length > 0) {
                continue;
            }
            int start = matcher.start();
            int end = matcher.end();
            // The closing marker is deleted first so start still points at the opening one; for
            // "say *hi* now" (start 4, end 8) "hi" ends up at 4 to 6, which is end minus 2.
            builder.delete(end - 1, end);
            builder.delete(start, start + 1);
            builder.setSpan(factory.create(), start, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            matcher = pattern.matcher(builder);
        }
    }

    private static void applyBlocks(SpannableStringBuilder builder, String marker, Object span) {
        int lineStart = 0;
        while (lineStart <= builder.length()) {
            int lineEnd = indexOf(builder, '\n', lineStart);
            // When a line begins with the marker, the marker is removed and lineEnd moves back by
            // its length; in a preview span is null, so only the marker goes.
            if (builder.length() >= lineStart + marker.length() && builder.subSequence(lineStart, lineStart + marker.length()).toString().equals(marker)) {
                builder.delete(lineStart, lineStart + marker.length());
                lineEnd -= marker.length();
                if (span != null) {
                    // The passed span only supplies the colour; each line gets its own new span
                    // because one span object can be attached at only one range.
                    Object lineSpan = span instanceof QuoteSpan ? new QuoteSpan(((QuoteSpan) span).getColor()) : new BulletSpan(10, ((BulletSpan) span).getColor());
                    builder.setSpan(lineSpan, lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // indexOf gives the text length when no newline follows, so after the last line
            // lineStart passes the length and the loop ends.
            lineStart = lineEnd + 1;
        }
    }

    private static int indexOf(SpannableStringBuilder builder, char c, int from) {
        for (int i = from; i < builder.length(); i++) {
            if (builder.charAt(i) == c) {
                return i;
            }
        }
        return builder.length();
    }
}
