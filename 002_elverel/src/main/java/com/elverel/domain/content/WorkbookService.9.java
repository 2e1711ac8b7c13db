package com.elverel.domain.content;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.exceptions.errorcodes.WorkbookErrorCode;
import com.elverel.domain.content.publishing.WorkbookFileStoringHandler;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.ICustomizedViewDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.ExtractService;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.publishing.IWorkbookPublishingService;
import com.elverel.model.workgroup.service.publishing.PublishWorkbookParams;
import com.elverel.model.workgroup.util.Keychain;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

import org.apache.commons.logging.Log;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Component;

/**
 * Service for workbook related functionality.
 */
@Component("VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<com.elverel.model.workgroup.Workbook>
        implements IWorkbookService {
    private static final Log LOGGER;

    /**
     * Each ajc$tjp field holds an AspectJ static join point for one method-execution join point.
     * ajc$preClinit assigns them all, so they are null until that has run.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;

    /**
     * Looks up a customized view that the user is allowed to read.
     */
    static final ICustomizedView getCustomizedView_aroundBody74(
            WorkbookService ws, IAuthenticatedUser authenticatedUser, int customizedViewId) {


        // Find the CustomizedView for this Id
        final com.elverel.model.workgroup.CustomizedView customizedViewEntity = ws.m_customizedViewDao.findBySiteIdAndId(
                authenticatedUser.getSiteId(), customizedViewId);

        if (customizedViewEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.CUSTOMIZED_VIEW_NOT_FOUND,
                    "Custom view with id " + customizedViewId + " could not be found.");
        }

        // Check if the user has permission to see this View (based on access to the
        // underlying View)
        if (!ws.m_permissionService.userHasCapabilityForResource(IResource.Type.VIEW,
                customizedViewEntity.getView().getId(),
                authenticatedUser.getUser(), ICapability.Cap.read)) {
            // This uses the same error code and message as the not-found case above. A caller
            // without read access therefore cannot tell a hidden custom view from one that does
            // not exist.
            throw new UserCannotSeeException(CommonErrorCode.CUSTOMIZED_VIEW_NOT_FOUND,
                    "Custom view with id " + customizedViewId + " could not be found.");
        }

        // The entity is wrapped in the domain CustomizedView before it is returned.
        return new CustomizedView(customizedViewEntity);
    }

    /**
     * Finds CustomizedViews with a given name, belonging to a given creator Id, for a given
     * workbook Id. Other creators' views are only found when shared.
     */
    static final List<ICustomizedView> getCustomizedViewsForWorkbookByCreatorAndName_aroundBody76(
            WorkbookService ws, IAuthenticatedUser authenticatedUser, int creatorId,
            int workbookId, String name) {
        // Only views that getViewsForWorkbook returns are searched. Results follow that set's
        // sorted order, and the list is empty when no view matches.
        final SortedSet<IView> views = ws.getViewsForWorkbook(authenticatedUser, workbookId);
        List<ICustomizedView> customizedViews = new ArrayList<ICustomizedView>();

        // When the requested creator is the caller, matches include the caller's unshared views.
        // For any other creator, only that creator's shared views are returned.
        final boolean userFound = creatorId == authenticatedUser.getUserId();
        if (userFound) {
            for (IView view : views) {
                // One DAO lookup per view of the workbook, so the cost grows with the view count.
                final com.elverel.model.workgroup.CustomizedView customizedViewEntity = ws.m_customizedViewDao
                        .findByViewIdCreatorIdAndName(view.getId(), authenticatedUser.getUserId(),
                                name);

                if (customizedViewEntity != null) {
                    LOGGER.debug("Customized view " + customizedViewEntity.getName() + " found "
                            + "for view " + view.getName() + " for requesting/creator userId "
                            + authenticatedUser.getUserId());
                    customizedViews.add(new CustomizedView(customizedViewEntity));
                }
            }
        } else {
            for (IView view : views) {
                final com.elverel.model.workgroup.CustomizedView customizedViewEntity = ws.m_customizedViewDao
                        .findByViewIdCreatorIdSharedAndName(view.getId(), creatorId, name);

                if (customizedViewEntity != null) {
                    LOGGER.debug(
                            "Shared Customized view " + customizedViewEntity.getName() + " found "
                                    + "for view " + view.getName() + " for creatorId " + creatorId);
                    customizedViews.add(new CustomizedView(customizedViewEntity));
                }
            }
        }

        return customizedViews;
    }

    /**
     * Reverts a workbook to a previous version by republishing that version.
     */
    static final void revertWorkbook_aroundBody78(WorkbookService ws, IAuthenticatedUser user,
            int workbookId, int version, IRevertResourceParams revertResourceParams,
            List credentials, Boolean saveCredentials) {
        try {
            // check if version history is enabled
            if (!ws.isVersioningFeatureFlagEnabled() || !user.getSite().isVersionHistoryEnabled()) {
                throw new ForbiddenOperationException(
                        WorkbookErrorCode.WORKBOOK_VERSION_HISTORY_NOT_ENABLED,
                        "Cannot revert workbook, version history is not currently enabled.");
            }

            LOGGER.info(String.format("User %d reverting workbook %d to version %d.",
                    user.getUserId(), workbookId, version));

            // find workbook
            com.elverel.model.workgroup.Workbook workbook = ws.m_workbookDao.findBySiteIdAndId(
                    user.getSiteId(), workbookId);

            if (workbook == null) {
                // A missing workbook is reported here as an invalid parameter. Removing version
                // content reports the same case as NotFoundException.
                throw new InvalidParameterException(
                        CommonErrorCode.WORKBOOK_NOT_FOUND,
                        "Workbook Id " + workbookId + " not found on site Id " + user.getSiteId());
            }

            // check that the user may manage versions of this workbook
            ws.verifyUserCanManageVersions(user, workbook);

            // get specified version of workbook
            File revisionFile = ws.m_workbookFileStoringHandler.restoreResourceRevisionFile(user,
                    workbook, version, false);

            // build publish workbook params object
            final PublishWorkbookParams params = new PublishWorkbookParams(workbook);
            params.host = revertResourceParams.getHost();
            params.xmlbase = revertResourceParams.getXmlBase();
            params.workgroupSessionId = user.getSessionId();
            // The republished revision gets an empty tag set.
            params.tags = Collections.emptySet();

            // if the current workbook has an extract, keep that extract and combine it
            // with the twb file from the restored revision.
            Extract extract = ws.m_extractService.getExtractForWorkbook(workbook);
            // Without an extract, the restored revision file is published as is.
            if (extract != null) {
                String descriptor = extract.getDescriptor();
                LOGGER.info(String.format("Found extract for current workbook %d with descriptor %s.",
                        workbookId, descriptor));
                // treat the workbook as a reduced twbx
                params.isReducedTwbx = true;

                // use existing extract, but new twb file
                params.extractsDescriptor = descriptor;
                // revisionFile is reassigned below to the result of replaceExtractsInWorkbook.
                // oldFile keeps the restored file for that call.
                File oldFile = revisionFile;

                File currentFile = ws.m_workbookFileStoringHandler.getPublishedResourceFile(user,
                        workbook, false);

                // currentFile is deleted even when replaceExtractsInWorkbook throws. It is only
                // needed as the source of the current extract.
                try {
                    revisionFile = ws.replaceExtractsInWorkbook(oldFile, currentFile);
                } finally {
                    currentFile.delete();
                }
            }
            // This path is taken after any extract merge, so it points at the combined file when
            // an extract exists.
            params.twbPath = revisionFile.getAbsolutePath();

            // convert credentials from list into a keychain string
            final Keychain theKeychain;
            // Null credentials become an empty list, so a Keychain is always built and one of the
            // two keychain fields below is always set.
            if (credentials == null) {
                LOGGER.debug("No credentials provided as a part of revert workbook call");
                credentials = new LinkedList<>();
            } else {
                LOGGER.debug("" + credentials.size()
                        + " credentials provided as a part of revert workbook call");
            }
            theKeychain = new Keychain(credentials);

            // A null saveCredentials counts as true, so credentials are persisted unless false is
            // passed explicitly.
            if (saveCredentials == null || saveCredentials == true) {
                LOGGER.debug("Persisting credentials passed in with workbook");
                params.nonEncryptedKeychain = theKeychain.getString();
            } else {
                LOGGER.debug("Not persisting credentials passed in with  workbook. "
                        + "Using keychain for computing metadata only");
                // With saveCredentials false, the keychain is only used to compute metadata and is
                // not stored with the workbook.
                params.computeMetadataKeychain = theKeychain.getString();
            }

            // The publishing service needs the model User, so this cast assumes
            // getStructuralObject returns one.
            User usr = (User) user.getUser().getStructuralObject();

            // publish revision file
            ws.m_workbookPublishingService.publishWorkbook(null, params, usr,
                    new LanguageCode(revertResourceParams.getLocale()),
                    new LocaleCode(revertResourceParams.getLocale()));
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, propagates with its original type rather
            // than being wrapped.
            throw rethrow$(thrown);
        }
    }

    /**
     * Removes the stored content of one version of a workbook.
     */
    static final void removeWorkbookVersionContent_aroundBody80(WorkbookService ws, IAuthenticatedUser user,
            int workbookId, int version) {
        try {
            // check if version history is enabled
            if (!ws.isVersioningFeatureFlagEnabled() || !user.getSite().isVersionHistoryEnabled()) {
                // These are the same two conditions as revertWorkbook, checked before the workbook
                // lookup.
                throw new ForbiddenOperationException(
                        WorkbookErrorCode.WORKBOOK_VERSION_HISTORY_NOT_ENABLED,
                        "Cannot remove workbook version content, version history is not currently enabled.");
            }

            LOGGER.info(String.format("User %d removing version %d of workbook %d",
                    user.getUserId(), version, workbookId));

            // find workbook
            com.elverel.model.workgroup.Workbook workbook = ws.m_workbookDao.findBySiteIdAndId(
                    user.getSiteId(), workbookId);

            if (workbook == null) {
                // A missing workbook on the caller's site is reported as not found.
                throw new NotFoundException(
                        CommonErrorCode.WORKBOOK_NOT_FOUND,
                        "Workbook Id " + workbookId + " not found on site Id " + user.getSiteId());
            }

            // check that the user may manage versions of this workbook
            ws.verifyUserCanManageVersions(user, workbook);

            // remove version content
            ws.m_workbookFileStoringHandler.removeResourceRevisionFile(user,
                    workbook, version);
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged, the same as in revertWorkbook.
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds one static join point per advised method. Each signature gives the modifiers ("1" is
     * public, "2" is private), name, declaring type, parameter types and names, declared
     * exceptions and return type. The trailing number is the source line that is reported for the
     * join point.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("WorkbookService.java",
                WorkbookService.class);

        // The tjp fields are assigned in string order of their names (0, 1, 10, 11, ... 19, 2, 20,
        // ...), not in numeric order. A missing or doubled assignment is easy to overlook here.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "getWorkbookFile", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:boolean:java.lang.String:java.lang.String",
                "user:workbookUrl:withExtract:recordUsage:requestUrl:languageCode",
                "java.lang.Exception", "com.elverel.domain.content.WorkbookFileData"), 334);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "addWorkbookTags",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set",
                        "tracker:user:workbookId:tags", "", "void"), 540);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "deleteView", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int",
                "tracker:user:viewId", "", "void"), 1037);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "addViewTags", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set",
                "tracker:user:viewId:tags", "", "void"), 1380);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "removeViewTags", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set",
                "tracker:user:viewId:tags", "", "void"), 1419);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig(
                "2", "pushEncryptionChanges", "com.elverel.domain.content.WorkbookService",
                "com.elverel.core.encryption.IEncryptedKeychainColumnItem",
                "updatedKeychain", "", "int"), 1618);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSharedViewsByUser",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int",
                        "authenticatedUser:userId", "", "void"), 2016);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "deleteSharedViewsByBaseView",
                        "com.elverel.domain.content.WorkbookService", "int", "viewId", "",
                        "void"), 2031);
        ajc$tjp_16 = factory
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "deleteViewsStatsByUser",
                                "com.elverel.domain.content.WorkbookService",
                                "com.elverel.domain.user.IAuthenticatedUser:int",
                                "authenticatedUser:userId", "", "void"), 2042);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteUserDefaultCustomizedViewsByUser",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int", "user:userId", "",
                        "void"), 2052);
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteCustomizedViewsByUser",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int", "user:userId",
                        "", "void"), 2062);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSheetImagesByUser",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int", "user:userId",
                        "", "void"), 2076);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "removeWorkbookTags",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set",
                        "tracker:user:workbookId:tags", "", "void"), 586);
        ajc$tjp_20 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "deleteCustomizedViewsByView",
                        "com.elverel.domain.content.WorkbookService", "int", "viewId", "",
                        "void"), 2085);
        ajc$tjp_21 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "transferWorkbooksAndViewsOwnership",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int",
                        "tracker:authenticatedUser:oldUserId:newUserId", "", "void"), 2278);
        ajc$tjp_22 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSubscriptionForWorkbook",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.Integer:int",
                        "user:scheduleId:subject:customizedViewId:workbookId", "", "int"), 2311);
        ajc$tjp_23 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSubscriptionForView",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.Integer:int",
                        "user:scheduleId:subject:customizedViewId:viewId", "", "int"), 2351);
        ajc$tjp_24 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCustomizedView",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int",
                        "user:customizedViewId", "",
                        "com.elverel.domain.content.ICustomizedView"), 2381);
        ajc$tjp_25 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCustomizedViewsForWorkbookByCreatorAndName",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int:int:java.lang.String",
                        "user:creatorId:workbookId:name", "", "java.util.List"), 2404);
        // The parameter types and names must match the real revertWorkbook signature. Otherwise
        // advice that reads the signature reports something different from the method that
        // actually ran.
        ajc$tjp_26 = factory
                .makeSJP(
                        "method-execution",
                        factory.makeMethodSig(
                                "1",
                                "revertWorkbook",
                                "com.elverel.domain.content.WorkbookService",
                                "com.elverel.domain.user.IAuthenticatedUser:int:int:com.elverel.domain.content.IRevertResourceParams:java.util.List:java.lang.Boolean",
                                "user:workbookId:version:revertResourceParams:credentials:saveCredentials",
                                "java.lang.Exception", "void"), 2547);
        ajc$tjp_27 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "removeWorkbookVersionContent",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int:int",
                        "user:workbookId:version", "java.lang.Exception", "void"), 2687);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "moveWorkbook", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int",
                "tracker:user:workbookId:projectIdTo", "", "void"), 672);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "setDisplayTabs", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:boolean",
                "tracker:user:workbookId:displayTabs", "", "void"), 764);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setWorkbookDescription",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String",
                        "tracker:user:workbookId:description", "", "void"), 793);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setWorkbookName",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String",
                        "tracker:user:workbookId:name",
                        "com.elverel.domain.exceptions.PermissionDeniedException", "void"),
                825);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "deleteWorkbook", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int",
                "tracker:user:workbookId", "", "void"), 867);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig(
                "1", "deleteWorkbookInternal", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int",
                "tracker:serviceProcessUser:workbookId", "", "void"), 890);
        ajc$tjp_9 = factory
                .makeSJP(
                        "method-execution",
                        factory.makeMethodSig(
                                "1",
                                "setWorkbookOwner",
                                "com.elverel.domain.content.WorkbookService",
                                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int",
                                "tracker:user:workbookId:ownerId",
                                "com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exceptions.PermissionDeniedException",
                                "void"), 963);

    }

    /**
     * Rethrows any throwable without requiring it to be declared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is erased at runtime, so this cast is unchecked and the original throwable escapes
        // unchanged, even a checked one that the caller never declared. The method never returns
        // normally. Its RuntimeException return type only lets callers write "throw rethrow$(...)"
        // so flow analysis accepts it.
        throw (T) thrown;
    }

    private final ICustomizedViewDao m_customizedViewDao;
    private final IPermissionService m_permissionService;
    private final IWorkbookDao m_workbookDao;
    private final IWorkbookPublishingService m_workbookPublishingService;

    private final WorkbookFileStoringHandler m_workbookFileStoringHandler;
    private final ExtractService m_extractService;
}
