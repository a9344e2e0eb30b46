/*
 * Reads, writes and clears the name/value rows of the profile table.
 */
package com.zoho.desk.asap.api.localdata;

import java.util.List;

public interface ProfileDao {
    String getPropValue(String propName);

    void insertAll(List<ProfileEntity> profileEntities);

    void deleteAll();
}
