/*
 * Helper singleton for a help-desk portal SDK's UI. Its static helpers turn server timestamps into
 * epoch values, pick dialog builders, theme colors, file-type icons and MIME types, and build
 * letter avatars that may be replaced by a remote logo. The single instance from getInstance holds
 * settings that callers set: language, theme resource, clipboard flag, cached colors, event and
 * language callbacks, and push-notification handlers. Relative time text flows from getDisplayTime
 * to calculateTimeElapsed to getTimeAgo, and each string is localized by getLocalisedString using
 * the stored language. Creating the instance registers a clear-data hook that wipes local search
 * history, the image cache, attachments, the network cache and preferences.
 */
package com.zoho.desk.asap.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.util.APIProviderContract;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.common.localdata.ASAPCommonDatabase;
import com.zoho.desk.common.asap.base.R;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class DeskCommonUtil {
    /**
     * Set only by init() and never reset in this class; initCheck and checkInit log a message and
     * return false until it is set.
     */
    private static boolean initialized;
    /**
     * Created lazily by getInstance with a plain null check and no locking.
     */
    private static DeskCommonUtil instance;
    private boolean clipboardDisabled=false;
    /**
     * Language tag such as "en" or "pt-BR", parsed by getLocale; null or empty means strings
     * resolve with the context's own locale.
     */
    private String language;
    private String kbLanguage;
    /**
     * Filled on the first getUserAgentToSend call and reused after that.
     */
    private static String userAgent;

    private ZDPortalEventsCallback eventsCallback;
    private ZDPortalLanguageCallback languageCallback;
    /**
     * Starts empty and is filled from getTimeDiffForMissingTZ on the first getDisplayTime call.
     * Zone IDs found here as keys fall back to device time, so calculateTimeElapsed sees an empty
     * map until getDisplayTime has run once.
     */
    private HashMap<String, String> timeZoneOffsets = new HashMap<>();
    /**
     * -1 means "not yet read from the theme". Once set, the cached color is never cleared here. -1
     * is also the int for opaque white, so a white theme value is read again on every call.
     */
    private int accentColor = -1;
    private int deskLayoutColor = -1;
    /**
     * -1 means no theme override; checkAndSetTheme then leaves the activity's theme unchanged.
     */
    private int themeResource = -1;
    /**
     * Keeps registerForLogout from adding the clear-data hook more than once.
     */
    private boolean logoutRegistered = false;

    /**
     * Registration is skipped if the API singleton does not exist yet; registerForLogout can be
     * called again later to retry.
     */
    private DeskCommonUtil() {
        registerForLogout();
    }

    public static DeskCommonUtil getInstance() {
        if (instance == null) {
            instance = new DeskCommonUtil();
        }
        return instance;
    }

    /**
     * Turns a day count into "month(s) ago" or "day(s) ago" text by walking back over month
     * lengths from the current month. February's length comes from a leap test on Date.getYear().
     * Example in a non-leap March with day-of-month 10 and duration 100: remaining = 100-31 = 69.
     * Pass one: carry=1, remaining=38, Month=February. Pass two: 38 > 28, so carry=2,
     * remaining=10, Month=January. 10 is not over 31, so the loop stops. Since 100 > 10, carry
     * becomes 3, giving "3 months ago".
     */
    private String getTimeAgo(long duration,Context context) {
        String time  = "";

        final int month[]={31,-1,31,30,31,30,31,31,30,31,30,31};
        int Month,date,year;
        Date d=new Date();

        Month=d.getMonth();
        year=d.getYear();
        date=d.getDate();

        if(year%4==0&&year%100!=0||year%400==0)
            month[1]=29;
        else
            month[1]=28;

        // Durations up to the current month's length stay in days. For example, 30 days in a
        // 31-day month gives "30 days ago".
        if(duration>month[Month])
        {
            int carry=0,dura=month[Month];
            long remaining=duration-dura;
            while(remaining>month[Month])
            {
                dura=month[Month];
                carry++;
                remaining-=dura;
                Month--;
                if(Month<0)
                    Month=11;
            }
            // Adds one more month when the span reaches back past the start of the current month.
            // With duration 45 on day 10 of a 31-day month, the loop never runs and carry becomes
            // 1, so the text is "a month ago".
            if(duration>date)
                carry+=1;
            if(carry==1){
                time= getLocalisedString(context,R.string.DeskPortal_timeformat_month_ago);

            }
            else{
                time= getLocalisedString(context,R.string.DeskPortal_timeformat_months_ago,carry);

            }
        }

        else
        if(duration==1){
            time= getLocalisedString(context,R.string.DeskPortal_timeformat_day_ago);

        }
        else{
            time= getLocalisedString(context,R.string.DeskPortal_timeformat_days_ago,duration);
        }

        return time;

    }

    /**
     * Parses the fixed server pattern with a literal 'Z'. Because no zone is set on the formatter,
     * the fields are read in the device's default zone. Null, empty or unparsable input returns
     * -1.
     */
    public static long convertTimeToLong(String createdTime) {
        if(createdTime!=null && !createdTime.equals("")) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            long TimeMilli = -1;

            try {
                Date dateObj = df.parse(createdTime);
                TimeMilli = dateObj.getTime();

            } catch (ParseException e) {

                return TimeMilli;

            }
            return TimeMilli;
        }else {
            return -1;
        }
    }


    /**
     * Picks the dark dialog style when the context's theme sets isDarkTheme to true; otherwise the
     * builder uses the default theme.
     */
    public static AlertDialog.Builder getAlertDialog(final Context context) {
        final AlertDialog.Builder builder;
        if (isDarkTheme(context)) {
            builder = new AlertDialog.Builder(context, R.style.desk_AlertDialog_Dark);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        return builder;
    }

    public static AlertDialog.Builder getAlertDialog(final Context context, String message, DialogInterface.OnClickListener positiveClickListener) {
        return getAlertDialog(context, message, positiveClickListener, null);
    }

    /**
     * Adds OK and Cancel buttons every time. A null listener still shows its button, and that
     * button only dismisses the dialog.
     */
    public static AlertDialog.Builder getAlertDialog(final Context context, String message
            , DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder alertDialog = getAlertDialog(context);
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(context.getString(R.string.DeskPortal_Options_ok), positiveClickListener);
        alertDialog.setNegativeButton(context.getString(R.string.DeskPortal_Options_cancel), negativeClickListener);

        return alertDialog;
    }
    /**
     * The extension is whatever follows the last '.' and is compared in lower case, so "PHOTO.JPG"
     * maps to the image icon. With no dot, lastIndexOf gives -1 and the whole name is used, so a
     * bare "pdf" also maps to the PDF icon. A trailing dot gives an empty extension, which falls
     * through to the unknown icon.
     */
    public static int getAttachmentResource(String name) {
        if (TextUtils.isEmpty(name)) {
            return R.drawable.ic_file_type_unknown;
        }
        String nameExt = name.substring(name.lastIndexOf('.') + 1);
        if (nameExt == null) {
            return R.drawable.ic_file_type_unknown;
        }
        nameExt = nameExt.toLowerCase();
        if (nameExt.equals("pdf")) {
            return R.drawable.ic_file_type_pdf;
        } else if (nameExt.equals("zip")) {
            return R.drawable.ic_file_type_zip;
        } else if (nameExt.equals("xls") || nameExt.equals("sxc") || nameExt.equals("xlsx") || nameExt.equals("ods") || nameExt.equals("csv")) {
            return R.drawable.ic_file_type_xls;
        } else if (nameExt.equals("jpg") || nameExt.equals("jpeg") || nameExt.equals("png") || nameExt.equals("tif")
                || nameExt.equals("raw") || nameExt.equals("bmp") || nameExt.equals("exif")
                || nameExt.equals("img") || nameExt.equals("psd") || nameExt.equals("svg") || nameExt.equals("gif")) {
            return R.drawable.ic_file_type_img;
        } else if (nameExt.equals("txt") || nameExt.equals("rtf") || nameExt.equals("sgml") || nameExt.equals("doc") || nameExt.equals("docx")) {
            return R.drawable.ic_file_type_txt;
        } else if (nameExt.equals("html")) {
            return R.drawable.ic_file_type_html;
        } else if (nameExt.equals("css") || nameExt.equals("java") || nameExt.equals("c") || nameExt.equals("php") || nameExt.equals("jsp")) {
            return R.drawable.ic_file_type_css;
        } else if (nameExt.equals("aaf") || nameExt.equals("avi") || nameExt.equals("mp4") || nameExt.equals("mkv") || nameExt.equals("swf") || nameExt.equals("m4v") || nameExt.equals("3gp") || nameExt.equals("mpeg") || nameExt.equals("mov") || nameExt.equals("wmv") || nameExt.equals("mpg")) {
            return R.drawable.ic_file_type_video;
        } else if (nameExt.equals("ppt") || nameExt.equals("pptx") || nameExt.equals("odp")) {
            return R.drawable.ic_file_type_ppt;
        } else if (nameExt.equals("mp3") || nameExt.equals("wav") || nameExt.equals("au") || nameExt.equals("m4p") || nameExt.equals("aiff") || nameExt.equals("aac") || nameExt.equals("wma") || nameExt.equals("amr") || nameExt.equals("ogg")) {
            return R.drawable.ic_file_type_audio;
        } else if (nameExt.equals("xml")) {
            return R.drawable.ic_file_type_xml;
        }
        return R.drawable.ic_file_type_unknown;
    }
    /**
     * Builds a new map on each call, with one hex color for each lower-case letter a to z.
     * showLogoText uses it to color letter avatars; any other first character gets the accent
     * color.
     */
    public static HashMap<String,String> getColorMap(){
        HashMap<String,String> colorCode = new HashMap<String, String>();
        colorCode.put("a","#25ce9a");
        colorCode.put("b","#3ad8e2");
        colorCode.put("c","#00b9ea");
        colorCode.put("d","#b1d573");
        colorCode.put("e","#ffc85b");
        colorCode.put("f","#f17f5a");
        colorCode.put("g","#f06154");
        colorCode.put("h","#5ca9ff");
        colorCode.put("i","#6968b9");
        colorCode.put("j","#5060cb");
        colorCode.put("k","#dd5f85");
        colorCode.put("l","#8996a0");
        colorCode.put("m","#096b84");
        colorCode.put("n","#0b90af");
        colorCode.put("o","#39b1cf");
        colorCode.put("p","#efbb22");
        colorCode.put("q","#e86f6c");
        colorCode.put("r","#855c91");
        colorCode.put("s","#aaaaaa");
        colorCode.put("t","#787b84");
        colorCode.put("u","#00aeb5");
        colorCode.put("v","#33dae2");
        colorCode.put("w","#25ce9a");
        colorCode.put("x","#c7b299");
        colorCode.put("y","#c79299");
        colorCode.put("z","#029e79");
        return colorCode;
    }

    /**
     * Uses the same last-dot extension rule as getAttachmentResource. Returns null when the
     * platform MimeTypeMap has no entry. fileName must not be null.
     */
    public static String getMimeType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                extension.toLowerCase(Locale.US));
        return mimeType;
    }
    /**
     * defValue is a color resource id, not a color, and is resolved only when the theme lacks the
     * attribute. The TypedArray is recycled before returning.
     */
    public static int getThemeColor(Context context, int id, int defValue) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{id});
        int value = typedArray.getColor(0, context.getResources().getColor(defValue));
        typedArray.recycle();
        return value;
    }
    /**
     * Builds a new map on each call. Only its keys are read in this class: getDisplayTime and
     * calculateTimeElapsed use them to skip a user time zone and use device time instead. The
     * offset strings are not read here.
     */
    public static HashMap<String, String> getTimeDiffForMissingTZ(){
        HashMap<String, String> timeZoneOffsets = new HashMap<>();
        timeZoneOffsets.put("MIT", "-11:00");
        timeZoneOffsets.put("SystemV/HST10", "-10:00");
        timeZoneOffsets.put("AST", "-9:00");
        timeZoneOffsets.put("SystemV/YST9", "-9:00");
        timeZoneOffsets.put("SystemV/YST9YDT", "-9:00");
        timeZoneOffsets.put("PST", "-8:00");
        timeZoneOffsets.put("SystemV/PST8", "-8:00");
        timeZoneOffsets.put("SystemV/PST8PDT", "-8:00");
        timeZoneOffsets.put("US/Pacific-New","-8:00");
        timeZoneOffsets.put("PNT", "-7:00");
        timeZoneOffsets.put("SystemV/MST7", "-7:00");
        timeZoneOffsets.put("SystemV/MST7MDT", "-7:00");
        timeZoneOffsets.put("CST", "-6:00");
        timeZoneOffsets.put("SystemV/CST6", "-6:00");
        timeZoneOffsets.put("SystemV/CST6CDT", "-6:00");
        timeZoneOffsets.put("IET", "-5:00");
        timeZoneOffsets.put("SystemV/EST5", "-5:00");
        timeZoneOffsets.put("SystemV/EST5EDT", "-5:00");
        timeZoneOffsets.put("PRT", "-4:00");
        timeZoneOffsets.put("SystemV/AST4", "-4:00");
        timeZoneOffsets.put("SystemV/AST4ADT", "-4:00");
        timeZoneOffsets.put("CNT", "-3:30");
        timeZoneOffsets.put("AGT", "-3:00");
        timeZoneOffsets.put("BET", "-3:00");
        timeZoneOffsets.put("ECT", "+1:00");
        timeZoneOffsets.put("ART", "+2:00");
        timeZoneOffsets.put("CAT", "+2:00");
        timeZoneOffsets.put("EAT", "+3:00");
        timeZoneOffsets.put("Asia/Riyadh87", "+3:07");
        timeZoneOffsets.put("Asia/Riyadh88", "+3:07");
        timeZoneOffsets.put("Asia/Riyadh89", "+3:07");
        timeZoneOffsets.put("Mideast/Riyadh87", "+3:07");
        timeZoneOffsets.put("Mideast/Riyadh88", "+3:07");
        timeZoneOffsets.put("Mideast/Riyadh89", "+3:07");
        timeZoneOffsets.put("NET", "+4:00");
        timeZoneOffsets.put("PLT", "+5:00");
        timeZoneOffsets.put("IST", "+5:30");
        timeZoneOffsets.put("BST", "+6:00");
        timeZoneOffsets.put("VST", "+7:00");
        timeZoneOffsets.put("CTT", "+8:00");
        timeZoneOffsets.put("JST", "+9:00");
        timeZoneOffsets.put("ACT", "+9:30");
        timeZoneOffsets.put("AET", "+10:00");
        timeZoneOffsets.put("SST", "+11:00");
        timeZoneOffsets.put("NST", "+12:00");
        return timeZoneOffsets;
    }
    /** User-agent details for the HTTP header.
     */
    public static String getUserAgentToSend() {
        // When the system http.agent property is empty, builds a string from the OS release, model
        // and display build fields instead. Either result is cached in the static field.
        if(TextUtils.isEmpty(userAgent)) {
            userAgent = System.getProperty("http.agent");
            if(TextUtils.isEmpty(userAgent)) {
                userAgent = "(Linux; Android "+ Build.VERSION.RELEASE +"; "+Build.MODEL+"Build/"+Build.DISPLAY+")";
            }
        }
        return userAgent;
    }
    public static boolean initCheck(){
        if(!initialized){
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk Portal SDK is not yet initDesk.");
        }
        return initialized;
    }
    public static boolean isDarkTheme(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.isDarkTheme});
        boolean value = typedArray.getBoolean(0, false);
        typedArray.recycle();
        return value;
    }


    /**
     * Prefixes the title with four spaces and puts an ImageSpan of the tinted drawable over the
     * first one. The rest is colored with the theme's primary text color. For "Share", the text is
     * "    Share": the icon covers index 0 and the color span covers 1 to 9. Bounds are set to the
     * intrinsic size so the span can draw the drawable.
     */
    public static CharSequence menuIconWithText(Drawable r, String title, Context context) {
        DrawableCompat.setTint(r,getThemeColor(context, android.R.attr.textColorPrimary, R.color.desk_light_theme_textColorPrimary));
        r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
        r.mutate();
        String space = "    ";
        SpannableString sb = new SpannableString(space + title);
        ImageSpan imageSpan = new ImageSpan(r, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getThemeColor(context, android.R.attr.textColorPrimary, R.color.desk_light_theme_textColorPrimary)), 1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
    /**
     * Normalize the file size for better readability
     */
    public static String readableFileSize(long size) {
        // digitGroups is the base-1024 exponent, taken as floor(log10(size)/log10(1024)). For 1536
        // it is 1, so the text is 1536/1024 = "1.5 kB". For 1023 it is 0, giving "1,023 B". Zero
        // and negative sizes return "0" before the logarithm, which would otherwise be undefined.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * Shows a colored circle with the name's first letter first. Then, if a valid logo URL is
     * given, it makes the image visible and starts an async load with the tag;
     * DeskPicassoImageCallback receives both views and icId. The text view's background must be a
     * GradientDrawable or the cast throws. The color uses the untrimmed first character, while the
     * shown letter comes from the trimmed, upper-cased name. Empty names change nothing.
     */
    public static void showLogoText(Context context,String name, ImageView logoImg, TextView logoTextview, String logoUrl,String icId,String tag) {
        if(!TextUtils.isEmpty((name))) {

            TypedValue typedValue = new TypedValue();
            // Index 0 of this array is colorAccent, the fallback circle color when the first
            // character is not a-z.
            TypedArray typedArray = logoImg.getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent,android.R.attr.textColorPrimary});
            logoTextview.setTextColor(ContextCompat.getColor(logoTextview.getContext(),R.color.desk_white));
            ((GradientDrawable) logoTextview.getBackground()).setColor(getColorMap().containsKey(""+name.toLowerCase().charAt(0))?
                    Color.parseColor(getColorMap().get(""+name.toLowerCase().charAt(0))):typedArray.getColor(0, 0));
            logoTextview.setText(name.trim().toUpperCase().charAt(0)+"");
            logoTextview.setVisibility(View.VISIBLE);
            logoImg.setVisibility(View.GONE);
            typedArray.recycle();
            // The image view is tagged with icId before the load starts, and the same id goes to
            // the image callback.
            logoImg.setTag(R.id.logo_img_id,icId);
            if (!TextUtils.isEmpty(logoUrl)) {
                try {
                    URL url = new URL(logoUrl);
                    // Adds the portal key as a query parameter only when the URL has no query. A
                    // URL that already has one is loaded unchanged.
                    if (TextUtils.isEmpty(url.getQuery())) {
                        logoUrl += "?portalId=" + ZohoDeskPrefUtil.getInstance(context).getDeskKey();
                    }
                    logoImg.setVisibility(View.VISIBLE);
                    // Load errors are swallowed, so the letter avatar set up above remains the
                    // fallback display.
                    try {
                      DeskPicassoUtil.getInstance(context).getPicassoBuilder(tag).load(logoUrl)
                                .transform(new CircleTransform()).into(logoImg, new DeskPicassoImageCallback(logoImg,logoTextview,icId));
                    }catch (Exception e){
                    }
                } catch (MalformedURLException e) {
                }
            }
        }
    }
    /**
     * Handlers are appended without a duplicate check, so a handler added twice receives each
     * notification twice.
     */
    private ArrayList<ZDPortalPushNotificationInterface> pushNotificationInterfaces=new ArrayList<>();

    public void addPushNotificationInterface(ZDPortalPushNotificationInterface zdPortalPushNotificationInterface) {
        this.pushNotificationInterfaces.add(zdPortalPushNotificationInterface);
    }

    /**
     * Builds "time ago" text from time, which should already be shifted by getDisplayTime. When
     * the user's zone is set and not listed in timeZoneOffsets, "now" is shifted into that zone
     * the same way. The difference then moves from seconds to minutes, hours and days. Example:
     * 7200 seconds gives 120 minutes, then 2 hours, and 2 is under 24, so the text is "2 hrs ago".
     * With lastUpdated, the result is wrapped in the "last updated" template.
     */
    public String calculateTimeElapsed(Context context,long time, boolean lastUpdated) {
        String userTimeZone = ZohoDeskPrefUtil.getInstance(context).getUserTimeZone();
        long currentTime;
        if (!TextUtils.isEmpty(userTimeZone)) {
            if(!timeZoneOffsets.containsKey(userTimeZone) && TimeZone.getTimeZone(userTimeZone) != null) {
                Date date = new Date();
                long timeInMillis = date.getTime();
                // Removes the device zone's offset and adds the user zone's offset at the same
                // instant. With the device at +5:30 and the user at -8:00, "now" moves back 13.5
                // hours.
                timeInMillis -= TimeZone.getDefault().getOffset(timeInMillis);
                TimeZone timeZone = TimeZone.getTimeZone(userTimeZone);
                long offsetDifference = timeZone.getOffset(timeInMillis);
                timeInMillis += offsetDifference;
                currentTime = timeInMillis;
            } else {
                currentTime = new Date().getTime();
            }
        }else {
            currentTime = new Date().getTime();
        }
        // Non-positive differences, including timestamps in the future, fall to the else branch.
        // That branch shows the seconds text without the last-updated wrapper.
        long diff = (currentTime - time) / 1000;
        String timeText;
        if (diff > 0) {
            diff = diff / 60;
            if (diff > 0) {
                if (diff / 60 > 0) {
                    diff = diff / 60;
                    if (diff / 24 > 0) {
                        diff = diff / 24;
                        // At 24 hours or more, the day count goes to getTimeAgo for day or month
                        // wording.
                        timeText = getTimeAgo(diff,context);
                        // Turns month text into years by parsing the first space-separated token
                        // as a number. So the localized months string must begin with the count.
                        // For example, "24 months ago" gives 24, 24/12 = 2, and "2 years ago".
                        // Counts below 12 keep the month text.
                        if (timeText.contains("month")) {
                            diff = Long.parseLong(timeText.split(" ")[0]);
                            diff = diff / 12;
                            if (diff > 0) {
                                if (diff == 1) {
                                    timeText = getLocalisedString(context,R.string.DeskPortal_timeformat_year_ago);
                                } else {
                                    timeText = getLocalisedString(context,R.string.DeskPortal_timeformat_years_ago,diff);

                                }
                            }
                        }
                    } else {
                        if (diff == 1) {
                            timeText = getLocalisedString(context,R.string.DeskPortal_timeformat_hr_ago);
                        } else {
                            timeText = getLocalisedString(context,R.string.DeskPortal_timeformat_hrs_ago,diff);

                        }
                    }
                } else {
                    if (diff == 1) {
                        timeText = getLocalisedString(context,R.string.DeskPortal_timeformat_min_ago);
                    } else {
                        timeText = getLocalisedString(context,R.string.DeskPortal_timeformat_mins_ago,diff);

                    }
                }
            } else {
                if (diff == 1) {
                    timeText = getLocalisedString(context,R.string.DeskPortal_timeformat_secs_ago, diff);

                } else {
                    timeText = getLocalisedString(context,R.string.DeskPortal_timeformat_sec_ago);

                }
            }
            // The wrapper applies only to positive differences.
            if (lastUpdated) {
                timeText = getLocalisedString(context,R.string.DeskPortal_Helpcenter_last_updated_time,(timeText));
            }
        } else {
            timeText=getLocalisedString(context,R.string.DeskPortal_timeformat_sec_ago);
        }
        return timeText;
    }

    /**
     * Gives the payload to every registered handler in the order they were added; with none
     * registered it does nothing.
     */
    public void checkAndHandleNotification(Context context, Map map, int portalKey) {
        for (ZDPortalPushNotificationInterface zdPortalPushNotificationInterface: pushNotificationInterfaces
                ) {
            zdPortalPushNotificationInterface.handleNotification(context,map,portalKey);
        }
    }
    /**
     * Applies the stored theme only when setThemeResource has set one. Android needs setTheme
     * before the activity's views are inflated for it to take effect.
     */
    public void checkAndSetTheme(Activity activity) {
        if(themeResource == -1) {
            return;
        }
        activity.setTheme(themeResource);
    }

    /**
     * Does nothing until setEventsCallback has supplied a listener.
     */
    public void checkAndTriggerEvent(ZDeskEvents.ScreenName screenName, ZDeskEvents.Event event, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent, ZDeskEvents.ActionName actionName, String postId, String eventId) {
        if(eventsCallback!=null) {
            eventsCallback.onDeskEvent(screenName,event, sourceOfTheEvent, actionName, postId, eventId);
        }
    }

    /**
     * Does nothing until setLanguageCallback has supplied a listener.
     */
    public void checkAndTriggerLanguageChange(String language,ZDeskEvents.ScreenName screenName) {
        if(languageCallback!=null) {
            languageCallback.onLanguageChanged(language,screenName);
        }
    }

    /**
     * Instance counterpart of initCheck, with a different log message; both read the same static
     * flag.
     */
    public boolean checkInit() {
        if(!initialized) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk Portal Configuration SDK is not yet initDesk.");
        }
        return initialized;
    }

    /**
     * Deletes one file from the private attachments folder where getInputStream saves copies.
     * Returns false when the folder is missing or File.delete fails.
     */
    public boolean deleteUploadedFile(Context context, String fileName) {
        AttachmentFileHelper attachmentHelper = AttachmentFileHelper.getInstance(context);
        File attachmentsDir = new File(attachmentHelper.context.getFilesDir(), "zoho_desk_asap_attachments");
        if (attachmentsDir.exists()) {
            return new File(attachmentsDir, fileName).delete();
        }
        return false;
    }

    /**
     * Delegates the token fetch to the API layer. ImgOauthCallback turns either outcome into one
     * onTokenCallCompleted call.
     */
    public void fetchOauthAndTrigger(Context context, final ImgOauthCallback imgOauthInterface) {
        ZohoDeskAPIImpl.getInstance(context).checkAndFetchOAuth(imgOauthInterface);
    }

    /**
     * Read from the theme on first use and cached. Later calls ignore context, even if it has a
     * different theme.
     */
    public int getAccentColor(Context context) {
        if(accentColor == -1) {
            accentColor = getThemeColor(context, R.attr.colorAccent, R.color.desk_light_theme_accentColor);
        }
        return accentColor;
    }

    /**
     * Ids come out in HashMap key iteration order, not upload order. A null or empty map gives an
     * empty list.
     */
    public ArrayList<String> getAttachmentIdsListToSend(HashMap<Integer,ASAPAttachmentUploadResponse> attachmentDetails) {
        ArrayList<String> attachmentIds = new ArrayList<>();
        if(attachmentDetails != null && !attachmentDetails.isEmpty()){
            Set<Integer> integers = attachmentDetails.keySet();
            if(!integers.isEmpty()) {
                for (Integer id : integers){
                    attachmentIds.add(attachmentDetails.get(id).getId());
                }
            }
        }

        return attachmentIds;
    }

    /**
     * Keeps list order; a null or empty list gives an empty list.
     */
    public ArrayList<String> getAttachmentIdsListToSend(List<ASAPAttachment> attachmentDetails) {
        ArrayList<String> attachmentIds = new ArrayList<>();
        if(attachmentDetails != null && !attachmentDetails.isEmpty()){
            for (ASAPAttachment att : attachmentDetails){
                attachmentIds.add(att.getId());
            }
        }

        return attachmentIds;
    }

    public int getCurrentTheme()  {
        return themeResource;
    }

    /**
     * Cached like accentColor, with the same -1 sentinel.
     */
    public int getDeskLayoutColor(Context context) {
        if (deskLayoutColor == -1) {
            deskLayoutColor = getThemeColor(context, R.attr.deskLayoutColor, R.color.desk_light_theme_background);
        }
        return deskLayoutColor;
    }

    /**
     * Returns an epoch value shifted by the chosen zone's offset at that instant, which accounts
     * for daylight saving. The zone is the user's zone when it is set and not listed in
     * timeZoneOffsets, and the device zone otherwise. Example: a zone at +5:30 adds 19,800,000 ms.
     * If parsing fails, the current device time is returned unshifted.
     */
    public long getDisplayTime(Context context, String createdTime) {
        if(timeZoneOffsets.isEmpty()) {
            timeZoneOffsets = getTimeDiffForMissingTZ();
        }

        String userTimeZone = ZohoDeskPrefUtil.getInstance(context).getUserTimeZone();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        TimeZone defTimeZone = TimeZone.getDefault();
        long dateLong = new Date().getTime();
        try {
            Date dateObj = df.parse(createdTime);
            if(dateObj != null) {
                TimeZone timeZone = null;
                if (!TextUtils.isEmpty(userTimeZone) && !timeZoneOffsets.containsKey(userTimeZone)
                        && TimeZone.getTimeZone(userTimeZone)!=null){
                    if (TimeZone.getTimeZone(userTimeZone) != null) {
                        timeZone = TimeZone.getTimeZone(userTimeZone);
                    }else {
                        timeZone = defTimeZone;
                    }
                }else {
                    timeZone = defTimeZone;
                }
                int offset = timeZone.getOffset(dateObj.getTime());
                dateLong = dateObj.getTime() + offset;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateLong;
    }

    /**
     * Combines getDisplayTime and calculateTimeElapsed without the last-updated wrapper, so both
     * apply the same zone rule to each side of the difference.
     */
    public String getDisplayTimeString(Context context, String createdTime) {
        long displayTime = getDisplayTime(context,createdTime);
        String timeElapsed = calculateTimeElapsed(context,displayTime,false);
        return timeElapsed;
    }

    /**
     * Follows the device's 24-hour setting: the pattern uses HH with no marker, or hh with an
     * AM/PM marker. Month names come from the default locale, not the stored language.
     */
    public String getFullDisplayDate(Context context, long createdTime) {
        final SimpleDateFormat df;
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            df = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
        } else {
            df = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault());
        }
        return df.format(new Date(createdTime));
    }

    /**
     * Opens the URI once only to check it can be read, closes that stream, then opens a new one
     * for AttachmentFileHelper.saveToFile. Returns the File built from the path under the private
     * attachments folder with the passed name. Returns null when the URI cannot be opened or the
     * resolver returns no stream.
     */
    public File getInputStream(Context context,Uri selectedUri, String passedFileName) {
        AttachmentFileHelper helper = AttachmentFileHelper.getInstance(context);
        try {
            InputStream checkStream = context.getContentResolver().openInputStream(selectedUri);
            if (checkStream!=null) {
                try {
                    checkStream.close();
                } catch (IOException ignored) {
                }
                helper.saveToFile(passedFileName, context.getContentResolver().openInputStream(selectedUri));
                File file = new File(helper.context.getFilesDir() + File.separator + "zoho_desk_asap_attachments" + File.separator + passedFileName);
                return file;
            }
        } catch (FileNotFoundException ignored) {
            return null;
        }
        return null;
    }

    public String getKbLanguage() {
        return kbLanguage;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Splits at the first '-': "pt-BR" becomes language "pt", country "BR"; "en" has no country;
     * "zh-Hant-TW" becomes country "Hant-TW". Returns null when no language is set.
     */
    public Locale getLocale(){
        if(!TextUtils.isEmpty(language)) {
            if (language.contains("-")) {
                return new Locale(language.substring(0, language.indexOf("-")), language.substring(language.indexOf("-") + 1));
            } else {
                return new Locale(language);
            }
        }
        return null;
    }
    /**
     * A null context gives an empty string. On API 17 and up, when a language is set, the string
     * is resolved through a configuration context with that locale. Otherwise the context's own
     * locale is used. values fill the resource's format arguments.
     */
    public String getLocalisedString(Context context, int id, Object... values) {
        if(context != null){
            if (Build.VERSION.SDK_INT  >=  Build.VERSION_CODES.JELLY_BEAN_MR1 && getInstance().getLocale()!= null) {
                Configuration conf = new Configuration(context.getResources().getConfiguration());
                conf.setLocale( getInstance().getLocale());
                context = context.createConfigurationContext(conf);
            }
        } else{
            return "";
        }
        return context.getResources().getString(id,values);
    }

    /**
     * Must be called before initCheck or checkInit report true.
     */
    public void init() {
        initialized = true;
    }

    public boolean isClipboardDisabled() {
        return clipboardDisabled;
    }

    /**
     * Registers the hook at most once, and only when the API singleton already exists. Otherwise
     * logoutRegistered stays false so a later call can retry.
     */
    public void registerForLogout() {
        if(!logoutRegistered && ZohoDeskAPIImpl.getInstance() != null) {
            ZohoDeskAPIImpl.getInstance().registerClearDataContract(new APIProviderContract.ClearDataContract() {
                @Override
                public void clearData(Context context) {
                    // clear search history
                    ASAPCommonDatabase.getInMemoryDatabase(context).deskSearchHistoryDAO().deleteAll();

                    // The image cache directory is deleted only if it exists as a directory. The
                    // attachments folder is passed to deleteDir without that check. Preferences
                    // are cleared last, after the file and network caches.
                    AttachmentFileHelper attachmentHelper = AttachmentFileHelper.getInstance(context);
                    File picassoDirectory = new File(attachmentHelper.context.getApplicationContext().getCacheDir(),
                            "picasso-cache");
                    if(picassoDirectory.exists() && picassoDirectory.isDirectory()) {
                        ZohoDeskAPIImpl.deleteDir(picassoDirectory);
                    }
                    File attachmentsDir = new File(attachmentHelper.context.getFilesDir(),
                                "zoho_desk_asap_attachments");
                    ZohoDeskAPIImpl.deleteDir(attachmentsDir);
                    ZohoDeskAPIImpl.checkAndClearNetworkCache();
                    ZohoDeskPrefUtil.getInstance(context).clearPreference();
                }
            });
            logoutRegistered = true;
        }
    }

    public void setClipboardDisabled(boolean clipboardDisabled) {
        this.clipboardDisabled=clipboardDisabled;
    }

    public void setEventsCallback(ZDPortalEventsCallback callback) {
        eventsCallback = callback;
    }

    public void setKbLanguage(String kbLanguage) {
        this.kbLanguage=kbLanguage;
    }

    public void setLanguage(String language) {
        this.language=language;
    }

    public void setLanguageCallback(ZDPortalLanguageCallback languageCallback) {
        this.languageCallback=languageCallback;
    }

    /**
     * Also passes the theme to chat through the API singleton, which must already exist.
     */
    public void setThemeResource(int resId) {
        this.themeResource = resId;
        ZohoDeskAPIImpl.getInstance().setThemeToChat(resId);
    }

    /**
     * Drops the last character of the domain before using it as the editor's base URL, so the
     * domain is expected to end with a separator such as '/'. Background and text colors are set
     * only for dark themes. Night mode and clipboard state are applied on every call.
     */
    public void setWebViewProps(Context context, ZDRichTextEditor zdRichTextEditor) {

        String baseURL = ZohoDeskAPIImpl.getDomainFromResponse(context);
        zdRichTextEditor.setBaseURL(baseURL.substring(0, baseURL.length() - 1));

        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.overrideWebviewStyle});
        boolean value = typedArray.getBoolean(0, false);
        typedArray.recycle();
        zdRichTextEditor.overrideWebViewStyle(value);

        if (isDarkTheme(context)) {
            zdRichTextEditor.setBgColor(getThemeColor(context, R.attr.deskLayoutColor, R.color.desk_light_theme_background));
            zdRichTextEditor.setTxtColor(getThemeColor(context, android.R.attr.textColorPrimary, R.color.desk_light_theme_textColorPrimary));
        }

        zdRichTextEditor.setClipboardDisabled(isClipboardDisabled());
        zdRichTextEditor.enableNightMode(isDarkTheme(context));
    }



    /**
     * Adapts the two-method token callback into one method: a fetched token is passed through, and
     * a failure becomes onTokenCallCompleted(null). Subclasses must handle a null token.
     */
    public static abstract class ImgOauthCallback implements ZDPortalCallback.OAuthTokenCallback {
       public abstract void onTokenCallCompleted(String token);
        @Override
        public void onTokenFetchFailed() {
            onTokenCallCompleted(null);
        };
        @Override
        public void onTokenFetched(String accessToken) {
            onTokenCallCompleted(accessToken);
        };
    }
}
