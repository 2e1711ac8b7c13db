package com.elverel.model.workgroup.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The kinds of background job. Each has a job type string (":" followed by the constant name, as
 * stored in background_jobs.job_type in YAML form), a display name and a default priority; the
 * declaration order is the type priority used to cluster jobs of one type together.
 */
public enum BackgroundJobType {
    /**
     * Declaration order is the type priority, so inserting or moving a constant changes which type
     * runs first among jobs of equal priority.
     */
    MarkStartup,
    RefreshExtracts,
    IncrementExtracts,
    ReapExtracts,
    ListExtractsForTDFSReaping,
    ListExtractsForTDFSPropagation,
    SendSubscriptions,
    SendSingleSubscription,
    GenerateStaticImage,
    GenerateSnapshot,
    GenerateThumbnails,
    GenerateSharedViewStaticImage,
    GenerateSheetImageForView,
    CleanSheetImageCache,
    ReencryptKeychains,
    UpdateVerticaKeychains,
    ReapRepository,
    ReapHistoricalEvents,
    ReapSharedViews,
    ReapAutoSaves,
    ReapDataengineConfiguration,
    DeleteOldBackgroundJobs,
    PurgeExpiredWgSessions,
    DeleteExpiredTickets,
    DeleteExpiredRefreshTokens,
    CleanupJobs,
    EnqueueActiveDirectoryGroupsSync,
    SyncActiveDirectoryGroup,
    SyncSearchIndex,
    SolrIndexWorker,
    DeleteFailedPendingSearchItems,
    SanitizeDataServerWorkbooks,
    CheckLicenseForGuest,
    LowDiskSpaceMonitoring;

    private static final Map<String, BackgroundJobType> s_byJobType = new HashMap<String, BackgroundJobType>();

    static {
        for (BackgroundJobType type : values()) {
            // Keys carry the leading colon, so fromString finds a type only by its full job type
            // string, never by the bare name.
            s_byJobType.put(type.getJobType(), type);
        }
    }

    /**
     * @return the job type string, e.g. ":RefreshExtracts"
     */
    public String getJobType() {
        return ":" + name();
    }

    /**
     * @return the display name, the constant name split into words, e.g. "Refresh Extracts"
     */
    public String getJobName() {
        // Splits at lower-to-upper changes and before the last capital of a run, e.g.
        // "ListExtractsForTDFSReaping" becomes "List Extracts For TDFS Reaping".
        return name().replaceAll("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
    }

    public Integer getDefaultPriority() {
        // Every type has the same default priority, so the order among types comes only from
        // getJobTypePriority.
        return JobConstants.BG_DEFAULT_PRIORITY;
    }

    /**
     * @return the rank of this type among jobs of equal priority queued together; lower runs first
     */
    public int getJobTypePriority() {
        return ordinal();
    }

    /**
     * @param jobType a job type string as returned by getJobType
     * @return the matching type, or null for a string that names no type
     */
    public static BackgroundJobType fromString(String jobType) {
        return s_byJobType.get(jobType);
    }

    /**
     * @return the job type string in the YAML form kept in the job_type column
     */
    public static String getYaml(String jobType) {
        return YamlHelper.dumpToYamlBlock(jobType);
    }
}
