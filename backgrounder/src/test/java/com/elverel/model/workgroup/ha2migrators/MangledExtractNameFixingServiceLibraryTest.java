package com.elverel.model.workgroup.ha2migrators;

import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.configuration.IApp;
import com.elverel.test.ProgramTestContext;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The fixing of mangled extract names (the bean of the backgrounder's context) over the extract
 * folders of the file store root (filestore.root): a folder whose workbook file is not in the
 * repository is counted as failed, and the workbook is left as it was.
 */
public class MangledExtractNameFixingServiceLibraryTest {

    @Test
    public void folderWhoseWorkbookFileIsMissingCountsAsFailed() throws Exception {
        ProgramTestContext program = LibraryTestRows.program();
        // The random descriptor names both the folder and the extracts row, tying the two
        // together.
        String descriptor = UUID.randomUUID().toString();
        File folder = new File(program.getBean(IApp.class).getString("filestore.root"), "extract/" + descriptor);
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("mangled"));
        int projectId = insert("INSERT INTO projects (name, state, site_id,"
            + " controlled_permissions_enabled) VALUES (?, ?, ?, false) RETURNING id", "Extracts", "active", siteId);
        int workbookId = insert("INSERT INTO workbooks (name, site_id, project_id, state,"
            + " repository_url, repository_data_id) VALUES (?, ?, ?, ?, ?, ?) RETURNING id", "Extracts", siteId,
            projectId, "active", LibraryTestRows.unique("extracts"), (long) Integer.MAX_VALUE);
        insert("INSERT INTO extracts (descriptor, workbook_id) VALUES (?, ?) RETURNING id", descriptor,
            workbookId);
        // The folder must exist on disk for the service to find it under the file store root.
        FileUtils.forceMkdir(folder);
        try {
            // The one folder whose workbook file is missing is counted as failed.
            assertEquals(1, program.getBean(MangledExtractNameFixingService.class).fixMangledExtractNamesInFiles());
            // The workbook's data id is left as it was.
            assertEquals((long) Integer.MAX_VALUE, value("SELECT repository_data_id FROM workbooks"
                + " WHERE id = ?", workbookId));
        } finally {
            // Removed even on failure, so later runs don't see the folder.
            FileUtils.deleteDirectory(folder);
        }
    }
}
