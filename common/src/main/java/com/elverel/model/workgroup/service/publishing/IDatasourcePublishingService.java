package com.elverel.model.workgroup.service.publishing;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.content.DatasourcePrecheckResultData;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.User;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;

import java.util.Map;

/**
 * Datasource publishing: from an external client, through the internal publish path, with extract
 * updates and prechecks.
 */
public interface IDatasourcePublishingService {
    /**
     * Publishes a Tableau Desktop user's datasource to the server.
     * 
     * @param opts HTTP query parameters
     * @param params HTTP's post form parameters
     * @param cookies cookies provided by the http request
     * @param currentUser the current user who initiates this publishing request
     * @param languageCode the language code
     * @return the published datasource
     * @throws Exception if datasource publishing failed
     */
    Datasource publishDatasourceFromExternalClient(Map<String, String> opts,
                                                        Map<String, String> params,
                                                        Map<String, String> cookies,
                                                        User currentUser,
                                                        String languageCode) throws Exception;
    /**
     * Provides a way to remotely update existing data source in the server.
     */
    Datasource updateExtract(String datasourceName,
                                  String projectName,
                                  String datasourceRepoUrl,
                                  String updateMode,
                                  String tdePath,
                                  String cookieWorkgroupSessionId,
                                  User user,
                                  String languageCode) throws Exception;

    /**
     * Publishes a datasource to the server. This method has an around aspect.
     * 
     * @param pendingItemsTracker the unique pendingItemsTracker associated with this request
     * @param params the put of data that describes the published datasource
     * @param userToPersist the user entity who will user who will persisted the datasource into DB
     * @param languageCode the language code
     * @return the published datasource
     */
    Datasource publishDatasource(IPendingItemsTracker pendingItemsTracker,
                                      PublishDatasourceParams params,
                                      User userToPersist,
                                      LanguageCode languageCode) throws Exception;
    
    /**
     * Precheck the datasource.
     */
    DatasourcePrecheckResultData precheckDatasource(User user, String tdsPath) throws Exception;
    
    /**
     * Precheck the datasource described by the given extract and data connection info.
     */
    DatasourcePrecheckResultData precheckDatasource(User user, ExtractAndDCInfo dcInfo);
}
