/*
 * Shows one knowledge-base article with its attachments, its related articles and the like,
 * dislike and feedback controls. newInstance puts the ids into arguments, and onCreateView binds
 * the views and click handlers. onViewCreated reads the arguments, gets the ViewModel and calls
 * loadArticle. loadArticle observes the article LiveData and sends each value to showArticle,
 * which renders the article and starts the attachment and related-article fetches. The ViewModel
 * keeps the LiveData across view recreation, so rotating the screen reuses an article that has
 * already loaded. vote and sendFeedback post changes and react to the result the server sends
 * back.
 */
package com.zoho.desk.asap.kb.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.desk.asap.common.activities.AttachmentsViewerActivity;
import com.zoho.desk.asap.common.fragments.DeskBaseFragment;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.asap.kb.R;
import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;
import com.zoho.desk.asap.kb.repositories.DeskKBRepository;
import com.zoho.desk.asap.kb.utils.DeskKBUtils;
import com.zoho.desk.asap.kb.utils.KBFragmentContract;
import com.zoho.desk.asap.kb.viewmodels.DeskKBArticleDetailsViewModel;

import java.util.List;

public class DeskKBArticleDetailsFragment extends DeskBaseFragment {

    private DeskKBArticleDetailsViewModel viewModel;
    private String articleId;
    private String permaLink;
    private String locale;
    /**
     * The article whose related list has already been requested. showArticle runs on every
     * emission, including background refreshes, and this guard stops it from starting a new fetch
     * and observer each time.
     */
    private String relatedArticleId;
    private View progressBar;
    private View contentView;
    private View feedbackLayout;
    private TextView likeView;
    private TextView dislikeView;
    private LinearLayout attachmentsView;
    private LinearLayout relatedView;

    /**
     * Passes a null permalink, so the article is looked up by id alone.
     */
    public static DeskKBArticleDetailsFragment newInstance(String articleId, String articleTitle, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        return newInstance(articleId, articleTitle, null, sourceOfTheEvent);
    }

    /**
     * articleTitle and sourceOfTheEvent are stored too, but this fragment reads back only
     * articleId and kbPermaLink.
     */
    public static DeskKBArticleDetailsFragment newInstance(String articleId, String articleTitle, String permaLink, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        bundle.putString("articleTitle", articleTitle);
        bundle.putString("kbPermaLink", permaLink);
        bundle.putSerializable("sourceOfTheEvent", sourceOfTheEvent);
        DeskKBArticleDetailsFragment fragment = new DeskKBArticleDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desk_kb_article_details, container, false);
        mErrorLayout = view.findViewById(R.id.desk_error_layout);
        progressBar = view.findViewById(R.id.desk_kb_loader);
        contentView = view.findViewById(R.id.desk_kb_article_content);
        feedbackLayout = view.findViewById(R.id.desk_kb_feedback_layout);
        likeView = view.findViewById(R.id.desk_kb_article_like);
        dislikeView = view.findViewById(R.id.desk_kb_article_dislike);
        attachmentsView = view.findViewById(R.id.desk_kb_article_attachments);
        relatedView = view.findViewById(R.id.desk_kb_related_articles);
        // Declared final so the submit listener below can read the typed text when it is clicked.
        final EditText feedbackText = view.findViewById(R.id.desk_kb_feedback_text);
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(true);
            }
        });
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(false);
            }
        });
        view.findViewById(R.id.desk_kb_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only null or zero-length text, so feedback made only
                // of spaces is still sent.
                if (!TextUtils.isEmpty(feedbackText.getText())) {
                    sendFeedback(feedbackText.getText().toString());
                }
            }
        });
        view.findViewById(R.id.desk_kb_feedback_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping logs an analytics event and hides the panel without sending anything to
                // the server.
                triggerAnEvent(ZDeskEvents.ScreenName.KB_FEEDBACK, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_FEEDBACK_SKIP, articleId, null);
                feedbackLayout.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // articleId may be null when the fragment is opened by permalink. showArticle later
        // replaces it with the fetched article's id, which votes, feedback and attachments then
        // use.
        articleId = getArguments().getString("articleId");
        permaLink = getArguments().getString("kbPermaLink");
        // This single locale is used for attachments, votes and feedback alike.
        locale = DeskKBUtils.getSupportedLocale(getContext());
        // The ViewModel is scoped to this fragment and outlives the view, so the repository is
        // created only once.
        viewModel = new ViewModelProvider(this).get(DeskKBArticleDetailsViewModel.class);
        if (viewModel.repository == null) {
            viewModel.repository = new DeskKBRepository(getContext());
        }
        loadArticle();
    }

    private void loadArticle() {
        progressBar.setVisibility(View.VISIBLE);
        // Starts a new fetch only when there is no LiveData, no value yet, or the last value held
        // no article, as after a failed load. A loaded article is reused as it is.
        if (viewModel.articleData == null || viewModel.articleData.getValue() == null || viewModel.articleData.getValue().getData() == null) {
            viewModel.articleData = viewModel.repository.fetchArticle(articleId, permaLink);
        }
        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed.
        viewModel.articleData.observe(getViewLifecycleOwner(), new Observer<DeskModelWrapper<KBArticleEntity>>() {
            @Override
            public void onChanged(DeskModelWrapper<KBArticleEntity> wrapper) {
                showArticle(wrapper);
            }
        });
    }

    private void showArticle(DeskModelWrapper<KBArticleEntity> wrapper) {
        KBArticleEntity article = wrapper.getData();
        // While a background refresh is still running, the progress bar stays visible even though
        // cached data may already be on screen.
        if (!wrapper.isBgRefreshing()) {
            progressBar.setVisibility(View.GONE);
        }
        if (getBGRefreshContract() != null) {
            getBGRefreshContract().onBGRefresh(wrapper.isBgRefreshing());
        }
        // With no article and an exception, the full error page replaces the content. With no
        // article and no exception the load is still pending, so nothing changes.
        if (article == null) {
            if (wrapper.getException() != null) {
                contentView.setVisibility(View.GONE);
                // The article-specific failure message is chosen before the exception goes to
                // handleError.
                serverMsgResource = R.string.DeskPortal_Errormsg_article_fetch_failed;
                handleError(wrapper.getException(), false);
            }
            return;
        }
        mErrorLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        articleId = article.getId();
        ((TextView) contentView.findViewById(R.id.desk_kb_article_title)).setText(article.getTitle());
        ((TextView) contentView.findViewById(R.id.desk_kb_article_answer)).setText(Html.fromHtml(article.getAnswer() == null ? "" : article.getAnswer()));
        showVotes(article);
        // Attachments are fetched once per ViewModel. The hasObservers check keeps repeat
        // emissions of the article from stacking duplicate observers.
        if (viewModel.attachmentsData == null) {
            viewModel.attachmentsData = viewModel.repository.fetchAttachments(articleId, locale);
        }
        if (!viewModel.attachmentsData.hasObservers()) {
            viewModel.attachmentsData.observe(getViewLifecycleOwner(), new Observer<List<KBArticleAttachmentEntity>>() {
                @Override
                public void onChanged(final List<KBArticleAttachmentEntity> attachments) {
                    // The row list is rebuilt from scratch on each emission, so no rows from an
                    // earlier list remain.
                    attachmentsView.removeAllViews();
                    for (int i = 0; i < attachments.size(); i++) {
                        // The index is copied into a final local so each click listener opens the
                        // attachment that was tapped.
                        final int position = i;
                        TextView attachmentView = (TextView) getLayoutInflater().inflate(R.layout.layout_article_holder, attachmentsView, false);
                        attachmentView.setText(attachments.get(i).getName() + " (" + DeskCommonUtil.readableFileSize(attachments.get(i).getSize()) + ")");
                        attachmentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer gets the article id and the locale as its two lookup
                                // keys, attachment type 1, the tapped index and the whole list
                                // serialized to JSON.
                                startActivity(new Intent(getContext(), AttachmentsViewerActivity.class).putExtra("attachId", articleId)
                                        .putExtra("attachId2", locale).putExtra("attachType", 1).putExtra("attachmentPos", position)
                                        .putExtra("attachmentsList", gson.toJson(attachments)));
                            }
                        });
                        attachmentsView.addView(attachmentView);
                    }
                    // The attachments heading is hidden when the list is empty, for example 0
                    // attachments leaves only the article body.
                    contentView.findViewById(R.id.desk_kb_attachments_title).setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
                }
            });
        }
        // Related articles are skipped whenever the shared searchAll flag is set. Otherwise they
        // are fetched once for each distinct article id.
        if (!DeskKBUtils.getInstance().searchAll && !article.getId().equals(relatedArticleId)) {
            relatedArticleId = article.getId();
            viewModel.repository.fetchRelatedArticles(article).observe(getViewLifecycleOwner(), new Observer<List<KBArticleEntity>>() {
                @Override
                public void onChanged(List<KBArticleEntity> related) {
                    showRelatedArticles(related);
                }
            });
        }
        // When an article is shown together with an exception, such as a refresh that failed over
        // cached data, the content stays visible and handleError is called with true.
        if (wrapper.getException() != null) {
            handleError(wrapper.getException(), true);
        }
    }

    /**
     * Rebuilds the related list on each emission. A tap logs an analytics event and, when the host
     * implements the list contract, asks it to open that article.
     */
    private void showRelatedArticles(List<KBArticleEntity> related) {
        relatedView.removeAllViews();
        for (final KBArticleEntity relatedArticle : related) {
            TextView relatedArticleView = (TextView) getLayoutInflater().inflate(R.layout.layout_article_holder, relatedView, false);
            relatedArticleView.setText(relatedArticle.getTitle());
            relatedArticleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, ZDeskEvents.SourceOfTheEvent.KB_RELATED_ARTICLES, ZDeskEvents.ActionName.KB_ARTICLE_CLICK, relatedArticle.getId(), relatedArticle.getTitle());
                    // The host contract is looked up on every tap. When it is null, only the
                    // analytics event fires.
                    KBFragmentContract.ListFragmentActivityContract contract = new ASAPContractUtil<KBFragmentContract.ListFragmentActivityContract>().checkAndGetContract(DeskKBArticleDetailsFragment.this);
                    if (contract != null) {
                        contract.onArticleItemClicked(relatedArticle.getTitle(), relatedArticle.getId());
                    }
                }
            });
            relatedView.addView(relatedArticleView);
        }
        contentView.findViewById(R.id.desk_kb_related_title).setVisibility(related.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * getLikeOrDislike holds 0 for no vote, 1 for liked and 2 for disliked. For example, a value
     * of 1 selects the like button and disables both buttons, so an article can be voted on only
     * once from this screen.
     */
    private void showVotes(KBArticleEntity article) {
        likeView.setText(getString(R.string.DeskPortal_Helpcenter_article_like, article.getLikeCount()));
        dislikeView.setText(getString(R.string.DeskPortal_Helpcenter_article_dislike, article.getDislikeCount()));
        likeView.setEnabled(article.getLikeOrDislike() == 0);
        dislikeView.setEnabled(article.getLikeOrDislike() == 0);
        likeView.setSelected(article.getLikeOrDislike() == 1);
        dislikeView.setSelected(article.getLikeOrDislike() == 2);
    }

    private void vote(final boolean like) {
        // Reads the article from the current LiveData value, so voting relies on an article having
        // been loaded first.
        final KBArticleEntity article = viewModel.articleData.getValue().getData();
        triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, null, like ? ZDeskEvents.ActionName.KB_ARTICLE_UP_VOTE : ZDeskEvents.ActionName.KB_ARTICLE_DOWN_VOTE, articleId, article.getTitle());
        // On error, the code resets the state to 0 and subtracts one from the matching count. It
        // therefore assumes updateLikeStatus has already applied the vote to this same article
        // object. For example, 6 likes go back to 5.
        viewModel.updateLikeStatus(locale, like, articleId).observe(getViewLifecycleOwner(), new Observer<DeskModelWrapper>() {
            @Override
            public void onChanged(DeskModelWrapper wrapper) {
                if (wrapper.getException() != null) {
                    article.setLikeOrDislike(0);
                    if (like) article.setLikeCount(article.getLikeCount() - 1); else article.setDislikeCount(article.getDislikeCount() - 1);
                    showVotes(article);
                    handleError(wrapper.getException(), true);
                } else if (!like) {
                    feedbackLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Redraws the counts at once, without waiting for the server to answer.
        showVotes(article);
    }

    /**
     * On success the panel is hidden and a toast confirms the feedback. On error the panel stays
     * open, so the text can be submitted again.
     */
    private void sendFeedback(String feedback) {
        triggerAnEvent(ZDeskEvents.ScreenName.KB_FEEDBACK, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_FEEDBACK_SUBMIT, articleId, null);
        viewModel.repository.sendFeedback(articleId, locale, feedback).observe(getViewLifecycleOwner(), new Observer<DeskModelWrapper>() {
            @Override
            public void onChanged(DeskModelWrapper wrapper) {
                if (wrapper.getException() != null) {
                    handleError(wrapper.getException(), true);
                } else {
                    feedbackLayout.setVisibility(View.GONE);
                    Toast.makeText(getContext(), R.string.DeskPortal_Helpcenter_feedback_sent, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * After a failed load the last value holds no article, so loadArticle starts a new request.
     */
    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        loadArticle();
    }
}
