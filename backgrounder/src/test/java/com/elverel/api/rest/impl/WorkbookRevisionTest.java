/*
 * Stores a workbook's published file as a revision in an outside file store and reads it back
 * after the local cached copy is removed. The test turns on the versioning feature in the shared
 * program's live properties and enables version history on a fresh site. It inserts the workbook
 * row itself, pointing it at a file put into the repository, then calls the revision step
 * directly. The feature setting is put back in finally, so later tests on the shared program see
 * it as before.
 */
package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.publishing.WorkbookFileStoringHandler;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.tdfs.client.FileStoreServiceHelper;
import com.elverel.test.OutsideServer;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Version history (features.WorkbookVersioning, a site's version_history_enabled) with the file
 * store of the README start (ZooKeeper and stubs/filestore): publishing over a workbook keeps its
 * published file as a revision in the file store (the publish's revision step,
 * WorkbookFileStoringHandler), and the revision reads back from there on a server that has no
 * copy of it.
 */
public class WorkbookRevisionTest {

    /**
     * The shared program context, set once in start and used for every bean below.
     */
    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        // Both outside servers are ensured, each with its maven command, before the shared program
        // is fetched; the revision step and the read-back go through them.
        OutsideServer.ensure(2181, 60, "mvn", "-pl", "common", "exec:java@zookeeper");
        OutsideServer.ensure(9345, 120, "mvn", "-pl", "common", "exec:exec@filestore");
        s_program = LibraryTestRows.program();
    }

    @Test
    public void revisionIsKeptInTheFileStoreAndReadBack() throws Exception {
        // The current value is kept so the finally block can restore it; null means the key was
        // absent.
        String previous = s_program.getBean(IApp.class).getProperties()
            .getProperty("features.WorkbookVersioning");
        // This changes the Properties object the running program reads, so the feature is on for
        // the calls below.
        s_program.getBean(IApp.class).getProperties().setProperty("features.WorkbookVersioning", "true");
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // LibraryTestRows.site inserts with version_history_enabled false, so it is switched
            // on with a separate update.
            int siteId = LibraryTestRows.site(LibraryTestRows.unique("site"));
            execute(connection, "UPDATE sites SET version_history_enabled = true WHERE id = ?", siteId);
            // Arguments 10, 0, 2 make a full system admin who publishes; this user owns the
            // project and the workbook.
            int userId = RestApiRows.user(connection, siteId, 10, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, userId, LibraryTestRows.unique("project"));
            String name = LibraryTestRows.unique("workbook");
            File published = new File("target/test-tmp", name + ".twbx").getAbsoluteFile();
            FileUtils.writeStringToFile(published, "first version of " + name, StandardCharsets.UTF_8);
            // The repository's data id goes into repository_data_id, tying the workbook row to the
            // first version's contents.
            long dataId = s_program.getBean(IRepositoryService.class).insertFile(published.getPath(), name);
            // The row claims revision 1.0 and the file's real size, as a workbook already
            // published once.
            int workbookId = RestApiRows.insert(connection, "INSERT INTO workbooks (name, state, site_id, project_id,"
                + " owner_id, display_tabs, repository_url, repository_data_id, revision, size) VALUES"
                + " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", name, "active", siteId, projectId, userId, false, name, dataId, "1.0",
                published.length());
            // The handler gets the workbook as the program's DAO loads it rather than a hand-built
            // object.
            Workbook workbook = s_program.getBean(IWorkbookDao.class).findById(workbookId);

            s_program.getBean(WorkbookFileStoringHandler.class).saveWorkbookFileRevision(
                s_program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser(), workbook);
            // the publish goes on to make its own file the head revision
            execute(connection, "UPDATE workbooks SET revision = ? WHERE id = ?", "1.1", workbookId);

            // The kept revision is version 1; its content_key names the file both in the store and
            // in the local cache.
            String key = (String) value(connection, "SELECT content_key FROM workbook_versions WHERE workbook_id = ?"
                + " AND version_number = ?", workbookId, 1);
            // The file must sit under the store's expected path for the revision folder.
            assertTrue(new File(s_program.getBean(FileStoreServiceHelper.class).getExpectedPathForFolder(key,
                "revision"), key).isFile());
            // Removing the local cache copy means the read below can only succeed by fetching the
            // revision from the file store.
            FileUtils.deleteDirectory(new File(System.getProperty("java.io.tmpdir"), "fileCache/revision/" + key));
            // Version 1 is requested as the signed-in owner; the answer carries a local file.
            File revision = s_program.getBean(com.elverel.domain.content.WorkbookService.class)
                .getWorkbookVersionFile(RestApiRows.signIn(s_program, connection, userId), name, 1, false).getFile();
            assertEquals("first version of " + name, FileUtils.readFileToString(revision, StandardCharsets.UTF_8));
        } finally {
            // A null previous value is removed rather than set, since Properties refuses a null
            // value.
            if (previous == null) {
                s_program.getBean(IApp.class).getProperties().remove("features.WorkbookVersioning");
            } else {
                s_program.getBean(IApp.class).getProperties().setProperty("features.WorkbookVersioning", previous);
            }
        }
    }
}
