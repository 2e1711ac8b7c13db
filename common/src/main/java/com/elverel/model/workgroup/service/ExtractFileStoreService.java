/*
 * Keeps the file store in line with extract records. Each operation lists valid extracts from
 * IExtractService, maps each to its trimmed descriptor as a folder name, and passes the names with
 * the "extract" type to FileStoreService. forceSync sends every non-orphan name for one host.
 * reapExtracts and propagateExtracts first delete extract sessions created before the last DB
 * start and read the file store timestamp; reapExtracts then uploads the full list, while
 * propagateExtracts also removes orphan records, queues folder deletes for unshared ones and sends
 * only recent names.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.Extract;
import com.elverel.tdfs.client.FileStoreService;
import com.elverel.tdfs.common.FolderOperation;
import com.elverel.tdfs.common.ListType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExtractFileStoreService {
    static Log s_logger = LogFactory.getLog(ExtractFileStoreService.class);

    /**
     * File type label passed with every file store call from this class.
     */
    private static final String STORED_FILE_TYPE = "extract";

    private final IApp m_app;

    private final FileStoreService m_fileStoreService;

    private final IExtractService m_extractService;

    @Autowired
    public ExtractFileStoreService(IApp app, FileStoreService fileStoreService, IExtractService extractService) {
        this.m_fileStoreService = fileStoreService;
        this.m_app = app;
        this.m_extractService = extractService;
    }

    /**
     * Returns whatever count the file store reports, not the number of extract records.
     */
    public int forceSync(String host) throws Exception {
        List<Extract> extracts = m_extractService.getAllNonOrphans();

        List<String> extractFolderNames = transformToListOfNames(extracts);

        s_logger.info("Found " + extracts.size() + " all valid extract records");

        return m_fileStoreService.forceSync(extractFolderNames, STORED_FILE_TYPE, host);
    }

    public int reapExtracts() throws Exception {

        int cnt = m_extractService.deleteAllExtractSessionsCreatedBeforeDBStart();
        s_logger.info("Deleted " + cnt + " extract_sessions created prior to last DB start time");

        // Read before the extract list is fetched, so the timestamp sent to the file store
        // predates that list.
        long startTime = m_fileStoreService.getFileStoreTimestamp();

       	List<Extract> extracts = m_extractService.getAllNonOrphans();
        s_logger.info("Found " + extracts.size() + " all valid extract records");

        List<String> extractFolderNames = transformToListOfNames(extracts);

        m_fileStoreService.uploadAllFile(extractFolderNames, STORED_FILE_TYPE, startTime);
        return extracts.size();
    }

    public int propagateExtracts(boolean skipOrphansDelete) throws Exception {
        // Delete all extract sessions created before the last DB start.
        int cnt = m_extractService.deleteAllExtractSessionsCreatedBeforeDBStart();
        s_logger.info("Deleted " + cnt + " extract_sessions created prior to last DB start time");

        long startTime = m_fileStoreService.getFileStoreTimestamp();

        List<FolderOperation> orphanDeleteOperations = new ArrayList<FolderOperation>();

        // When true, no orphan record is deleted and no delete operation is sent.
        if (skipOrphansDelete) {
            s_logger.info("Temporarily skipping orphan extract list generation.");
        } else {
            IExtractService.IOrphanedExtracts orphans = m_extractService.getOrphans();

            s_logger.info("done fetching orphans");

            // A null result is treated as having no orphans.
            if (orphans != null) {
                // Shared Orphans
                for (Extract orphan: orphans.getSharedOrphans()) {
                    s_logger.info("Deleting shared orphan from database " + orphan.getDescriptor());
                    m_extractService.deleteExtract(orphan);
                }

                // Unshared orphans are also queued for deletion from the file store
                for (Extract orphan: orphans.getUnsharedOrphans()) {
                    s_logger.info("Deleting unshared orphan from database " + orphan.getDescriptor());
                    m_extractService.deleteExtract(orphan);

                    FolderOperation fileStoreDelOp = new FolderOperation(FolderOperation.Type.Delete,
                            orphan.getDescriptor());
                    orphanDeleteOperations.add(fileStoreDelOp);
                }
            }
        }

        List<Extract> extracts = m_extractService.getRecentNonOrphans();
        s_logger.info("Found " + extracts.size() + " recent valid extract records");

        // With no recent extracts and no orphan delete operations, nothing is sent to the file
        // store.
        if (extracts.size() != 0 || !orphanDeleteOperations.isEmpty()) {
            List<String> extractFolderNames = transformToListOfNames(extracts);

            int windowInSeconds = m_app.getInt("extract.propagation.window_in_seconds");
            // A window of 0 sends a FULL list; any other value, negative included, sends PARTIAL,
            // e.g. 300 gives PARTIAL.
            ListType listType = (windowInSeconds == 0) ? ListType.FULL : ListType.PARTIAL;

            m_fileStoreService.uploadSomeFile(extractFolderNames, STORED_FILE_TYPE, orphanDeleteOperations, startTime, listType);
        }

        // Counts recent extracts, even when nothing was sent to the file store.
        return extracts.size();
    }

    /**
     * Lists.transform returns a lazy view, so descriptors are trimmed each time an element is
     * read, and a null descriptor fails only at that read.
     */
    private List<String> transformToListOfNames(List<Extract> extracts) {

        Function<Extract, String> extractToName = new Function<Extract, String>() {

            @Override
            public String apply(Extract extract) {
                return extract.getDescriptor().trim();
            }
        };

        return Lists.transform(extracts, extractToName);
    }
}
