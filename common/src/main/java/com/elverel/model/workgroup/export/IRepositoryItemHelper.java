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
     * @param contextName
     *       context of the exportition
     * @param item
     *       info object for an exported repository item
     * @param tempDir
     *       dir for puting the exported item before its added to the export
     * @return
     *       The repository item to be written into the ZIP file
     * @throws Exception
     *       in case anything goes wrong
     */
    File readyForExport(String contextName, RepoItemInfo item, File tempDir) throws Exception;

    /**
     * Subclasses customize the name of exported 'metadata' files by their own rules, so must therefore provide the exact filename
     * the file should be exported with into the ZIP file's index.
     * @param exportedIdentifier
     *            The exportable id of the item
     * @return the file name to use in the index of the exported zip
     */
    String getExportedFileName(Long exportedIdentifier);

    /**
     * Ask the subclass how to import the given repository item into the
     * repository. Subclasses by definition understand the format of
     * the file so it is on them to understand the ways we communicate with
     * the repository
     * @param contextName
     *            context to import this repository item into
     * @param item
     *            info object for the repository item being imported
     * @param repositoryFileToImport
     *            file holding the repository item contents
     * @return
     *            the ID of the imported exportable record
     */
    long importIntoRepo(String contextName, RepoItemInfo item, File repositoryFileToImport);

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
