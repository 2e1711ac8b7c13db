package com.elverel.domain.site;

import com.google.common.collect.Maps;
import com.elverel.domain.content.IProgressUpdateCallback;

import java.util.Map;

/**
 * Helper class to track the progress of delete a site.
 */
class DeleteSiteProgress {

    private final Map<Integer, Integer> m_projectSizeMap;
    private final Map<Integer, Boolean> m_projectIsDeletedMap = Maps.newHashMap();
    private final IProgressUpdateCallback m_callback;

    private int m_totalSize;
    private int m_deletedUsers;


    public DeleteSiteProgress(int userCount, Map<Integer, Integer> projectSizeMap, IProgressUpdateCallback
                                callback)
    {
        m_projectSizeMap = projectSizeMap;
        m_deletedUsers = 0;
        m_totalSize = userCount;
        // Every project starts as not deleted so that the map lookup in getPercentage never
        // returns null for a known project id.
        for (int projectId : m_projectSizeMap.keySet()) {
            m_projectIsDeletedMap.put(projectId, false);
            // Total work is the user count plus the sum of all project sizes, in the same units
            // that progress is later counted in.
            m_totalSize += m_projectSizeMap.get(projectId);
        }
        m_callback = callback;
    }

    /**
     * Percent of total work done: deleted users, plus every project already marked deleted, plus
     * the given fraction of the current project. Example: 10 users deleted, total 200, current
     * project size 40 at 50%, gives (10 + 20) / 200 = 15.
     */
    private int getPercentage(Integer currentProjectId, int currentProjectProgress) {
        int deletedSize = m_deletedUsers;
        if (currentProjectId != null) {
            // The current project must not already be marked deleted, or its size would be counted
            // twice; the caller passes null once a project reaches 100.
            deletedSize = (int) (deletedSize + m_projectSizeMap.get(currentProjectId) * (currentProjectProgress / 100.00));
        }

        for (int projectId : m_projectSizeMap.keySet()) {
            if (m_projectIsDeletedMap.get(projectId)) {
                deletedSize += m_projectSizeMap.get(projectId);
            }
        }

        // Floors to a whole percent; a zero total size (no users and no projects) divides zero by
        // zero here and gives no usable percentage.
        return (int) Math.floor(((double) deletedSize / (double) m_totalSize) * 100);
    }

    public void setProjectProgress(int projectId, int progress) {
        // when a project progress is 100, the project is marked as deleted and its
        // whole size is counted towards the site total.
        if (progress == 100) {
            // A project id not passed to the constructor is added here but never counted, because
            // the percentage loop walks only the size map's keys.
            m_projectIsDeletedMap.put(projectId, true);

            // no current project is passed to avoid
            // double counting when adding up to find the actual percentage
            m_callback.onProgressUpdate(getPercentage(null, 0));
        } else {
            m_callback.onProgressUpdate(getPercentage(projectId, progress));
        }
    }

    /**
     * Adds to the running count of deleted users and reports at once; there is no cap, so
     * overcounting can push the result past 100.
     */
    public void incrementDeletedUsers(int deleted) {
        m_deletedUsers += deleted;
        m_callback.onProgressUpdate(getPercentage(null, 0));
    }
}
