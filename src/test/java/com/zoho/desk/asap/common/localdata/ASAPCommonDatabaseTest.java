/*
 * Checks search-history storage on an in-memory ASAPCommonDatabase: terms added per module type
 * come back filtered by a LIKE pattern and a module key, newest first, with a repeated term kept
 * only once. values reduces the entities to their text so the lists can be compared.
 */
package com.zoho.desk.asap.common.localdata;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.desk.asap.common.entities.DeskSearchHistoryEntity;
import com.zoho.desk.asap.common.entities.DeskSearchHistoryEntity.SearchHistoryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ASAPCommonDatabaseTest {

    private static List<String> values(List<DeskSearchHistoryEntity> history) {
        List<String> values = new ArrayList<>();
        for (DeskSearchHistoryEntity entity : history) {
            values.add(entity.getValue());
        }
        return values;
    }

    @Test
    public void searchTermsAreSuggestedAgainPerModuleLatestFirst() {
        ASAPCommonDatabase db = ASAPCommonDatabase.getInMemoryDatabase(ApplicationProvider.getApplicationContext());
        // Clears the table so only the four additions below are counted.
        db.deskSearchHistoryDAO().deleteAll();
        db.addSearchSuggestion("printer setup", SearchHistoryType.KB);
        db.addSearchSuggestion("billing", SearchHistoryType.KB);
        db.addSearchSuggestion("printer jam", SearchHistoryType.COMMUNITY);
        // Adding "printer setup" again moves it ahead of "billing" instead of storing a second
        // row.
        db.addSearchSuggestion("printer setup", SearchHistoryType.KB);

        // "%%" matches every value, and the "kb" key keeps only KB terms, so the community term is
        // left out.
        assertEquals(List.of("printer setup", "billing"), values(db.getSearchHistory("%%", "kb")));
        assertEquals(List.of("printer setup"), values(db.getSearchHistory("%print%", "kb")));
        assertEquals(List.of("printer jam"), values(db.getSearchHistory("%print%", "community")));
    }
}
