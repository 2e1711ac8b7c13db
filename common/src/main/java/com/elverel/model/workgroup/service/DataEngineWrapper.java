/*
 * Runs each extract operation through an IExtractsCommands service and, when the file store is
 * enabled, wraps it in a file store folder reservation. Every public method follows the same
 * order. First acquireSuggestedPath creates a FileStoreServiceProvider and requests a folder keyed
 * by this instance's GUID. Next the command runs with that GUID and the relative path. Then
 * finalizeOperation completes the folder injection, and close runs in a finally block. The GUID is
 * fixed per instance, so every operation on one wrapper reuses it. With the file store disabled,
 * no client is made and the command gets an empty path.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Strings;
import com.elverel.core.configuration.IApp;
import com.elverel.nativeapi.commands.IExtractsCommands;
import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.tdfs.client.FileStoreServiceProvider;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.HostLocator;

import java.util.List;
import java.util.UUID;

/**
 * This class wraps the DataEngine extract commands and takes care of
 * the file store folder for the resulting extracts.
 */
public class DataEngineWrapper {

  //*******************************************************************************************************************
  // Fields
  //*******************************************************************************************************************

  private static final String EXTRACT_FILETYPE = "extract";

  private VQLSessionPtr m_vqlSession;
  private String m_extractEngineXmlKeychain;
  /**
   * Gates all three file store helpers; when false they do nothing and the suggested path is
   * empty.
   */
  private boolean m_fileStoreEnabled = false;
  /**
   * Stays null until acquireSuggestedPath runs with the file store enabled; it is replaced by a
   * new provider on every such call.
   */
  private FileStoreServiceProvider m_fsClient = null;
  /**
   * Built once per instance as an upper-case UUID wrapped in braces; the same value keys the
   * folder request, the finish call and the engine command.
   */
  private String m_suggestedGuid = new StringBuilder("{")
      .append(UUID.randomUUID().toString().toUpperCase())
      .append("}")
      .toString();
  private String m_dbPath;
  private List<String> m_filters;
  private IExtractsCommands m_commandService;

  private FileStoreSettings m_fileStoreSettings;
  private HostLocator m_hostLocator;
  private FileStorePath m_fileStorePath;

  //*******************************************************************************************************************
  // Constructors
  //*******************************************************************************************************************

  public DataEngineWrapper(final VQLSessionPtr vqlSessionPtr,
    final String xmlKeyChain,
    final boolean fileStoreEnabled,
    final IApp app,
    final IExtractsCommands commandService,
    final FileStoreSettings fileStoreSettings,
    final HostLocator hostLocator,
    final FileStorePath fileStorePath,
    final List<String> filters) {

    m_fileStoreSettings = fileStoreSettings;
    m_hostLocator = hostLocator;
    m_fileStorePath = fileStorePath;

    m_vqlSession = vqlSessionPtr;
    m_extractEngineXmlKeychain = xmlKeyChain;
    m_fileStoreEnabled = fileStoreEnabled;
    // File store root, used only to turn the absolute folder path returned by the file store into
    // a path relative to it.
    m_dbPath = app.getString("filestore.root");
    m_filters = filters;
    m_commandService = commandService;
  }

  //*******************************************************************************************************************
  // Business Methods
  //*******************************************************************************************************************

  private String acquireSuggestedPath()
    throws Exception {

    if (m_fileStoreEnabled) {
      // A fresh provider is created on each operation and closed again by close in the caller's
      // finally block.
      m_fsClient = new FileStoreServiceProvider(false, m_fileStoreSettings, m_hostLocator, m_fileStorePath);

      final String path = m_fsClient.acquireFolderForLocalFolderInjection(m_suggestedGuid, EXTRACT_FILETYPE);
      if (!Strings.isNullOrEmpty(path)) {
        // Drops the root plus one separator character, e.g. root "/data/fs" and path
        // "/data/fs/extract/x1" give "extract/x1"; this relies on the returned path starting with
        // the root.
        return path.substring(m_dbPath.length() + 1);
      }
    }
    // Reached when the file store is disabled or returns a null or empty folder path.
    return "";
  }

  private void finalizeOperation()
    throws Exception {

    // Runs only after the command returned normally, because an exception skips straight to the
    // finally. m_fsClient is set by then, since acquireSuggestedPath ran first under the same
    // flag.
    if (m_fileStoreEnabled) {
      m_fsClient.finishFolderInjection(m_suggestedGuid, EXTRACT_FILETYPE);
    }
  }

  private void close() throws Exception {
    // The null check covers the case where constructing the provider threw before the field was
    // assigned.
    if (m_fileStoreEnabled && m_fsClient != null) {
      m_fsClient.close();
    }
  }

  /**
   * Returns the id allocated by the command service. Any exception from acquiring the folder,
   * running the command or finishing the injection propagates only after close has run.
   */
  public String uploadDatasourceExtracts(final String datasourceName,
                                        final String srcDatasourcePath,
                                        final String dstDatasourcePath)
    throws Exception {

    String allocatedDsId = null;

    try {
      final String suggestedPath = acquireSuggestedPath();

      allocatedDsId = m_commandService.uploadDatasourceExtracts(m_vqlSession,
        m_extractEngineXmlKeychain,
        datasourceName,
        srcDatasourcePath,
        dstDatasourcePath,
        m_suggestedGuid,
        suggestedPath
      );

      // Must follow the command, so the folder is finished only once the engine has written into
      // it.
      finalizeOperation();
    } finally {
      // In finally so the provider is closed on both success and failure.
      close();
    }

    return allocatedDsId;
  }

  public String uploadWorkbookExtracts(final String workbookName,
                                      final String srcWorkbookPath,
                                      final String dstWorkbookPath)
    throws Exception {

    String allocatedDsId = null;

    try {
      final String suggestedPath = acquireSuggestedPath();

      allocatedDsId = m_commandService.uploadWorkbookExtracts(m_vqlSession,
        m_extractEngineXmlKeychain,
        workbookName,
        srcWorkbookPath,
        dstWorkbookPath,
        m_suggestedGuid,
        suggestedPath
      );

      finalizeOperation();
    } finally {
      close();
    }

    return allocatedDsId;
  }

  /**
   * Passes the previous extract size and the constructor's filter list to the incremental command.
   */
  public String incrementWorkbookExtracts(final long oldExtractSize) throws Exception {

    String allocatedDsId = null;

    try {
      final String suggestedPath = acquireSuggestedPath();

      allocatedDsId = m_commandService.incrementWorkbookExtracts(m_vqlSession,
        m_extractEngineXmlKeychain,
        oldExtractSize,
        m_suggestedGuid,
        suggestedPath,
        m_filters
      );

      finalizeOperation();
    } finally {
      close();
    }

    return allocatedDsId;
  }

  /**
   * Full refresh using the constructor's filter list, with the same folder reserve, finish and
   * close sequence.
   */
  public String refreshWorkbookExtracts() throws Exception {
    String allocatedDsId = null;

    try {
      final String suggestedPath = acquireSuggestedPath();

      allocatedDsId = m_commandService.refreshWorkbookExtracts(m_vqlSession,
        m_extractEngineXmlKeychain,
        m_filters,
        m_suggestedGuid,
        suggestedPath
      );

      finalizeOperation();
    } finally {
      close();
    }

    return allocatedDsId;
  }

  /**
   * Appends the delta at extractDeltaPath, using the same folder handling as the other operations.
   */
  public String appendWorkbookExtracts(final String extractDeltaPath) throws Exception {
    String allocatedDsId = null;

    try {
      final String suggestedPath = acquireSuggestedPath();

      allocatedDsId = m_commandService.appendWorkbookExtracts(m_vqlSession,
        m_extractEngineXmlKeychain,
        extractDeltaPath,
        m_suggestedGuid,
        suggestedPath
      );

      finalizeOperation();
    } finally {
      close();
    }

    return allocatedDsId;
  }

  /**
   * Replaces the extract from extractPath, using the same folder handling as the other operations.
   */
  public String replaceWorkbookExtracts(final String extractPath) throws Exception {
    String allocatedDsId = null;

    try {
      final String suggestedPath = acquireSuggestedPath();

      allocatedDsId = m_commandService.replaceWorkbookExtracts(m_vqlSession,
        m_extractEngineXmlKeychain,
        extractPath,
        m_suggestedGuid,
        suggestedPath
      );

      finalizeOperation();
    } finally {
      close();
    }

    return allocatedDsId;
  }
}
