/*
 * Renders one chat text message, or a horizontal divider when the base holder hides the
 * background. For a visible message, render unescapes the HTML text and adds smiley spans.
 * Left-side messages also get markdown styling. It then chains formatEmailString, formatUrlString
 * and formatPhoneString over the same mutable text. Each pass wraps a regex match in a
 * ClickableSpan only when no ClickableSpan already covers that range, so the call order decides
 * which kind of link wins where matches overlap. All three link kinds share one link colour, with
 * 0 meaning white.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.parser.SmileyParser;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagesTextViewHolder extends MessagesBaseViewHolder {
    private TextView msgView;
    private LinearLayout indicationIconLayout;
    private ImageView indicationIcon;
    private MessagesItemClickListener itemClickListener;
    private View lineBreakView;

    /**
     * Looks up the child views once. The long-click listener is built later, per message, in
     * render.
     */
    public MessagesTextViewHolder(View v, boolean isLeft, MessagesItemClickListener itemClickListener) {
        super(v, isLeft);
        this.itemClickListener = itemClickListener;
        msgView = v.findViewById(R.id.siq_msg_text);
        msgView.setTypeface(DeviceConfig.getRegularFont());
        lineBreakView = v.findViewById(R.id.siq_line_break);
        indicationIconLayout = v.findViewById(R.id.siq_system_generated_indication_icon_layout);
        indicationIcon = v.findViewById(R.id.siq_system_generated_indication_icon);
    }

    @Override
    public void render(SalesIQChat chat, final SalesIQMessage message, boolean isNext) {
        super.render(chat, message, isNext);
        // The visibility of the text, the divider and the icon is set again on every render. A
        // recycled holder could otherwise keep whatever the previous message had shown.
        if(!super.isHideBackground()) {
            msgView.setVisibility(View.VISIBLE);
            lineBreakView.setVisibility(View.GONE);
            indicationIconLayout.setVisibility(View.GONE);

            String msgTxt = message.getText();

            String unEncodedTxt = LiveChatUtil.unescapeHtml(msgTxt);
            if(isleft) {
                msgView.setTextAppearance(msgView.getContext(), R.style.Theme_SalesIQ_TextStyle_LeftMessage);
            } else {
                msgView.setTextAppearance(msgView.getContext(), R.style.Theme_SalesIQ_TextStyle_RightMessage);
            }
            // setTextAppearance can replace the typeface from the style, so the regular font is
            // applied again after it.
            msgView.setTypeface(DeviceConfig.getRegularFont());
            Spannable smiledText = SmileyParser.getInstance().addSmileySpans(unEncodedTxt);
            SpannableStringBuilder formattedText = new SpannableStringBuilder(smiledText);
            int linkColor = 0;
            if(isleft) {
                linkColor = ResourceUtil.getColorAttribute(msgView.getContext(), R.attr.siq_chat_message_linkcolor);
                int quoteColor = ResourceUtil.getColorAttribute(msgView.getContext(), R.attr.siq_chat_message_quotecolor);
                int bulletColor = ResourceUtil.getColorAttribute(msgView.getContext(), R.attr.siq_chat_message_bulletcolor);
                MarkDownUtil.applyMarkDown(msgView.getContext(), formattedText, linkColor, quoteColor, bulletColor, false);
                // Markdown and the line replacement are applied only to left-side messages;
                // right-side text keeps only smileys and the links added below.
                formattedText = MarkDownUtil.matchAndReplaceLine(formattedText, "__________");
            }
            int color = 0;
            if(isleft) {
                color = ResourceUtil.getColorAttribute(msgView.getContext(), R.attr.siq_chat_message_textcolor_operator);
                // An operation user in the meta info marks the message with the icon and secondary
                // text colour. The icon layout was hidden at the top of render, so it shows only
                // for such messages.
                if(message != null && message.getMetaInfo() != null && message.getMetaInfo().getOperationUser() != null) {
                    indicationIconLayout.setVisibility(View.VISIBLE);
                    msgView.setTextColor(ResourceUtil.getColorAttribute(msgView.getContext(), android.R.attr.textColorSecondary));
                    indicationIcon.setColorFilter(ResourceUtil.getColorAttribute(indicationIcon.getContext(), R.attr.siq_chat_abusealert_iconcolor), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                color = ResourceUtil.getColorAttribute(msgView.getContext(), R.attr.siq_chat_message_textcolor_visitor);
            }
            // Right-side messages have no link colour from the theme, so links use the visitor
            // text colour and match the surrounding text.
            linkColor = isleft ? linkColor : color;
            // The order of these passes matters: e-mail runs first, so the address parts of an
            // e-mail are already covered when the URL pass matches them and are skipped. Phone
            // runs last, so digits inside links already made are not turned into dial links.
            Spannable spannable1 = formatEmailString(msgView.getContext(), formattedText, linkColor);
            Spannable spannable2 = formatUrlString(msgView.getContext(), spannable1, linkColor);
            Spannable spannable3 = formatPhoneString(msgView.getContext(), spannable2, linkColor);
            msgView.setText(spannable3);
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
            // Returning true consumes the long press, so the link movement method does not also
            // treat it as a tap.
            msgView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onMessageLongClick(message);
                    return true;
                }
            });
            // Caps the text width at the message container width minus 28dp.
            msgView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        } else {
            msgView.setVisibility(View.GONE);
            lineBreakView.setVisibility(View.VISIBLE);
            // The divider is a bar 2dp tall, as wide as the capped text width, with 10dp of space
            // above and below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getMessageContainerWidth() - DeviceConfig.dpToPx(28), DeviceConfig.dpToPx(2));
            params.setMargins(0, DeviceConfig.dpToPx(10), 0, DeviceConfig.dpToPx(10));
            lineBreakView.setLayoutParams(params);
        }
    }

    /**
     * Adds a link that opens the web page for each Patterns.WEB_URL match not already inside a
     * ClickableSpan. Spans are set on the passed Spannable itself, and that same object is
     * returned.
     */
    private Spannable formatUrlString(final Context context, Spannable inputSpannable, final int textcolor) {
        Spannable buffer = inputSpannable;
        Matcher matcher = Patterns.WEB_URL.matcher(buffer);
        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);

            ClickableSpan[] spans = buffer.getSpans(start, end, ClickableSpan.class);
            // Skips a match overlapping an existing ClickableSpan, such as an e-mail link from the
            // previous pass or a link added by markdown.
            if(spans.length == 0) {
                String url = matcher.group(0);
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                final String _url = url;
                final Context _context = context;
                ClickableSpan click_span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(_url));
                            _context.startActivity(intent);
                        } catch (Exception e) {
                            LiveChatUtil.log(e);
                            Toast.makeText(_context, "You don't have an application to open this web page", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        // A colour of 0 means no colour was given and falls back to white. The
                        // same rule is used for phone and e-mail links.
                        ds.setColor(textcolor == 0 ? Color.WHITE : textcolor);
                    }
                };
                buffer.setSpan(click_span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return buffer;
    }

    private Spannable formatPhoneString(final Context context, Spannable inputSpannable, final int textcolor) {
        Spannable buffer;
        // An optional country code of 1 to 3 digits, with an optional plus, comes first. Then
        // comes either a 3-3-4 or 3-3-5 digit grouping, where dashes, dots, spaces or parentheses
        // may separate the groups and an " x" extension may follow, or a bare run of 8 to 11
        // digits. For example, 123-456-7890 matches the grouping branch and 12345678 the bare
        // branch.
        String phonePattern = "((?:\\+?\\d{1,3}[-. ]*)?(?:[(]?\\d{3}[-. )]*\\d{3}[-. ]*\\d{4,5}(?: *x\\d+)?|\\d{8,11}))";
        Pattern phone_pattern = Pattern.compile(phonePattern);
        buffer = inputSpannable;
        Matcher matcher = phone_pattern.matcher(buffer);
        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            ClickableSpan[] spans = buffer.getSpans(start, end, ClickableSpan.class);
            if(spans.length == 0) {
                final String phone = matcher.group(0);
                final Context _context = context;
                ClickableSpan click_span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The matched text, separators included, goes into the tel: URI.
                            // ACTION_DIAL only opens the dialer with the number filled in. A
                            // failure here is logged with no toast.
                            intent.setData(Uri.parse("tel:" + phone));
                            _context.startActivity(intent);
                        } catch (Exception e) {
                            LiveChatUtil.log(e);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(textcolor == 0 ? Color.WHITE : textcolor);
                    }
                };
                buffer.setSpan(click_span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return buffer;
    }

    /**
     * Adds a link that opens a mail app for each Patterns.EMAIL_ADDRESS match. The input has not
     * been through the other link passes yet, but markdown may already have added spans.
     */
    private Spannable formatEmailString(final Context context, Spannable inputSpannable, final int textcolor) {
        Spannable buffer = inputSpannable;
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(buffer);
        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            ClickableSpan[] spans = buffer.getSpans(start, end, ClickableSpan.class);
            if(spans.length == 0) {
                final String email = matcher.group(0);
                ClickableSpan click_span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:" + email));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, email);

                            // The activity starts only if some app resolves the mailto intent;
                            // otherwise the tap does nothing.
                            if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(emailIntent);
                            }
                        } catch (Exception e) {
                            LiveChatUtil.log(e);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(textcolor == 0 ? Color.WHITE : textcolor);
                    }
                };
                buffer.setSpan(click_span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return buffer;
    }
}
