/*
 * Serves knowledge-base categories, articles, attachments, votes and feedback to the UI as
 * MutableLiveData that first carries what the local DeskKBDatabase holds and is later refreshed
 * from ZDPortalKBAPI callbacks. Most fetch methods read local rows synchronously with setValue,
 * which LiveData only allows on the main thread, then start an API call whose callback writes the
 * response into the database, re-reads it and publishes with postValue. Failures are published as
 * exceptions alongside whatever local data exists. The categoryId and rootCategoryId fields are
 * shared state that callers set to scope fetchArticles.
 */
package com.zoho.desk.asap.kb.repositories;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalKBAPI;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPAttachmentsList;
import com.zoho.desk.asap.api.response.KBArticle;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.response.KBCategoriesList;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.kb.ZDPortalKB;
import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase;
import com.zoho.desk.asap.kb.localdata.KBArticleDao;
import com.zoho.desk.asap.kb.utils.DeskKBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeskKBRepository {

    /**
     * The application context is kept rather than the caller's context, so the repository does not
     * hold on to a shorter-lived component.
     */
    public Context context;
    public DeskKBDatabase database;
    /**
     * Section id used only by fetchArticles: it becomes the server search's categoryId when the
     * search scope is SECTION.
     */
    public String categoryId;
    /**
     * Root category id used by fetchArticles for every non-GLOABAL scope, both in the local search
     * and, outside SECTION scope, in the server search.
     */
    public String rootCategoryId;
    private Gson gson = new Gson();

    public DeskKBRepository(Context context) {
        this.context = context.getApplicationContext();
        database = DeskKBDatabase.getInstance(context);
    }

    /**
     * A new mutable map is built on each call because several callers add further keys to it, such
     * as categoryId, searchStr, from and limit.
     */
    private HashMap<String, String> localeParams(String locale) {
        HashMap<String, String> params = new HashMap<>();
        params.put("locale", locale);
        return params;
    }

    /**
     * Copies each API article into an entity by a Gson round trip, serializing to JSON and parsing
     * as KBArticleEntity, so fields with matching JSON names carry over. Each entity is stamped
     * with the locale because local lookups filter on it. A null list yields an empty list.
     */
    private ArrayList<KBArticleEntity> toArticleEntities(List<KBArticle> articles, String locale) {
        ArrayList<KBArticleEntity> entities = new ArrayList<>();
        if (articles != null) {
            for (KBArticle article : articles) {
                KBArticleEntity entity = gson.fromJson(gson.toJson(article), KBArticleEntity.class);
                entity.setLocale(locale);
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Re-reads the database rather than using the response, so observers see the stored state
     * after any write; on failure the same cached map is published with the error under the
     * "exception" key.
     */
    private void postCategoriesAndArticles(MutableLiveData<HashMap> liveData, String catId, String locale, ZDPortalException exception) {
        HashMap data = database.getCategoriesAndArticles(catId, locale);
        if (exception != null) {
            data.put("exception", exception);
        }
        liveData.postValue(data);
    }

    public MutableLiveData<HashMap> fetchCategoriesAndArticles(final String catId, String rootCatId) {
        final MutableLiveData<HashMap> liveData = new MutableLiveData<>();
        final String locale = DeskKBUtils.getSupportedLocale(context);
        // An empty map means nothing is cached, so nothing is published until a callback runs;
        // otherwise the cached map goes out at once, flagged isBgRefreshing.
        HashMap cached = database.getCategoriesAndArticles(catId, locale);
        if (!cached.isEmpty()) {
            cached.put("isBgRefreshing", true);
            liveData.setValue(cached);
        }
        // An empty or null catId means the root level: only root categories are downloaded and no
        // article list is requested.
        if (TextUtils.isEmpty(catId)) {
            ZDPortalKBAPI.geRootKBCategories(new ZDPortalCallback.KBCategoriesCallback() {
                @Override
                public void onKBCategoriesDownloaded(KBCategoriesList kbCategoryList) {
                    // The old root-level rows must be read before the delete below, since
                    // deleteRemovedCategories needs them to compare against the fetched set. Every
                    // old row is then deleted and the flattened tree, built from parent null at
                    // depth 0, is inserted in their place.
                    List<KBCategoryEntitiy> old = database.getCategoryDao().getCategoriesByOptionalParent(null, locale);
                    ArrayList<KBCategoryEntitiy> fetched = database.flattenCategories(null, kbCategoryList.getData(), new ArrayList<KBCategoryEntitiy>(), 0);
                    database.deleteRemovedCategories(old, fetched);
                    database.getCategoryDao().deleteCategories(new ArrayList<>(old));
                    database.getCategoryDao().insertCategories(fetched);
                    postCategoriesAndArticles(liveData, null, locale, null);
                }

                @Override
                public void onException(ZDPortalException exception) {
                    postCategoriesAndArticles(liveData, null, locale, exception);
                }
            }, localeParams(locale));
            return liveData;
        }
        // Defined first because it is only triggered from the tree callback below, so articles are
        // requested only after the category tree is stored.
        final ZDPortalCallback.ArticlesCallback articlesCallback = new ZDPortalCallback.ArticlesCallback() {
            @Override
            public void onArticlesDownloaded(KBArticlesList kbArticlesList) {
                database.getArticleDao().replaceArticles(catId, toArticleEntities(kbArticlesList.getData(), locale));
                postCategoriesAndArticles(liveData, catId, locale, null);
            }

            @Override
            public void onException(ZDPortalException exception) {
                postCategoriesAndArticles(liveData, catId, locale, exception);
            }
        };
        // Downloads the tree for rootCatId, while the articles are later requested for catId; the
        // two ids can differ, for example a section inside a root category.
        ZDPortalKBAPI.getKBCategoriesTree(new ZDPortalCallback.KBCategoryCallback() {
            @Override
            public void onKBCategoryDownloaded(KBCategory kbCategory) {
                ArrayList<KBCategoryEntitiy> tree = database.flattenCategories(kbCategory.getId(), Collections.singletonList(kbCategory), new ArrayList<KBCategoryEntitiy>(), 0);
                // Stored rows for this category id are cleared before the flattened tree is
                // inserted, so the refreshed tree replaces the old one.
                database.getCategoryDao().deleteCategoriesByLocale(kbCategory.getId());
                database.getCategoryDao().insertCategories(tree);
                HashMap<String, String> params = localeParams(locale);
                params.put("categoryId", catId);
                ZDPortalKBAPI.getArticlesList(articlesCallback, params);
            }

            @Override
            public void onException(ZDPortalException exception) {
                // A failed tree download means the article request is never made; the local data
                // is published with the error.
                postCategoriesAndArticles(liveData, catId, locale, exception);
            }
        }, rootCatId, localeParams(locale));
        return liveData;
    }

    /**
     * The local search result is published immediately; with loadFromLive false that is the only
     * emission. Otherwise the server is searched with paging, where start becomes "from" and limit
     * stays "limit".
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> fetchArticles(final String query, boolean loadFromLive, int start, int limit) {
        final MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        final DeskModelWrapper<HashMap> wrapper = new DeskModelWrapper<>();
        final String locale = DeskKBUtils.getSupportedLocale(context);
        final ZDPortalKB.SearchScope scope = DeskKBUtils.getInstance().getSearchScope(context);
        // GLOABAL scope searches everything, so no category restriction is passed locally; every
        // other scope restricts to rootCategoryId.
        final String selectedId = scope == ZDPortalKB.SearchScope.GLOABAL ? null : rootCategoryId;
        wrapper.setData(database.searchKnowledgeBase(query, true, null, loadFromLive, locale, scope, selectedId));
        liveData.setValue(wrapper);
        if (!loadFromLive) {
            return liveData;
        }
        HashMap<String, String> params = localeParams(locale);
        params.put("searchStr", query);
        params.put("from", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        // SECTION scope narrows the server search to categoryId, while the local search still uses
        // selectedId. For example, with scope SECTION, categoryId "s1" and rootCategoryId "r1",
        // the server gets categoryId=s1 and the local search gets r1. In GLOABAL scope selectedId
        // is null, so no categoryId is sent.
        String scopeId = scope == ZDPortalKB.SearchScope.SECTION ? categoryId : selectedId;
        if (!TextUtils.isEmpty(scopeId)) {
            params.put("categoryId", scopeId);
        }
        ZDPortalKBAPI.searchArticles(new ZDPortalCallback.ArticlesCallback() {
            @Override
            public void onArticlesDownloaded(KBArticlesList kbArticlesList) {
                // Server hits are handed to the local search, which builds the result map from
                // them, with loadFromLive false.
                HashMap results = database.searchKnowledgeBase(query, true, toArticleEntities(kbArticlesList.getData(), locale), false, locale, scope, selectedId);
                // No solution, category or subcategory key means nothing matched; a no-data
                // exception is attached, but the map is still published.
                if (!results.containsKey("solutionList") && !results.containsKey("categoryList") && !results.containsKey("subcategoryList")) {
                    wrapper.setException(new ZDPortalException(ZDPortalException.ERROR_CODE_NO_DATA, ZDPortalException.MSG_NO_DATA));
                }
                wrapper.setData(results);
                liveData.postValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                // On failure the result falls back to a local-only search. The same wrapper
                // instance that was published first is changed and published again.
                wrapper.setData(database.searchKnowledgeBase(query, true, null, false, locale, scope, selectedId));
                wrapper.setException(exception);
                liveData.postValue(wrapper);
            }
        }, ZohoDeskPrefUtil.getInstance(context).isUserSignedIn(), params);
        return liveData;
    }

    public MutableLiveData<DeskModelWrapper<KBArticleEntity>> fetchArticle(String articleId, String permalink) {
        final MutableLiveData<DeskModelWrapper<KBArticleEntity>> liveData = new MutableLiveData<>();
        final DeskModelWrapper<KBArticleEntity> wrapper = new DeskModelWrapper<>();
        final String locale = DeskKBUtils.getSupportedLocale(context);
        final KBArticleDao articleDao = database.getArticleDao();
        // Without an article id, the permalink is passed to getArticleById and no locale is
        // applied; with an id, the row must match both id and locale.
        KBArticleEntity cached = TextUtils.isEmpty(articleId) ? articleDao.getArticleById(permalink) : articleDao.getArticleByIdAndLocale(articleId, locale);
        if (cached != null) {
            wrapper.setData(cached);
            wrapper.setBgRefreshing(true);
            liveData.setValue(wrapper);
        }
        ZDPortalCallback.ArticleDetailsCallback callback = new ZDPortalCallback.ArticleDetailsCallback() {
            @Override
            public void onArticleDetailsDownloaded(KBArticle kbArticle) {
                KBArticleEntity entity = toArticleEntities(Collections.singletonList(kbArticle), locale).get(0);
                // The server copy does not carry the user's local like or dislike, so the stored
                // value is copied over before insert to keep it.
                KBArticleEntity old = articleDao.getArticleByIdAndLocale(entity.getId(), locale);
                if (old != null) {
                    entity.setLikeOrDislike(old.getLikeOrDislike());
                }
                articleDao.insertArticle(entity);
                // Re-read after insert so observers get the row exactly as stored.
                wrapper.setData(articleDao.getArticleByIdAndLocale(entity.getId(), locale));
                wrapper.setBgRefreshing(false);
                liveData.postValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setBgRefreshing(false);
                wrapper.setException(exception);
                liveData.postValue(wrapper);
            }
        };
        HashMap<String, String> params = localeParams(locale);
        // The permalink endpoint is used only when no article id is given, mirroring the cache
        // lookup above.
        if (TextUtils.isEmpty(articleId)) {
            params.put("permalink", permalink);
            ZDPortalKBAPI.getArticleDetailsWithPermalink(callback, params);
        } else {
            ZDPortalKBAPI.getArticleDetails(callback, articleId, locale, params);
        }
        return liveData;
    }

    public MutableLiveData<List<KBArticleAttachmentEntity>> fetchAttachments(final String articleId, final String locale) {
        final MutableLiveData<List<KBArticleAttachmentEntity>> liveData = new MutableLiveData<>();
        // Cached attachments are published immediately; the list may be empty.
        liveData.setValue(database.getAttachmentDao().queryAttachments(articleId, locale));
        ZDPortalKBAPI.getArticleAttachments(new ZDPortalCallback.ArticleAttachmentsCallback() {
            @Override
            public void onArticleAttachmentssDownloaded(ASAPAttachmentsList attachmentsList) {
                ArrayList<KBArticleAttachmentEntity> attachments = new ArrayList<>();
                for (ASAPAttachment attachment : attachmentsList.getData()) {
                    KBArticleAttachmentEntity entity = gson.fromJson(gson.toJson(attachment), KBArticleAttachmentEntity.class);
                    // Each entity is tagged with the article id and locale so queryAttachments can
                    // find it again.
                    entity.setArticleId(articleId);
                    entity.setLocale(locale);
                    attachments.add(entity);
                }
                // Replaces all stored attachments of the article with the downloaded set, then
                // re-queries, so removed attachments disappear.
                database.getAttachmentDao().replaceAttachments(articleId, attachments);
                liveData.postValue(database.getAttachmentDao().queryAttachments(articleId, locale));
            }

            @Override
            public void onException(ZDPortalException exception) {
            }
        }, articleId, locale, localeParams(locale));
        return liveData;
    }

    /**
     * Nothing is published until the call returns. Online results are published without being
     * stored, and on failure the local keyword match below is used instead.
     */
    public MutableLiveData<List<KBArticleEntity>> fetchRelatedArticles(final KBArticleEntity article) {
        final MutableLiveData<List<KBArticleEntity>> liveData = new MutableLiveData<>();
        ZDPortalKBAPI.getRelatedArticles(article.getId(), article.getLocale(), new ZDPortalCallback.ArticlesCallback() {
            @Override
            public void onArticlesDownloaded(KBArticlesList kbArticlesList) {
                liveData.postValue(toArticleEntities(kbArticlesList.getData(), article.getLocale()));
            }

            @Override
            public void onException(ZDPortalException exception) {
                liveData.postValue(getRelatedArticles(article));
            }
        }, localeParams(article.getLocale()));
        return liveData;
    }

    /**
     * Finds local articles sharing title words. The title is split on non-word characters, and
     * only words longer than three characters count, at most the first five, each wrapped in %.
     * For example, "How to reset your password" gives reset, your and password, so the
     * three-filter query runs.
     */
    public List<KBArticleEntity> getRelatedArticles(KBArticleEntity article) {
        ArrayList<String> words = new ArrayList<>();
        for (String word : article.getTitle().split("\\W+")) {
            if (word.length() > 3 && words.size() < 5) {
                words.add("%" + word + "%");
            }
        }
        KBArticleDao dao = database.getArticleDao();
        String id = article.getId();
        String locale = article.getLocale();
        // The DAO has one overload per word count, so the count picks the query; with no
        // qualifying word the result is an empty list and no query runs.
        switch (words.size()) {
            case 0:
                return new ArrayList<>();
            case 1:
                return dao.getArticlesByFilters(id, words.get(0), locale);
            case 2:
                return dao.getArticlesByFilters(id, words.get(0), words.get(1), locale);
            case 3:
                return dao.getArticlesByFilters(id, words.get(0), words.get(1), words.get(2), locale);
            case 4:
                return dao.getArticlesByFilters(id, words.get(0), words.get(1), words.get(2), words.get(3), locale);
            default:
                return dao.getArticlesByFilters(id, words.get(0), words.get(1), words.get(2), words.get(3), words.get(4), locale);
        }
    }

    /**
     * The local vote is written only after the server accepts it; the wrapper's data is the
     * boolean that was sent.
     */
    public MutableLiveData<DeskModelWrapper> updateArticleLikeStatus(final String languageCode, final boolean like, final String articleId) {
        final MutableLiveData<DeskModelWrapper> liveData = new MutableLiveData<>();
        final DeskModelWrapper wrapper = new DeskModelWrapper<>();
        ZDPortalCallback.ArticleUpdateVoteCallback callback = new ZDPortalCallback.ArticleUpdateVoteCallback() {
            @Override
            public void onArticleUpdated() {
                database.updateVote(articleId, like, languageCode);
                wrapper.setData(like);
                liveData.postValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                liveData.postValue(wrapper);
            }
        };
        // languageCode serves as both the call's locale argument and its locale parameter.
        if (like) {
            ZDPortalKBAPI.likeArticle(callback, articleId, languageCode, localeParams(languageCode));
        } else {
            ZDPortalKBAPI.dislikeArticle(callback, articleId, languageCode, localeParams(languageCode));
        }
        return liveData;
    }

    /**
     * Nothing is stored locally; on success the wrapper's data is true, and on failure it carries
     * the exception.
     */
    public MutableLiveData<DeskModelWrapper> sendFeedback(String articleId, String locale, String feedback) {
        final MutableLiveData<DeskModelWrapper> liveData = new MutableLiveData<>();
        final DeskModelWrapper wrapper = new DeskModelWrapper<>();
        // The feedback text goes in a separate content map, sent apart from the locale parameters.
        HashMap<String, String> content = new HashMap<>();
        content.put("feedback", feedback);
        ZDPortalKBAPI.articleFeedback(new ZDPortalCallback.ArticleFeedbackCallback() {
            @Override
            public void onFeedbackPosted() {
                wrapper.setData(true);
                liveData.postValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                liveData.postValue(wrapper);
            }
        }, articleId, locale, localeParams(locale), content);
        return liveData;
    }
}
