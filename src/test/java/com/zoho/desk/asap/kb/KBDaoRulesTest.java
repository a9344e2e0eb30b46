/*
 * Tests the knowledge-base database queries directly, with no screen, on a small fixed tree. Each
 * test starts from cleared data and the same seed: roots r1 and r2, a section under each, an
 * English article in r1, a French article with the same title, and a third article in section s1.
 * r2 is inserted before r1 but has the higher position, so an r1-first result comes from position,
 * not insertion order. Results come back as HashMaps keyed "categoryList", "subcategoryList" and
 * "solutionList", where a missing key reads as null.
 */
package com.zoho.desk.asap.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.desk.asap.kb.entities.KBArticleEntity;
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase;
import com.zoho.desk.asap.kb.repositories.DeskKBRepository;
import com.zoho.desk.asap.kb.utils.DeskKBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KBDaoRulesTest {

    /**
     * Shared database instance from getInstance; its contents are reset in setUp.
     */
    private DeskKBDatabase db;

    /**
     * Every name starts with "Topic ", so a search for "Topic" matches every seeded category.
     */
    private static KBCategoryEntitiy category(String id, String parent, String root, int position) {
        KBCategoryEntitiy category = new KBCategoryEntitiy();
        category.setId(id);
        category.setName("Topic " + id);
        category.setParentCategoryId(parent);
        category.setRootCategId(root);
        category.setPosition(position);
        category.setLocale("en");
        return category;
    }

    private static KBArticleEntity article(String id, String categoryId, String title, String locale) {
        KBArticleEntity article = new KBArticleEntity();
        article.setId(id);
        article.setCategoryId(categoryId);
        article.setTitle(title);
        article.setLocale(locale);
        return article;
    }

    /**
     * Anything that is not a category is cast to an article; a null list would fail here, which is
     * why empty results are checked with assertNull instead.
     */
    private static List<String> ids(Object list) {
        List<String> ids = new ArrayList<>();
        for (Object item : (List) list) {
            ids.add(item instanceof KBCategoryEntitiy ? ((KBCategoryEntitiy) item).getId() : ((KBArticleEntity) item).getId());
        }
        return ids;
    }

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        db = DeskKBDatabase.getInstance(context);
        DeskKBUtils.clearKbData(context);
        // r2 goes in first with position 1 and r1 second with position 0.
        db.getCategoryDao().insertCategories(new ArrayList<>(Arrays.asList(category("r2", null, null, 1), category("r1", null, null, 0),
                category("s1", "r1", "r1", 0), category("s2", "r2", "r2", 0))));
        // a2 shares a1's title but is French, so English queries must leave it out.
        db.getArticleDao().insertArticles(new ArrayList<>(Arrays.asList(article("a1", "r1", "Reset your password", "en"),
                article("a2", "r1", "Reset your password", "fr"), article("a3", "s1", "Password rules", "en"))));
    }

    @Test
    public void listHoldsOrderedRootsThenACategorysSectionsAndArticlesAndRefreshDropsRemovedRoots() {
        // A null category id asks for the roots.
        HashMap roots = db.getCategoriesAndArticles(null, "en");
        assertEquals(Arrays.asList("r1", "r2"), ids(roots.get("categoryList")));
        // The root level carries categories only, no articles.
        assertNull(roots.get("solutionList"));
        HashMap r1 = db.getCategoriesAndArticles("r1", "en");
        assertEquals(Arrays.asList("s1"), ids(r1.get("categoryList")));
        // r1 lists its section and only its English article: a1, not a2.
        assertEquals(Arrays.asList("a1"), ids(r1.get("solutionList")));
        assertEquals("r1", db.getRootCategoryId("s1"));
        // After r1 is deleted and inserted again, asking for r1 returns no category list, so s1 is
        // no longer listed under it.
        db.getCategoryDao().deleteCategories(new ArrayList<>(Arrays.asList(category("r1", null, null, 0))));
        db.getCategoryDao().insertCategories(new ArrayList<>(Arrays.asList(category("r1", null, null, 0))));
        assertNull(db.getCategoriesAndArticles("r1", "en").get("categoryList"));
        // replaceArticles swaps s1's articles, so a3 is gone and a4 takes its place.
        db.getArticleDao().replaceArticles("s1", new ArrayList<>(Arrays.asList(article("a4", "s1", "Two factor", "en"))));
        assertEquals(Arrays.asList("a4"), ids(db.getCategoriesAndArticles("s1", "en").get("solutionList")));
    }

    @Test
    public void searchScopeNarrowsCategoriesAndSections() {
        // Global scope returns both roots under categoryList and both sections under
        // subcategoryList.
        HashMap global = db.searchKnowledgeBase("Topic", true, null, false, "en", ZDPortalKB.SearchScope.GLOABAL, null);
        assertEquals(Arrays.asList("r1", "r2"), ids(global.get("categoryList")));
        assertEquals(Arrays.asList("s1", "s2"), ids(global.get("subcategoryList")));
        // CATEGORY scope with r1 drops the root list and keeps only r1's section s1.
        HashMap inCategory = db.searchKnowledgeBase("Topic", true, null, false, "en", ZDPortalKB.SearchScope.CATEGORY, "r1");
        assertNull(inCategory.get("categoryList"));
        assertEquals(Arrays.asList("s1"), ids(inCategory.get("subcategoryList")));
        // SECTION scope leaves subcategoryList out of the map entirely, not just empty.
        assertFalse(db.searchKnowledgeBase("Topic", true, null, false, "en", ZDPortalKB.SearchScope.SECTION, "r1").containsKey("subcategoryList"));
    }

    @Test
    public void voteCountsOnceAndRelatedArticlesShareTitleWordsButNotTheArticle() {
        // One dislike for a1 in English gives dislikeCount 1, likeCount 0 and likeOrDislike 2.
        db.updateVote("a1", false, "en");
        KBArticleEntity a1 = db.getArticleDao().getArticleByIdAndLocale("a1", "en");
        assertEquals(1, a1.getDislikeCount());
        assertEquals(0, a1.getLikeCount());
        assertEquals(2, a1.getLikeOrDislike());
        // Only a3, "Password rules", comes back: a1 itself is left out, and so is a2, the French
        // article with the same title.
        List<KBArticleEntity> related = new DeskKBRepository(ApplicationProvider.getApplicationContext()).getRelatedArticles(a1);
        assertEquals(Arrays.asList("a3"), ids(related));
    }
}
