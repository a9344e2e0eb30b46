/*
 * A WebView that hosts a bundled HTML editor page and drives it by script. Settings from XML
 * attributes and setters are held in fields until a page load finishes. The client then pushes
 * direction, styles, colours, hint, content and editability into the page in a fixed order. The
 * page calls back through a script interface that forwards to a replaceable EditorListener. When
 * the view is read-only, touch and scroll handling let it keep horizontal drags and leave vertical
 * scrolling to the parent.
 */
package com.zoho.desk.richtexteditorjava;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.text.TextUtilsCompat;

import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zoho.desk.common.asap.base.R;

import org.json.JSONObject;

public class ZDRichTextEditor extends WebView {

    static String UTF = "UTF-8";

    private String htmlContent = "";
    private boolean isNightModeEnabled = false;
    private boolean isEditable = false;
    private String hint = "";
    private boolean isHtml = false;
    private String baseURL = "";
    private String externalCSS = "";
    private boolean skipCSSOverwrite = false;
    private boolean clipboardDisabled = false;
    private ActionMode actionMode = null;
    /**
     * Both colours use -1 to mean no colour was set, and every place that uses them skips a value
     * still at -1.
     */
    private int bgColor = -1, txtColor = -1;
    private boolean overrideWebStyle = false, isTextSizeSmall = false;

    private float initialX, initialY;

    /**
     * Set once onPageFinished has sent its setup scripts.
     */
    private boolean isPageFinished = false;

    private String direction = "ltr";

    /**
     * Unlike the other constructors, this one does not call init, so no client, settings or script
     * interface are installed.
     */
    public ZDRichTextEditor(Context context) {
        super(context);
    }

    public ZDRichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ZDRichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public ZDRichTextEditor(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init(attrs);
    }

    /**
     * Reads the XML attributes, then configures the WebView and installs the client and the
     * deskSDK interface that page script calls into. Attributes missing from the XML leave hint
     * and baseURL null.
     */
    private void init(AttributeSet attrs) {
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) direction = "rtl";
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ZDRichTextEditor);
            isNightModeEnabled = a.getBoolean(R.styleable.ZDRichTextEditor_nightMode, false);
            isEditable = a.getBoolean(R.styleable.ZDRichTextEditor_isEditable, false);
            hint = a.getString(R.styleable.ZDRichTextEditor_hint);
            baseURL = a.getString(R.styleable.ZDRichTextEditor_baseURL);
            bgColor = a.getColor(R.styleable.ZDRichTextEditor_bgColor, -1);
            txtColor = a.getColor(R.styleable.ZDRichTextEditor_txtColor, -1);
            overrideWebStyle = a.getBoolean(R.styleable.ZDRichTextEditor_overrideWebviewStyle, false);
            a.recycle();
        }
        if(bgColor != -1) setBackgroundColor(bgColor);
        setWebViewClient(new TicketThreadWebViewClient());
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        final WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setInitialScale(1);
        }
        settings.setDefaultTextEncodingName(UTF);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        addJavascriptInterface(new TicketThreadJSInterface(), "deskSDK");
        setOnFocusChangeListener(focusChangeListener);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


    public void enableNightMode(boolean enable) {
        this.isNightModeEnabled = enable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        // Before the page has loaded there is no function to call, so only the field changes and
        // onPageFinished sends it later.
        if (isPageFinished) loadScript("javascript:contentEditable(" + editable + ")");
    }

    /**
     * The default listener does nothing, so page callbacks that arrive before setOnEditListener
     * are dropped.
     */
    private ZDEditorUtils.EditorListener onEditListener = new ZDEditorUtils.EditorListener() {
        @Override
        public void atMentioned(String field) {

        }

        @Override
        public void editDraft(String content) {

        }

        @Override
        public void onContentChanged(String content) {

        }

        @Override
        public void onEnterKey() {

        }

        @Override
        public void reply(String content, boolean isForward) {

        }

        @Override
        public void saveDraft(String content) {

        }

        @Override
        public void validateThreadContent(String content) {

        }
    };

    public void setOnEditListener(ZDEditorUtils.EditorListener editListener) {
        this.onEditListener = editListener;
    }

    /**
     * Only stores the content and format, then reloads the bundled page. The content reaches the
     * page in onPageFinished once that load completes.
     */
    public void setThreadContent(String content, boolean isHtml) {
        this.htmlContent = content;
        this.isHtml = isHtml;
        loadUrl("file:///android_asset/editor.html");
    }

    /**
     * evaluateJavascript exists from API 19, and older versions run the javascript: URL through
     * loadUrl instead. No result is read back in either case.
     */
    private void loadScript(String script) {
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(script, null);
        } else {
            loadUrl(script);
        }
    }


    /**
     * Runs the setup scripts after each page load and hands link navigations to other apps.
     */
    class TicketThreadWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The format flag and text direction go first, for example setIsHtmlAndDir(true,
            // 'ltr').
            loadScript("javascript:setIsHtmlAndDir(" + isHtml + ", '" + direction + "')");

            // Night mode wins over skipCSSOverwrite: the dark sheet loads even when overwriting is
            // skipped.
            if (isNightModeEnabled) {
                loadScript("javascript:css('editor.css')");
            } else if (!skipCSSOverwrite) {
                loadScript("javascript:css('editor_white.css')");
            }


            // TextUtils.isEmpty treats null as empty, so a baseURL or externalCSS left null by
            // init sends nothing.
            if (!TextUtils.isEmpty(baseURL)) loadScript("javascript:baseURL('"+baseURL+"')");
            if (!TextUtils.isEmpty(externalCSS)) loadScript("javascript:css('"+externalCSS+"')");
            if(!isHtml) loadScript("javascript:makePlainText()");
            // Colours go out as #rrggbb only when overriding is on.
            if(overrideWebStyle) {
                if(bgColor != -1) loadScript("javascript:updateBgColor('"+ ZDEditorUtils.convertColorToHex(bgColor)+"')");
                if(txtColor != -1) loadScript("javascript:updateTxtColor('"+ ZDEditorUtils.convertColorToHex(txtColor)+"')");
            }
            if(isTextSizeSmall) loadScript("javascript:setContentSizeSmall()");
            // A null hint, as init leaves it when the XML has none, skips the editorType call, but
            // an empty hint still sends it.
            if(hint != null) loadScript("javascript:editorType('"+hint+"')");


            // JSONObject.quote wraps the content in double quotes and escapes it. For a"b in HTML
            // mode this gives javascript:appendText("a\"b",true).
            loadScript(jsFunctionBuilder("appendText", JSONObject.quote(htmlContent), isHtml));

            loadScript("javascript:contentEditable(" + isEditable + ")");

            isPageFinished = true;
        }

        private String getDomain(String url) {
            String domain;
            try {
                URL url_obj = new URL(url);
                domain = url_obj.getProtocol() + "://" + url_obj.getHost();
                return domain;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Each navigation the page requests goes to the system as a browsable VIEW intent.
         * Returning true keeps the WebView on the editor page. If no app handles the intent, the
         * exception is swallowed and nothing happens.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                getContext().startActivity(intent);
            } catch (Exception ignored) {
            }
            return true;
        }
    }

    private void addMentionedAgent(ZDEditorUtils.ZDMentionedName mentionedInfo) {
        loadScript("javascript:setMentionedAgent(" + mentionedInfo.name + ", " + mentionedInfo.zuid + ")");
    }

    private void addMentionedTeam(ZDEditorUtils.ZDMentionedName mentionedInfo) {
        loadScript("javascript:setMentionedTeam(" + mentionedInfo.id + "," + mentionedInfo.name + ")");
    }

    /**
     * The first argument is the function name, and the rest are joined by commas as their toString
     * text, so ("f", 1, true) gives javascript:f(1,true). Strings are not quoted here.
     */
    private String jsFunctionBuilder(Object... objects) {
        StringBuilder script = new StringBuilder();
        script.append("javascript:");
        script.append(objects[0]).append("(");
        String splitter = "";
        for (int i = 1; i < objects.length; i++) {
            script.append(splitter).append(objects[i]);
            splitter = ",";
        }
        script.append(")");
        return script.toString();
    }

    public void getHtmlContent(){
        loadScript("javascript:getHtmlContent("+isHtml+")");
    }

    /**
     * Page script calls these through the deskSDK name. WebView runs them on a background thread,
     * so listener callbacks arrive off the main thread.
     */
    class TicketThreadJSInterface {
        @JavascriptInterface
        public void reply(String content, boolean isForward) {
            // Mention tags in reply content are turned into tokens before the listener sees it,
            // while the other callbacks pass content unchanged.
            onEditListener.reply(parseAtMentions(content), isForward);
        }

        @JavascriptInterface
        public void editDraft(String content) {
        }

        @JavascriptInterface
        public void saveDraft(String content) {
        }

        @JavascriptInterface
        public void onEnterKey() {
            onEditListener.onEnterKey();
        }

        @JavascriptInterface
        public void onContentChanged(String content) {
            onEditListener.onContentChanged(content);
        }

        @JavascriptInterface
        public void atMention(String field) {
            onEditListener.atMentioned(field);
        }

        @JavascriptInterface
        public void finishedRendering() {
        }

        /**
         * This is the page's own load signal, separate from WebViewClient.onPageFinished, and it
         * goes to the OnPageFinishedListener.
         */
        @JavascriptInterface
        public void contentLoaded(){
            onPageFinishedListener.onPageFinished();
        }

        @JavascriptInterface
        public void showOrHideClick(){
        }

        @JavascriptInterface
        public void validateThreadContent(String content){
        }

    }

    private String parseAtMentions(String html) {

        Pattern p = Pattern.compile("(<desk)(.*?)(</desk>)");
        Matcher m = p.matcher(html);

        while (m.find()) {
            String atMention = m.group(2);
            // Splitting on double quotes alternates names and values (' id-attr=', '5', '
            // name-attr=', 'Ann' and so on), so each value is the element after its name.
            String[] atAttr = atMention.split("\"");

            String typeAttr = "", idAttr = "", nameAttr = "";
            for (int i = 0; i < atAttr.length; i++) {
                switch (atAttr[i].trim().replace("=", "")) {
                    case "id-attr":
                        idAttr = atAttr[i + 1].trim();
                        break;
                    case "name-attr":
                        nameAttr = atAttr[i + 1].trim();
                        break;
                    case "type-attr":
                        typeAttr = atAttr[i + 1].trim();
                        break;
                    default:
                        break;
                }
            }

            if ("agent".equals(typeAttr)) {
                // String.replace swaps every identical copy of the tag. The matcher keeps scanning
                // the original string, which the replace does not change.
                html = html.replace("<desk" + atMention + "</desk>", "zsu[@user:" + idAttr + "]zsu");
            }
            else if ("team".equals(typeAttr)) {
                html = html.replace("<desk" + atMention + "</desk>", "zsu[@team:" + idAttr + "_" + nameAttr + "]zsu");
            }
        }

        return html;
    }

    private ZDEditorUtils.OnPageFinishedListener onPageFinishedListener = new ZDEditorUtils.OnPageFinishedListener() {
        @Override
        public void onPageFinished() {

        }
    };

    public void setOnPagefinishedListener(ZDEditorUtils.OnPageFinishedListener listener){
        this.onPageFinishedListener = listener;
    }

    public void skipCSSOverwrite(boolean skip){
        this.skipCSSOverwrite = skip;
    }


    public void setBaseURL(String baseURL){
        this.baseURL = baseURL;
    }


    public void setExternalCSS(String externalCSS){
        this.externalCSS = externalCSS;
    }

    public void setFocusToContent(){
        loadScript("javascript:setFocusToContent()");
    }


    /**
     * Ends any selection menu when the view loses focus, using the mode saved by startActionMode.
     */
    OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus && actionMode != null) {
                actionMode.finish();
            }
        }
    };

    /**
     * With the clipboard disabled, the caller's callback is replaced so the menu gets no items.
     * The returned mode is kept for the focus listener.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type){
        actionMode = super.startActionMode(clipboardDisabled? new WebViewActionModeCallback() : callback, type);
        return actionMode;
    }

    class WebViewActionModeCallback implements ActionMode.Callback{

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            clearFocus();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }
    }

    public void setClipboardDisabled(boolean disabled){
        this.clipboardDisabled = disabled;
    }


    public void setBgColor(int bgColor){
        this.bgColor = bgColor;
    }

    public void setTxtColor(int txtColor){
        this.txtColor = txtColor;
    }

    public void overrideWebViewStyle(boolean override){
        this.overrideWebStyle = override;
    }

    public void setTextSizeSmall(boolean textSizeSmall){
        this.isTextSizeSmall = textSizeSmall;
    }

    /**
     * Editable views get default touch handling. Read-only views decide for each gesture whether
     * the parent may take it over, and every path still passes the event to WebView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (isEditable) {
            return super.onTouchEvent(event);
        } else {
            // Two or more fingers, as in pinch zoom, keep the parent from intercepting.
            if (event.getPointerCount() >= 2) {
                requestDisallowInterceptTouchEvent(true);
                return super.onTouchEvent(event);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    initialX = event.getX();
                    initialY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    float y = event.getY();
                    float dx = initialX - x;
                    float dy = initialY - y;
                    if (dx < 0) dx = dx * -1;
                    if (dy < 0) dy = dy * -1;

                    // Down at (100,100) and a move to (130,110) give dx 30 and dy 10, so the
                    // WebView keeps the horizontal drag. A larger dy lets the parent intercept,
                    // and ties count as horizontal.
                    if (dx >= dy) {
                        requestDisallowInterceptTouchEvent(true);
                    } else if (dy > dx) {
                        requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Read-only views never scroll vertically: the vertical offset is pinned to 0 while the
     * horizontal one is kept.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!isEditable) {
            scrollTo(l, 0);
            requestLayout();
        }
    }

}
