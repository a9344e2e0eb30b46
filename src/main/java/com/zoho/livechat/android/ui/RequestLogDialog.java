/*
 * Shows a list of request-log strings in a scrolling list inside an AlertDialog with a positive
 * and a negative button. The constructor builds the dialog and registers itself as its show
 * listener. init must run before showDialog, because init creates the layout that showDialog
 * installs as the dialog's view. Once the dialog is shown, onShow restyles both buttons, and the
 * inner adapter reads the shared logs field for its row count and text.
 */
package com.zoho.livechat.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.utils.CustomTypefaceSpan;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;

public class RequestLogDialog implements DialogInterface.OnShowListener {

    private Context context;
    private AlertDialog alertDialog;
    private RelativeLayout parentLayout;
    /**
     * Starts as an empty list, so the adapter reports zero rows until init supplies the real list.
     */
    private ArrayList<String> logs = new ArrayList<>();
    private RecyclerView logRecyclerView;

    /**
     * Constructs an instance of RequestLogDialog
     *
     * @param context Context
     * @param listener DialogInterface.OnClickListener for handling buttons clicked events
     */
    public RequestLogDialog(Context context, DialogInterface.OnClickListener listener){
        this.context = context;
        // Both buttons share the one listener, which tells them apart by the button id that
        // DialogInterface passes to onClick.
        alertDialog = new AlertDialog.Builder(context)
                .setPositiveButton(ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_requestlog_positive_button), listener)
                .setNegativeButton(ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_requestlog_negative_button), listener)
                .create();
        alertDialog.setOnShowListener(this);
    }

    /**
     * Stores the caller's list reference rather than a copy. Nothing here tells the adapter about
     * changes made to that list later.
     */
    public void init(ArrayList<String> logs){
        this.logs = logs;
        Typeface font = DeviceConfig.getRegularFont();
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(font);
        SpannableString title = new SpannableString(context.getString(R.string.livechat_requestlog_title));
        // The span covers the whole title, from 0 to its length, so the title text is drawn in the
        // regular font.
        title.setSpan(typefaceSpan,0,title.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setTitle(title);

        parentLayout = new RelativeLayout(context);

        logRecyclerView =  new RecyclerView(context);
        // Fixed size lets RecyclerView skip re-measuring itself when items change, since its
        // bounds come from its parent and not from its content.
        logRecyclerView.setHasFixedSize(true);

        logRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        logRecyclerView.setAdapter(new LogViewAdapter());
        parentLayout.addView(logRecyclerView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        logRecyclerView.setLayoutParams(params);
        // The padding converts 24dp on the sides, 16dp on top and 24dp on the bottom to pixels for
        // the current screen.
        logRecyclerView.setPadding(DeviceConfig.dpToPx(24),DeviceConfig.dpToPx(16),DeviceConfig.dpToPx(24),DeviceConfig.dpToPx(24));

        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(parentParams);

    }

    /**
     * Called to show the RequestLog.
     */
    public void showDialog(){
        alertDialog.setView(parentLayout);
        alertDialog.show();
        // The window size is set after show() because the dialog's window layout is applied when
        // it is shown. Width is the device width minus 60dp. Height is two thirds of the device
        // height, so a 1920px height gives (int)(1920/1.5) = 1280.
        alertDialog.getWindow().setLayout(DeviceConfig.getDeviceWidth()-DeviceConfig.dpToPx(60),(int)((float)DeviceConfig.getDeviceHeight()/1.5));
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton returns the buttons only once the dialog has been created and shown, so the
        // accent colour and font are applied here rather than in the constructor.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchAccentColor(context));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceUtil.fetchAccentColor(context));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(DeviceConfig.getRegularFont());
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(DeviceConfig.getRegularFont());
    }

    private class LogViewAdapter extends RecyclerView.Adapter<LogViewAdapter.LogViewHolder> {

        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Each row is a bare TextView, so the holder can cast itemView straight back to
            // TextView.
            TextView logTextView = new TextView(context);
            logTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            logTextView.setTextColor(Color.parseColor("#99000000"));
            logTextView.setTypeface(DeviceConfig.getRegularFont());
            return new LogViewHolder(logTextView);
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder logViewHolder, int i) {
            // This colour, taken from the theme's secondary text colour, replaces the fixed colour
            // set when the view was created.
            logViewHolder.textView.setTextColor(ResourceUtil.getColorAttribute(context,android.R.attr.textColorSecondary));
            logViewHolder.textView.setText(logs.get(i));
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }

        class LogViewHolder extends RecyclerView.ViewHolder{

            TextView textView;
            public LogViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = (TextView)itemView;
                textView.setTypeface(DeviceConfig.getRegularFont());
            }


        }
    }
}
