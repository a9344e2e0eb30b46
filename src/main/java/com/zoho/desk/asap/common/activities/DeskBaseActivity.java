/*
 * Base activity for the portal screens. It applies the theme and locale before creation, and
 * restarts itself on resume when the configured language has changed. It detects the soft keyboard
 * showing and hiding by watching the height of one attached view. It reports portal errors as
 * toasts or in an error layout, animates a toolbar refresh indicator, sends permission results to
 * overridable hooks, and strips cut, copy and share from selection menus when the clipboard is
 * disabled. Subclasses supply the views and resource fields and override the empty hooks.
 */
package com.zoho.desk.asap.common.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskFragmentContract;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.common.asap.base.R;

import java.util.Locale;

public class DeskBaseActivity  extends AppCompatActivity implements DeskFragmentContract {

    protected TextView mDeskTitle;
    /**
     * Set in onCreate, so methods that use it, such as onActionModeStarted, expect onCreate to
     * have run first.
     */
    DeskCommonUtil commonUtil;
    protected View mErrorLayout;
    protected View toolbarProgressbar;
    /**
     * Ensures the layout listener is added only once per instance; a later call with a different
     * view is ignored and the first view stays watched.
     */
    private boolean keyboardListenerAttached = false;
    protected boolean isKeyboardShown = false;
    /**
     * Starts at 0, so the first measured height can never count as a shrink and only records a
     * baseline.
     */
    private int previousViewHeight = 0;
    /**
     * A value of -1 makes isFragmentInVisible return false without a fragment lookup.
     */
    protected int fragmentContainerId;
    /**
     * Language captured in onCreate; onResume compares the current language against it to decide
     * whether to recreate the screen.
     */
    private String savedLanguage;
    /**
     * When true, a grant for request code 1 goes to the camera hook instead of the storage hook.
     */
    private boolean cameraPermissionPending = false;
    /**
     * -1 means no screen-specific text, so the general no-data message is used.
     */
    protected int emptyMsgResource = -1;
    /**
     * -1 means no screen-specific text, so the general server-error message is used.
     */
    public int serverErrorMsgRes = -1;

    protected static final int PERMISSIONS_REQUEST_CAMERA = 2;
    protected Gson gson = new Gson();

    private ViewGroup keyboardAttachedView;

    /**
     * Call once the view that resizes with the keyboard exists; changes in that view's height
     * drive onShowKeyboard and onHideKeyboard.
     */
    protected void attachKeyboardListeners(ViewGroup keyboardAttachedView){
        if (keyboardListenerAttached) {
            return;
        }
        this.keyboardAttachedView = keyboardAttachedView;
        keyboardAttachedView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenerAttached = true;
    }

    /**
     * Despite its name, heightDiff holds the view's current height. For example, if the previous
     * height was 1800, the new height is 1100 and the root height is 1920, the keyboard counts as
     * shown and onShowKeyboard receives 820. A later growth back above 1100 marks it hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int heightDiff = DeskBaseActivity.this.keyboardAttachedView.getHeight();
            // Skips layouts before the view is measured, so previousViewHeight is never reset to
            // 0.
            if (heightDiff <= 0) return;
            int rootViewheight = DeskBaseActivity.this.keyboardAttachedView.getRootView().getHeight();
            if(!isKeyboardShown) {
                if(heightDiff < previousViewHeight){
                    isKeyboardShown = true;
                    onShowKeyboard(rootViewheight - heightDiff);
                }
            } else {
                if(heightDiff > previousViewHeight){
                    isKeyboardShown = false;
                    // The hide callback runs 200 ms later, after the layout has settled.
                    // isKeyboardShown is cleared at once, so a new shrink can be detected in the
                    // meantime.
                    DeskBaseActivity.this.keyboardAttachedView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onHideKeyboard();
                        }
                    },200);
                }
            }
            previousViewHeight = heightDiff;
        }
    };

    /**
     * Hook for subclasses; height is the root view height minus the attached view height.
     */
    protected void onShowKeyboard(int height){
    }

    protected void onHideKeyboard(){
    }

    public String getLocalisedString(int resId, Object... formatArgs){
        return DeskCommonUtil.getInstance().getLocalisedString(this, resId, formatArgs);
    }

    /**
     * Theme and locale are applied before super.onCreate, so the activity starts with them already
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        commonUtil = DeskCommonUtil.getInstance();
        commonUtil.checkAndSetTheme(this);
        if(DeskCommonUtil.getInstance().getLocale()!=null) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            // setLocale exists from API 17; older versions assign the public locale field
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(DeskCommonUtil.getInstance().getLocale());
            } else {
                configuration.locale = DeskCommonUtil.getInstance().getLocale();
            }
            resources.updateConfiguration(configuration, getApplicationContext().getResources().getDisplayMetrics());
            // Also changes the JVM default locale, so locale-dependent formatting elsewhere
            // follows the portal locale.
            Locale.setDefault(DeskCommonUtil.getInstance().getLocale());
        }
        super.onCreate(savedInstanceState);
        savedLanguage = DeskCommonUtil.getInstance().getLanguage();
    }

    /**
     * Only passes through to super; theme and locale setup happen in the single-argument overload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Uses the focused view's window token; if nothing has focus, nothing is hidden.
     */
    protected void checkAndHideKeyboard(){
        if(this.getCurrentFocus() != null){
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Code 101 shows the no-internet toast. Code 106 shows serverErrorMsgRes, or the general
     * server message when it is -1. Any other code returns without a toast.
     */
    public void handleError(ZDPortalException exception) {
        int errorMsgRes;
        if(101 == exception.getErrorCode()){
            errorMsgRes = R.string.DeskPortal_Error_message_noInternet;
        }else if(106 == exception.getErrorCode()){
            errorMsgRes = serverErrorMsgRes;
            if(errorMsgRes == -1){
                errorMsgRes = R.string.DeskPortal_Errormsg_server_error_general;
            }
        }else{
            return;
        }
        Toast.makeText(this, errorMsgRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * With isToast set, the call is routed to the toast variant. Otherwise the error layout is
     * filled in, and nothing happens if no layout is set. Code 101 gets the no-network image and
     * the only visible retry button, 104 gets the no-data image and text, and every other code,
     * 106 included, gets the generic error image.
     */
    public void handleError(ZDPortalException exception, boolean isToast) {
        if(isToast) {
            handleError(exception);
            return;
        }
        if(mErrorLayout != null) {
            final ImageView errorImage = ((ImageView) mErrorLayout.findViewById(R.id.desk_community_error_img));
            TextView errorMsg = ((TextView) mErrorLayout.findViewById(R.id.desk_community_error_msg));
            errorImage.setVisibility(View.VISIBLE);
            errorMsg.setVisibility(View.VISIBLE);
            // Retry is hidden first so that only the no-network branch reveals it; its click calls
            // the retry hook.
            mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.GONE);
            mErrorLayout.findViewById(R.id.desk_community_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retry();
                }
            });
            if (101 == exception.getErrorCode()) {
                errorImage.setImageResource(R.drawable.ic_desk_no_network_connection);
                errorMsg.setText(R.string.DeskPortal_Error_message_noInternet);
                mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
            } else if (104 == exception.getErrorCode()) {
                errorImage.setImageResource(R.drawable.ic_desk_no_data);
                int errorMsgRes = emptyMsgResource;
                if (emptyMsgResource == -1) {
                    errorMsgRes = R.string.DeskPortal_Nodatamsg_general;
                }
                errorMsg.setText(errorMsgRes);
            } else {
                errorImage.setImageResource(R.drawable.ic_desk_error);
                int errorMsgRes = serverErrorMsgRes;
                if (serverErrorMsgRes == -1) {
                    errorMsgRes = R.string.DeskPortal_Errormsg_server_error_general;
                }
                errorMsg.setText(errorMsgRes);
            }
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook invoked by the error layout's retry button.
     */
    protected void retry() {

    }

    /**
     * Does nothing until a subclass assigns mDeskTitle.
     */
    protected void setTitleToToolbar(String title) {
        if (mDeskTitle != null) {
            mDeskTitle.setText(title);
            mDeskTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Cancel just closes it, while OK
     * finishes the activity and logs a CLICK event with the given screen, source and action.
     */
    protected void showDialogOnBackPress(final ZDeskEvents.ScreenName screenName, final ZDeskEvents.SourceOfTheEvent sourceOfTheEvent,
                                         final ZDeskEvents.ActionName actionName){
        AlertDialog.Builder builder = DeskCommonUtil.getAlertDialog(this);
        builder.setMessage(R.string.DeskPortal_Label_back_press_alert_msg);
        builder.setCancelable(false)
                .setNegativeButton(getLocalisedString(R.string.DeskPortal_Options_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {

                    }
                }).setPositiveButton(getLocalisedString(R.string.DeskPortal_Options_ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                finish();
                triggerAnEvent(screenName, ZDeskEvents.Event.CLICK, sourceOfTheEvent,
                        actionName, null, null);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Forwards to the shared util, which decides whether the event is actually dispatched.
     */
    protected void triggerAnEvent(ZDeskEvents.ScreenName screenName, ZDeskEvents.Event event,
                                  ZDeskEvents.SourceOfTheEvent sourceOfTheEvent, ZDeskEvents.ActionName actionName,
                                  String keyValPair, String moreDetails){
        DeskCommonUtil.getInstance().checkAndTriggerEvent(screenName, event,
                sourceOfTheEvent, actionName, keyValPair, moreDetails);
    }

    /**
     * A null current language skips the check. Otherwise the same intent is relaunched, and the
     * new instance records the language again in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(DeskCommonUtil.getInstance().getLanguage()!=null && !DeskCommonUtil.getInstance().getLanguage().equals(savedLanguage)){
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * The action bar title is hidden because the screen title is shown through mDeskTitle instead.
     */
    protected void configureToolbar(Toolbar toolbar){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * True only when the given fragment is the one currently attached to the container.
     */
    @Override
    public boolean isFragmentInVisible(Fragment fragment) {
        if(fragmentContainerId != -1){
            Fragment containerFragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
            return fragment.equals(containerFragment);
        }
        return false;
    }

    /**
     * Only the first result is checked, since each request asks for a single permission. A denied
     * or cancelled request calls no hook.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(cameraPermissionPending){
                        onCameraPermissionSuccess();
                    }else {
                        onStoragePermissionSuccess();
                    }
                }
                break;
            }
            case PERMISSIONS_REQUEST_CAMERA:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCameraPermissionSuccess();
                }
                break;
            }
        }
    }

    protected void onStoragePermissionSuccess(){

    }

    protected void onCameraPermissionSuccess(){

    }

    /**
     * Calls the hook directly, with no permission check.
     */
    public void openCamera(MenuItem menuItem){
        onCameraPermissionSuccess();
    }

    /**
     * Calls the storage hook directly, with no permission check.
     */
    public void openFileChooser(MenuItem menuItem){
        onStoragePermissionSuccess();
    }

    /**
     * Runs for every action mode, but items are removed only when the clipboard is disabled.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        if(commonUtil.isClipboardDisabled()){
            // Checks whether COPY or CUT present
            Menu menu = mode.getMenu();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The shareText id exists from API 23, hence the version check.
                menu.removeItem(android.R.id.shareText);
            }
            // The index advances only when nothing is removed, because a removal shifts the next
            // item into slot i.
            for (int i=0; i<menu.size();) {
                String title = (String)menu.getItem(i).getTitle();
                if(title.equals(getString(android.R.string.cut)) || title.equals(getString(android.R.string.copy))){
                    menu.removeItem(menu.getItem(i).getItemId());
                }else {
                    i++;
                }
            }
        }
    }

    /**
     * Runs when a refresh starts, or when it stops while the indicator is still visible; stopping
     * an already hidden indicator does nothing. Starting fades and scales it from 0 to 1 over 300
     * ms, then spins it once every 1100 ms without end. Stopping shrinks it to 0, then sets it
     * GONE and clears the spin.
     */
    @Override
    public void onBGRefresh(final boolean isRefreshing) {
        if(toolbarProgressbar != null && (isRefreshing || toolbarProgressbar.getVisibility() != View.GONE)){
            toolbarProgressbar.setAlpha(isRefreshing ? 0f : 1f);
            toolbarProgressbar.setVisibility(View.VISIBLE);
            toolbarProgressbar.animate().alpha(isRefreshing ? 1 : 0).scaleX(isRefreshing ? 1 : 0).scaleY(isRefreshing ? 1 : 0).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (isRefreshing) {
                        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setDuration(1100);
                        rotate.setInterpolator(new LinearInterpolator());
                        rotate.setRepeatCount(Animation.INFINITE);
                        toolbarProgressbar.startAnimation(rotate);
                    } else {
                        toolbarProgressbar.setVisibility(View.GONE);
                        toolbarProgressbar.clearAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * If the permission is missing, an explanation dialog is shown whose OK button requests it
     * with code 2, and a grant reaches onCameraPermissionSuccess through
     * onRequestPermissionsResult. If the permission is already granted, nothing is called here.
     */
    public void requestForCamera(){

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            AlertDialog.Builder builder = DeskCommonUtil.getAlertDialog(this);
            builder.setMessage(getString(R.string.DeskPortal_Label_camera_permission_msg_android));
            builder.setPositiveButton(getString(R.string.DeskPortal_Options_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ActivityCompat.requestPermissions(DeskBaseActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSIONS_REQUEST_CAMERA);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
