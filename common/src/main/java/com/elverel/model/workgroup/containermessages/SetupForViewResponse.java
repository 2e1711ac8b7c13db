/*
 * Jackson-mapped result of setting up a view: session and workbook identity, per-feature
 * permission flags, current user details, display options and dashboard size bounds. Unknown JSON
 * properties are skipped on read, and the two ensure-response fields live in memory only, never
 * written or read as JSON.
 */
package com.elverel.model.workgroup.containermessages;

import com.elverel.model.workgroup.service.ViewOptions;
import com.elverel.nativeapi.dll.LayoutSizeConstraint;
import com.elverel.nativeapi.dll.VizLayoutOptions;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

// Client side contract of the result of SetupForView
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
public class SetupForViewResponse {
    /**
     * Minimum and maximum height and width of a dashboard layout, all zero until set.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DashboardSize {
        public int maxHeight = 0;
        public int maxWidth = 0;
        public int minHeight = 0;
        public int minWidth = 0;

        /**
         * This no-argument constructor lets Jackson instantiate the class when reading
         * dashboardSizes or compositeSize.
         */
        public DashboardSize() {
        }

        /**
         * Copies the bounds from a native layout constraint; a null constraint throws
         * NullPointerException.
         */
        public DashboardSize(LayoutSizeConstraint constraint) {
            minHeight = constraint.getMinHeight();
            maxHeight = constraint.getMaxHeight();
            minWidth = constraint.getMinWidth();
            maxWidth = constraint.getMaxWidth();
        }

        /**
         * Same copy from layout options through their capitalized getters; both sources fill
         * identical fields, so either yields an interchangeable result.
         */
        public DashboardSize(VizLayoutOptions layoutOpts) {
            minHeight = layoutOpts.GetMinHeight();
            maxHeight = layoutOpts.GetMaxHeight();
            minWidth = layoutOpts.GetMinWidth();
            maxWidth = layoutOpts.GetMaxWidth();
        }
    }

    public int sizeAddedHeight;
    public boolean displayStaticImage;
    public String sessionId;
    public int workbookId;
    public int viewId;
    public String workbookName;
    public String workbookRepositoryUrl;
    public String workbookOwnerFriendlyName = "";
    public Date publishDate;
    public String viewName;
    public String requestPrefix;
    public int projectId;

    public boolean allowSelect;
    public boolean allowFilter;
    public boolean allowViewUnderlying;
    public boolean allowSheetLink;
    public boolean allowHighlight;

    public boolean allowCustomViewSave;
    public boolean allowCustomViewShare;
    public boolean allowCustomViewDefault;
    public boolean allowAuthoring;

    public boolean allowSave;
    public boolean allowSaveAs;
    public boolean allowSummary;
    public boolean allowSubscriptions;
    public boolean allowTooltips;
    public boolean statefulUrl;
    /**
     * Explicitly false, matching the boolean default; workbookOwnerFriendlyName is the only string
     * given a non-null default.
     */
    public boolean embedded = false;

    public List<String> serverPathUrls;
    public boolean showtabs;
    public boolean showTabsWorkbook;
    public List<String> visibleSheets;
    public String parentId;
    public boolean showRefresh;
    public boolean guestBrand;

    public boolean isAdminView;
    public boolean isAuthoring;
    public boolean isMetricsView;
    public boolean isGuest;
    public boolean isBootstrapFromAutoSavedWorkbook;
    public boolean isRestrictedTrustedTicket;

    public int currentUserId;
    public String currentUserEmail;
    public String currentUserFriendlyName;
    public String currentUserAuthUserId;
    public String currentUserSiteLuid;
    public String currentUserDomainName;
    public String currentUserName;
    /**
     * Boxed so that a missing custom view stays null instead of becoming 0.
     */
    public Integer currentCustomViewId;

    public String authToken;
    public ViewOptions viewOptions;

    public String primaryContentUrl;
    public String shareDescription;

    public boolean showToolbar;
    public boolean emergencyPerfMode;
    public boolean needsMaps;

    /**
     * Excluded from JSON in both directions, so after a round trip this field and
     * ensureResponseMap come back null; VizqlSessionData.SessionInfo stores an ensure-response map
     * beside this object.
     */
    @JsonIgnore
    public EnsureResponse ensureResponse;

    @JsonIgnore
    public Map<String, EnsureResponse> ensureResponseMap;

    public Map<String, DashboardSize> dashboardSizes;
    public DashboardSize compositeSize;
}
