package com.elverel.domain.user;

import java.util.ArrayList;
import java.util.List;

/**
 * What deleting the users listed in a CSV file did: the lines processed and skipped, the users
 * deleted, and the names that were unknown, still own content or failed.
 */
public class DeleteUsersFromCsvResult {

    public int processedLineCount;

    public int skippedLineCount;

    public int deletedUsers;

    /**
     * These lists hold user names, while deletedUsers is only a count.
     */
    public final List<String> unknownUsers = new ArrayList<String>();

    public final List<String> contentOwningUsers = new ArrayList<String>();

    public final List<String> errorUsers = new ArrayList<String>();
}
