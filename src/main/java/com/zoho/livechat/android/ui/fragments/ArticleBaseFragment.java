/*
 * Builds an empty frame with a fixed id and, on first creation only, fills it with the first FAQ
 * screen. That screen is the category list when the "articles_category_visibility" preference is
 * true or unset, and the flat article list otherwise. The child goes in through the activity's
 * fragment manager, tagged with its class name and given the FAQ title as its "title" argument.
 */
package com.zoho.livechat.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.utils.LiveChatUtil;

/**
 * The FAQ page: a frame that shows the article categories, or all articles when category
 * visibility is off; the article screens replace each other in it.
 */
public class ArticleBaseFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The id matters because the replace transaction below finds its container by
        // R.id.siq_article_base_frame.
        frame.setId(R.id.siq_article_base_frame);
        return frame;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the fragment manager restores whatever screen was in the frame, so adding
        // one again would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        // Deferred to a later main-thread turn so the frame just returned by onCreateView is in
        // the hierarchy before the activity's fragment manager looks it up by id.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Skips if the fragment lost its activity meanwhile, or if the frame already holds
                // a screen, so a repeated post cannot add a second one.
                if (getActivity() == null || getActivity().getSupportFragmentManager().findFragmentById(R.id.siq_article_base_frame) != null) {
                    return;
                }
                Fragment fragment;
                if (DeviceConfig.getPreferences().getBoolean("articles_category_visibility", true)) {
                    fragment = new ArticlesCategoryFragment();
                } else {
                    fragment = new ArticlesFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", LiveChatUtil.getFAQTitle());
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets the deferred transaction run even if the activity
                // saved its state between the post and the run, instead of throwing.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.siq_article_base_frame, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the caller.
        return false;
    }
}
