/*
 * Turns tabsrv extract commands into typed Java calls on a given session. Each method fills a new
 * StringOptionTable with its arguments under DocParams keys and passes it to
 * CommandHandler.doCommand in the TabSrv namespace. Methods with a result name a reply field and a
 * Parameter that converts the JSON node found there into a List, Long or String; if the reply text
 * is not JSON the Parameter's defaultValue is returned instead. Void methods send the command and
 * discard the reply. The class has no fields, so calls share no state and need no particular
 * order.
 */
package com.elverel.nativeapi.commands;

import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.nativeapi.util.LongParameter;
import com.elverel.nativeapi.util.StringListParameter;
import com.elverel.nativeapi.util.StringParameter;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Provides access to certain tabsrv commands related to extracts.
 *
 *
 */
@Component
public class ExtractsCommands implements IExtractsCommands
{
    /*
     *
     * TabSrv Commands for Extracts, executed on the given VQLSession.
     *
     */

    public List<String> enumerateExtractsOlderThan(VQLSessionPtr session, String sKeychainXML, int secondsAgo)
    {
        // Each call builds its own table, so options from one command never carry over into
        // another.
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        // Every option travels as a string, so the age is sent in decimal, e.g. 3600 becomes
        // "3600".
        table.put(DocParams.s_secondsAgo, Integer.toString(secondsAgo));
        // CommandHandler finds the reply field with JsonNode.findValue, which takes the first
        // field of that name anywhere in the tree, not only at the top level, and
        // StringListParameter turns that node into the returned list.
        return CommandHandler.doCommand(table, CommandNamespace.TabSrv,
                        CommandName.EnumerateExtractsOlderThan, DocParams.s_oldExtracts, new StringListParameter(true),
                        session);
    }

    public Long getExtractsSize(VQLSessionPtr session, String sKeychainXML, String sGUID)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_gUID, sGUID);
        // The size is parsed by LongParameter from the reply field named by
        // DocParams.s_extractsSize and returned boxed.
        return CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.GetExtractsSize,
                        DocParams.s_extractsSize, new LongParameter(true), session);
    }

    public void deleteExtracts(VQLSessionPtr session, String sKeychainXML, String sGUID)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_gUID, sGUID);
        // The void overload discards the reply text, so this method gives its caller no result
        // showing whether the delete took place.
        CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.DeleteExtracts, session);
    }

    public String getExtractsID(VQLSessionPtr session)
    {
        // No options are sent; the id is read back from the reply field named by DocParams.s_gUID,
        // the same key other methods use as an option.
        final StringOptionTable table = new StringOptionTable();
        return CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.GetExtractsId,
                        DocParams.s_gUID, new StringParameter(true), session);
    }

    public String getExtractTaskSummary(VQLSessionPtr session)
    {
        final StringOptionTable table = new StringOptionTable();
        // Also sent with no options; the summary string comes from the s_extractTaskSummary reply
        // field.
        return CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.GetExtractTaskSummary,
                        DocParams.s_extractTaskSummary, new StringParameter(true), session);
    }

    public void downloadDatasourceExtracts(VQLSessionPtr session, String sKeychainXML,
                                          String sDatasourceFileName, String sSrcTdsPath, String sDstTdsPath)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_datasourceFileName, sDatasourceFileName);
        table.put(DocParams.s_srcPath, sSrcTdsPath);
        table.put(DocParams.s_dstPath, sDstTdsPath);
        // The reply is ignored; only the keychain, file name and both paths reach the server.
        CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.DownloadDatasourceExtracts, session);
    }

    public String uploadDatasourceExtracts(VQLSessionPtr session, String sKeychainXML,
                                           String sDatasourceFileName, String sSrcTdsPath, String sDstTdsPath,
                                           String sGUID, String sExtractSuggestedPath)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_datasourceFileName, sDatasourceFileName);
        table.put(DocParams.s_srcPath, sSrcTdsPath);
        table.put(DocParams.s_dstPath, sDstTdsPath);
        // The GUID is sent as an option and the result is read from the reply field of the same
        // key, so the caller gets the id the server reports; the code does not compare it with the
        // one passed in.
        table.put(DocParams.s_gUID, sGUID);
        table.put(DocParams.s_extractSuggestedPath, sExtractSuggestedPath);

        return CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.UploadDatasourceExtracts,
                        DocParams.s_gUID, new StringParameter(true), session);
    }

    public void downloadWorkbookExtracts(VQLSessionPtr session, String sKeychainXML, String sWorkbookName,
                                         String sSrcTwbPath, String sDstTdsPath, String sDataserverPublicAddress)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_workbookName, sWorkbookName);
        table.put(DocParams.s_srcPath, sSrcTwbPath);
        table.put(DocParams.s_dstPath, sDstTdsPath);
        // Unlike the datasource download, this call also sends the data server public address
        // option.
        table.put(DocParams.s_dataserverPublicAddress, sDataserverPublicAddress);
        CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.DownloadWorkbookExtracts, session);
    }

    public String uploadWorkbookExtracts(VQLSessionPtr session, String sKeychainXML,
                                         String sWorkbookName, String sSrcTdsPath, String sDstTdsPath,
                                         String sGUID, String sExtractSuggestedPath)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_workbookName, sWorkbookName);
        table.put(DocParams.s_srcPath, sSrcTdsPath);
        table.put(DocParams.s_dstPath, sDstTdsPath);
        table.put(DocParams.s_gUID, sGUID);
        table.put(DocParams.s_extractSuggestedPath, sExtractSuggestedPath);

        return CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.UploadWorkbookExtracts,
                        DocParams.s_gUID, new StringParameter(true), session);
    }

    public String refreshWorkbookExtracts(VQLSessionPtr session, String sKeychainXML,
                                          List<String> allowedDatasourcesByName, String sGUID, String sExtractSuggestedPath)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_gUID, sGUID);
        table.put(DocParams.s_extractSuggestedPath, sExtractSuggestedPath);
        // A null or empty list yields null and the option is then left out of the table rather
        // than sent empty; otherwise e.g. ["Sales","Orders"] is sent as "Sales<Orders".
        String allowedFilter = convertListToBracketDelimitedString(allowedDatasourcesByName);
        if (allowedFilter != null) {
            table.put(DocParams.s_allowedDataSourcesByName, allowedFilter);
        }
        return CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.RefreshWorkbookExtracts,
                        DocParams.s_gUID, new StringParameter(true), session);
    }

    public String incrementWorkbookExtracts(VQLSessionPtr session, String sKeychainXML,
                                                long oldExtractSize, String sGUID, String sExtractSuggestedPath, List<String> allowedDatasourcesByName)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_gUID, sGUID);
        table.put(DocParams.s_extractSuggestedPath, sExtractSuggestedPath);
        // The long goes in decimal, so a size beyond int range such as 5000000000 is sent as
        // "5000000000" without loss.
        table.put(DocParams.s_oldExtractSize, Long.toString(oldExtractSize));
        String allowedFilter = convertListToBracketDelimitedString(allowedDatasourcesByName);
        if (allowedFilter != null) {
            table.put(DocParams.s_allowedDataSourcesByName, allowedFilter);
        }
        return CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.IncrementWorkbookExtracts,
                        DocParams.s_gUID, new StringParameter(true), session);
    }

    public String appendWorkbookExtracts(VQLSessionPtr session, String sKeychainXML,
                                         String sExtractDeltaPath, String sGUID, String sExtractSuggestedPath)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_extractDeltaPath, sExtractDeltaPath);
        table.put(DocParams.s_gUID, sGUID);
        table.put(DocParams.s_extractSuggestedPath, sExtractSuggestedPath);

        return CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.AppendWorkbookExtracts,
                        DocParams.s_gUID, new StringParameter(true), session);
    }

    /**
     * Differs from appendWorkbookExtracts only in sending the extract path under s_extractPath
     * instead of a delta path under s_extractDeltaPath.
     */
    public String replaceWorkbookExtracts(VQLSessionPtr session, String sKeychainXML,
            String sExtractPath, String sGUID, String sExtractSuggestedPath)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_keychainXML, sKeychainXML);
        table.put(DocParams.s_extractPath, sExtractPath);
        table.put(DocParams.s_gUID, sGUID);
        table.put(DocParams.s_extractSuggestedPath, sExtractSuggestedPath);

        return CommandHandler.doCommand(table, CommandNamespace.TabSrv, CommandName.ReplaceWorkbookExtracts,
                        DocParams.s_gUID, new StringParameter(true), session);
    }

    /**
     * Joins the names with '<' between items, e.g. ["A","B","C"] gives "A<B<C" and a one-item list
     * gives that item alone; null or empty input gives null so callers skip the option.
     */
    private static String convertListToBracketDelimitedString(List<String> input)
    {
        if (input == null || input.isEmpty()) {
            return null;
        }
        return StringUtils.join(input, "<");
    }
}
