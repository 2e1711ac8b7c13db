package com.elverel.model.workgroup.export;

import java.io.File;

/**
 * This interface is intended for objects that need to take action on a
 * repository item as part of the export and import process, breaking
 * exporting into concrete and well-defined chunks.
 *
 */
interface IRepositoryItemHelper {
    /**
     * Forseen as the way for sub-classes to release a file to be exported
     * @param schema
     *       schema being exported
     * @param item
     *       info object for an exported repository item
     * @param repoFile
     *       file holding the repository item as read from the repository
     * @return
     *       The repository item to be written into the ZIP file
     * @throws Exception
     *       in case anything goes wrong
     */
    File readyForExport(String schema, RepoItemInfo item, File repoFile) throws Exception;

    /**
     * Subclasses customize the name of exported 'metadata' files by their own rules, so must therefore provide the exact filename
     * the file should be exported with into the ZIP file's index.
     * @param repoId
     *            The repository id of the item
     * @return the file name to use in the index of the exported zip
     */
    String getExportedFileName(Long repoId);

    /**
     * Ask the subclass how to import the given repository item into the
     * repository. Subclasses by definition understand the format of
     * the file so it is on them to understand the ways we communicate with
     * the repository
     * @param schema
     *            schema to import this repository item into
     * @param item
     *            info object for the repository item being imported
     * @param repositoryFileToImport
     *            file holding the repository item contents
     * @return
     *            the ID of the imported exportable record
     */
    long importIntoRepo(String schema, RepoItemInfo item, File repositoryFileToImport);

    /**
     * Used to log export failures
     *
     * @param item associated exportableItem
     * @param result result object
     */
    void logExportFailure(RepoItemInfo item, ExportResult result);

    /**
     * Used to log import failures
     *
     * @param item associated exportableItem
     * @param result result object
     */
    void logImportFailure(RepoItemInfo item, ImportResult result);
}
