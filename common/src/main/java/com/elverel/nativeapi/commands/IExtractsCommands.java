/*
 * Declares the extract operations that ExtractsCommands carries out on a session, letting callers
 * depend on this type instead of the Spring component; every method except the id and task summary
 * getters takes keychain XML and sends it as an option.
 */
package com.elverel.nativeapi.commands;

import com.elverel.nativeapi.dll.VQLSessionPtr;

import java.util.List;

public interface IExtractsCommands
{
    /*
    Tabsrv commands.
    */
    List<String> enumerateExtractsOlderThan(VQLSessionPtr session,
                                                   String sKeychainXML, int secondsAgo);

    /**
     * The boxed Long return type lets an implementation return null; ExtractsCommands passes on
     * whatever LongParameter produces.
     */
    Long getExtractsSize(VQLSessionPtr session,String sKeychainXML, String sGUID);

    void deleteExtracts(VQLSessionPtr session,String sKeychainXML, String sGUID);

    String getExtractsID(VQLSessionPtr session);

    String getExtractTaskSummary(VQLSessionPtr session);

    void downloadDatasourceExtracts(VQLSessionPtr session, String sKeychainXML,
                                    String sDatasourceFileName, String sSrcTdsPath, String sDstTdsPath);

    String uploadDatasourceExtracts(VQLSessionPtr session, String sKeychainXML,
                                    String sDatasourceFileName, String sSrcTdsPath, String sDstTdsPath, String sGUID,
                                    String sExtractSuggestedPath);

    void downloadWorkbookExtracts(VQLSessionPtr session, String sKeychainXML, String sWorkbookName,
                                  String sSrcTwbPath, String sDstTdsPath, String sDataserverPublicAddress);

    String uploadWorkbookExtracts(VQLSessionPtr session, String sKeychainXML,
                                  String sWorkbookName, String sSrcTdsPath, String sDstTdsPath, String sGUID, String sExtractSuggestedPath);

    /**
     * In ExtractsCommands a null or empty allowedDatasourcesByName list leaves the datasource
     * filter option out of the command.
     */
    String refreshWorkbookExtracts(VQLSessionPtr session, String sKeychainXML,
                                   List<String> allowedDatasourcesByName, String sGUID, String sExtractSuggestedPath);

    /**
     * The datasource list comes last here but third in refreshWorkbookExtracts, so callers of both
     * must order their arguments separately.
     */
    String incrementWorkbookExtracts(VQLSessionPtr session, String sKeychainXML,
                                             long oldExtractSize, String sGUID, String sExtractSuggestedPath, List<String> allowedDatasourcesByName);

    String appendWorkbookExtracts(VQLSessionPtr session, String sKeychainXML, String sExtractDeltaPath,
                                  String sGUID, String sExtractSuggestedPath);

    String replaceWorkbookExtracts(VQLSessionPtr session, String sKeychainXML,
            String sExtractPath, String sGUID, String sExtractSuggestedPath);
}
