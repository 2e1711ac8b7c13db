package com.elverel.model.workgroup.service.publishing;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;

import java.util.Map;

/**
 * An interface that includes methods that are implemented by WorkbookPublishingService
 *
 */
public interface IWorkbookPublishingService {
    /**
     * Publishes a Tableau Desktop user's workbook, which may be of an extension of a .twb or .twbx, to the server.
     *
     * @param queryParams HTTP query parameters
     * @param formFields HTTP's post form parameters
     * @param cookies a list of cookies provided by the http request.
     * @param currentUser the current user who initiates this publishing request
     * @param languageCode the language code
     * @param locale the locale
     * @return the published workbook
     * @throws Exception if workbook publishing failed
     */
    Workbook publishWorkbookFromExternalClient(Map<String, String> queryParams,
                                                    Map<String, String> formFields,
                                                    Map<String, String> cookies,
                                                    User currentUser,
                                                    String languageCode,
                                                    String locale) throws Exception;

    /**
     * Publish a local workbook to the server.
     *
     * @param pendingItemsTracker the unique pendingItemsTracker associated with this request
     * @param params the put of data that describes the published workbook
     * @param userToPersist the user entity who will user who will be persisted the workbook into DB
     * @param languageCode the language code
     * @param locale the locale code
     * @return a Workbook instance
     * @throws Exception if any publising error occurs
     */
    Workbook publishWorkbook(IPendingItemsTracker pendingItemsTracker,
                                  PublishWorkbookParams params,
                                  User userToPersist,
                                  LanguageCode languageCode,
                                  LocaleCode locale) throws Exception;
}
