/*
 * Base fragment that gives list screens shared search handling and error display.
 * configureSearchMenu wires a search menu item to two listeners. The expand/collapse listener
 * remembers whether the error layout was showing a no-network or empty state and restores it when
 * search closes. The query listener searches at once when a query is submitted, and debounces
 * typed text by 500 ms before calling search with false. handleError either shows a toast or fills
 * the shared error layout according to the exception's error code. Subclasses supply the search,
 * suggestion, clear and retry behaviour by overriding the hook methods.
 */
package com.zoho.desk.asap.common.fragments;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskFragmentContract;
import com.zoho.desk.asap.common.utils.DrawableTintBuilder;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.common.asap.base.R;

public abstract class DeskBaseFragment extends Fragment {
    /**
     * Must contain the ids desk_community_error_img, desk_community_error_msg and
     * desk_community_retry. The search listeners use it without a null check, so it must be set
     * before the search menu is used.
     */
    public View mErrorLayout;
    /**
     * A value of -1 means the default message string is used.
     */
    public int emptyMsgResource = -1;
    public int serverMsgResource = -1;
    protected SearchView searchView;
    protected boolean isNoNetWork;
    protected boolean isEmptyPageShowing;
    protected MenuItem searchMenu;
    protected DeskFragmentContract bgRefreshContract;
    protected String searchString = "";
    protected boolean isSearchExpanded = false;
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * fragment. It holds the pending debounced search.
     */
    private Handler handler = new Handler();
    protected Gson gson = new Gson();
    protected boolean isSearchSubmitted;
    /**
     * When true, the next query-text change is swallowed once and then the flag is reset. This
     * lets a query be set from history without scheduling a search.
     */
    protected boolean isSearchHistoryClicked;

    private MenuItem.OnActionExpandListener searchExpandListener = new MenuItem.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            isSearchExpanded = true;
            // handleError shows the retry button only for the no-network code, so its visibility
            // tells a no-network page apart from an empty or error page.
            if(mErrorLayout.getVisibility() == View.VISIBLE){
                if(mErrorLayout.findViewById(R.id.desk_community_retry).getVisibility() == View.VISIBLE){
                    isNoNetWork = true;
                    return true;
                }else {
                    isEmptyPageShowing = true;
                }
            }
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            isSearchExpanded = false;
            // The no-network page is rebuilt in full, because search results may have changed the
            // error layout's image and text while search was open.
            if (isNoNetWork) {
                ImageView errorImage = (ImageView) mErrorLayout.findViewById(R.id.desk_community_error_img);
                TextView errorMsg = (TextView) mErrorLayout.findViewById(R.id.desk_community_error_msg);
                errorImage.setImageResource(R.drawable.ic_desk_no_network_connection);
                errorMsg.setText(R.string.DeskPortal_Error_message_noInternet);
                mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.VISIBLE);
            } else if (isEmptyPageShowing) {
                mErrorLayout.setVisibility(View.VISIBLE);
            }
            clearSearchAndHideList();
            return true;
        }
    };

    private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {

            isSearchSubmitted = true;
            addSearchSuggestion(s);
            search(s,true);

            // Returning false lets the SearchView also perform its default submit action.
            return false;
        }

        @Override
        public boolean onQueryTextChange(final String s) {
            if(isSearchHistoryClicked){
                isSearchHistoryClicked = false;
                return false;
            }
            isSearchSubmitted = false;
            // An emptied query hides the error layout unless it was showing an empty page or
            // no-network state before search opened.
            if(TextUtils.isEmpty(s)){
                if(!isEmptyPageShowing && !isNoNetWork) {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (s.length() > 0) {
                        search(s,false);
                    } else {
                        clearSearchAndHideList();
                    }
                }
            };
            // Dropping every pending callback means only the last change in a 500 ms pause is
            // searched. Example: typing "abc" quickly runs search("abc", false) once, 500 ms after
            // the "c".
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnable, 500);
            // An empty query clears the list right away, and again when the delayed runnable runs.
            if(s.length() <= 0){
                clearSearchAndHideList();
            }
            return false;
        }
    };
    protected void clearSearchAndHideList(){}
    protected void addSearchSuggestion(String s) {

    }
    protected void search(String searchString,boolean isSubmitted){

    }
    protected abstract void retry();

    /**
     * The text colour comes from the theme's inverse primary text colour, with a bundled colour as
     * fallback. Below API 21 the search icon is tinted by hand.
     */
    protected void configureSearchMenu(MenuItem menuItem) {
        this.searchMenu = menuItem;
        int textColor = DeskCommonUtil.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse);
        searchMenu.setOnActionExpandListener(searchExpandListener);
        if (Build.VERSION.SDK_INT < 21) {
            DrawableTintBuilder tintBuilder = DrawableTintBuilder.with(getContext());
            tintBuilder.color = textColor;
            tintBuilder.drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_search);
            Drawable drawable = tintBuilder.build().getDrawable();
            searchMenu.setIcon(drawable);
        }

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
        // These are AppCompat's internal SearchView child ids; the lookups are null-checked before
        // styling.
        EditText searchEdt = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if(searchEdt != null){
            searchEdt.setHintTextColor(DeskCommonUtil.getThemeColor(getContext(),android.R.attr.textColorSecondaryInverse,R.color.desk_light_theme_textColorSecondary_inverse));
        }
        ImageView clearBtn = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (clearBtn != null) {
            clearBtn.setColorFilter(DeskCommonUtil.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse));
        }
        searchView.setQueryHint(getString(R.string.DeskPortal_Options_search));
        ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text)).setTextColor(textColor);
        searchView.setOnQueryTextListener(searchQueryListener);
    }

    protected void triggerAnEvent(ZDeskEvents.ScreenName screenName, ZDeskEvents.Event event, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent, ZDeskEvents.ActionName actionName, String screenValue, String actionValue) {
        DeskCommonUtil.getInstance().checkAndTriggerEvent(screenName, event, sourceOfTheEvent, actionName, screenValue, actionValue);
    }

    /**
     * Looks the contract up on first use and caches it. A null result is looked up again on the
     * next call.
     */
    public DeskFragmentContract getBGRefreshContract() {
        if (bgRefreshContract == null) {
            ASAPContractUtil<DeskFragmentContract> contractUtil = new ASAPContractUtil<>();
            bgRefreshContract = contractUtil.checkAndGetContract(this);
        }
        return bgRefreshContract;
    }

    /**
     * Uses the activity when attached, and otherwise falls back to getContext.
     */
    protected String getLocalisedString(int stringResId, Object... formatValues) {
        return DeskCommonUtil.getInstance().getLocalisedString((getActivity() != null ? getActivity() : getContext()), stringResId, formatValues);
    }

    /**
     * With isToast, only codes 101 and 106 show a toast; other codes show nothing. Without isToast
     * and with no error layout, nothing is shown. Otherwise the layout is filled. Example: code
     * 104 shows the no-data image with emptyMsgResource, or the general no-data text when that is
     * -1.
     */
    public void handleError(ZDPortalException exception,final boolean isToast) {
        if (isToast || mErrorLayout == null) {
            if (isToast) {
                // 101: no network connection, 106: server error
                if (101 == exception.getErrorCode()) {
                    Toast.makeText(getContext(), R.string.DeskPortal_Error_message_noInternet, Toast.LENGTH_SHORT).show();
                } else if (106 == exception.getErrorCode()) {
                    Toast.makeText(getContext(), (serverMsgResource == -1 ? R.string.DeskPortal_Errormsg_server_error_general : serverMsgResource), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            ImageView errorImage = (ImageView) mErrorLayout.findViewById(R.id.desk_community_error_img);
            TextView errorMsg = (TextView) mErrorLayout.findViewById(R.id.desk_community_error_msg);
            errorImage.setVisibility(View.VISIBLE);
            errorMsg.setVisibility(View.VISIBLE);
            // Retry starts hidden and is shown again only for code 101.
            mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.GONE);
            mErrorLayout.findViewById(R.id.desk_community_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
            // 101: no network connection, 104: no data
            if (101 == exception.getErrorCode()) {
                errorImage.setImageResource(R.drawable.ic_desk_no_network_connection);
                errorMsg.setText(R.string.DeskPortal_Error_message_noInternet);
                mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
            } else if (104 == exception.getErrorCode()) {
                errorImage.setImageResource(R.drawable.ic_desk_no_data);
                errorMsg.setText((emptyMsgResource == -1 ? R.string.DeskPortal_Nodatamsg_general : emptyMsgResource));
            } else {
                errorImage.setImageResource(R.drawable.ic_desk_error);
                errorMsg.setText((serverMsgResource == -1 ? R.string.DeskPortal_Errormsg_server_error_general : serverMsgResource));
            }
            mErrorLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Hides the floating button when dy is positive, that is, when the list scrolls toward later
     * items. It shows the button again when scrolling goes idle, but only if showing is allowed.
     * As an inner class it keeps a reference to the fragment.
     */
    public class DeskRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        private FloatingActionButton floatingButton;
        private boolean showAllowed;

        public DeskRecyclerViewScrollListener(FloatingActionButton floatingButton, boolean canShow) {
            this.floatingButton = floatingButton;
            this.showAllowed = canShow;
        }

        /**
         * Affects only re-showing on idle; hiding on scroll still happens.
         */
        public void canShow(boolean canShow) {
            showAllowed = canShow;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && showAllowed) {
                floatingButton.show();
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                floatingButton.hide();
            }
        }
    }

}
