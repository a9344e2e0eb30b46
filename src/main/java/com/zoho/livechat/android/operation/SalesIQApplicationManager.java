/*
 * Receives every activity's lifecycle events once registerProcessLifecycleObserver runs. It tracks
 * the activity on screen and the latest one outside the SDK's package, and adds or removes a
 * full-screen overlay holding a chat button. canShowBubble decides from the cached visibility, the
 * SDK's enabled state and a per-activity hidden table. LDChatConfig records which overlay belongs
 * to which activity, so each is added only once and removed on destroy.
 */
package com.zoho.livechat.android.operation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zoho.commons.OnInitCompleteListener;
import com.zoho.livechat.android.MbedableComponent;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.util.Hashtable;
import com.zoho.livechat.android.constants.SystemUtil;

/**
 * Follows the app's activities for the SDK: the one on screen (current), the last one of the app
 * itself (app activity), and the floating chat button on them.
 */
public class SalesIQApplicationManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Under MbedableComponent.CHAT it may hold a Hashtable that maps activity canonical names to
     * Boolean; canShowBubble reads it.
     */
    private final Hashtable<MbedableComponent, Object> mbedablehiddenlist = new Hashtable<>();
    private Activity currentActivity;
    /**
     * Unlike currentActivity, the lifecycle callbacks never set this to one of the SDK's own
     * activities.
     */
    private Activity appActivity;
    private OnInitCompleteListener onInitCompleteListener;

    public SalesIQApplicationManager(Application application) {
        this.application = application;
    }

    public void registerProcessLifecycleObserver() {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Handler getHandler() {
        return handler;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getAppActivity() {
        return appActivity;
    }

    public void setAppActivity(Activity activity) {
        appActivity = activity;
    }

    public OnInitCompleteListener getOnInitCompleteListener() {
        return onInitCompleteListener;
    }

    public void setOnInitCompleteListener(OnInitCompleteListener listener) {
        onInitCompleteListener = listener;
    }

    public Hashtable<MbedableComponent, Object> getMbedablehiddenlist() {
        return mbedablehiddenlist;
    }

    /**
     * Shows no button on SDK screens, when the floating button is turned off, or when the SDK is
     * disabled.
     */
    public boolean canShowBubble(Activity activity) {
        if (activity == null || !SalesIQCache.getFloatingChatButtonVisibility() || !LiveChatUtil.isEnabled()
                || activity.getClass().getName().startsWith("com.zoho.livechat.android")) {
            return false;
        }
        Object hidden = mbedablehiddenlist.get(MbedableComponent.CHAT);
        // For example, {"com.app.Main": FALSE} hides the button on that activity. TRUE, a missing
        // entry or a value that is not a table shows it.
        return !(hidden instanceof Hashtable) || !Boolean.FALSE.equals(((Hashtable) hidden).get(activity.getClass().getCanonicalName()));
    }

    public void showChatBubble(final Activity activity) {
        // An overlay already recorded for this activity means one is on screen, so a second resume
        // adds no duplicate.
        if (LDChatConfig.getView(activity) != null) {
            return;
        }
        ImageView bubble = new ImageView(activity);
        bubble.setImageResource(android.R.drawable.sym_action_chat);
        bubble.setOnClickListener(v -> LiveChatUtil.openChat(activity));
        // 56 dp in pixels, such as 168 at density 3.
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        // The container fills the window's decor view and pins the button to the bottom end
        // corner.
        FrameLayout container = new FrameLayout(activity);
        container.addView(bubble, params);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Recording the container is what lets removeChatView and the duplicate check find it
        // again.
        LDChatConfig.addView(activity, container);
    }

    public void removeChatView(Activity activity) {
        ViewGroup view = LDChatConfig.getView(activity);
        // Detaches the view only if it is attached, but drops the record either way.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LDChatConfig.removeView(activity);
    }

    /** Ends a pending screenshot request, so no screenshot window is kept over the app. */
    public void removeAllScreenshotWindows() {
        SystemUtil.istakescreenshot = false;
    }

    /**
     * Removes and re-adds the button on the current screen, so a change in visibility or in the
     * hidden table takes effect without a new resume.
     */
    public void refreshChatBubble() {
        if (currentActivity != null) {
            removeChatView(currentActivity);
            if (canShowBubble(currentActivity)) {
                showChatBubble(currentActivity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // The SDK's own screens update only currentActivity, so appActivity keeps the app's last
        // screen.
        if (!activity.getClass().getName().startsWith("com.zoho.livechat.android")) {
            appActivity = activity;
        }
        if (canShowBubble(activity)) {
            showChatBubble(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeChatView(activity);
        // The references are cleared so the manager does not hold a destroyed activity.
        if (activity == currentActivity) {
            currentActivity = null;
        }
        if (activity == appActivity) {
            appActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set as soon as the activity is created, so currentActivity is valid before the first
        // resume.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
