/*
 * Tests share one program context and take the FileUploadRestApiService bean from it; each opens a
 * connection, makes a site and users through RestApiRows and signs them in. An upload id comes
 * only from createUpload. appendUpload must get that id together with the user who opened it,
 * which othersUploadIsNotFound relies on. After each call the test reads file_size and owner_id
 * back from file_uploads.
 */
package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.ByteArrayInputStream;
import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST chunked upload (the program's RestApiUserFileUploadService bean): a publisher opens an
 * upload and appends to it; others may not open one, nor append to another's.
 */
public class FileUploadRestApiServiceTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    /**
     * The upload row is the publisher's, on the site, empty; each chunk appended goes on the end of
     * the file.
     */
    @Test
    public void publisherUploadsInChunks() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            // Made with the same arguments as both users in othersUploadIsNotFound; the viewer
            // below differs only in a last argument of 0.
            int userId = RestApiRows.user(connection, siteId, 0, 0, 2);
            IAuthenticatedUser publisher = RestApiRows.signIn(s_program, connection, userId);
            FileUploadRestApiService service = s_program.getBean(FileUploadRestApiService.class);

            // createUpload writes its row at once, so the check right after sees a size of 0
            // before any chunk arrives.
            String uploadId = service.createUpload(publisher);
            // The query matches only when owner, site and a zero size all hold; if any of them
            // fails, value gives null and the assertion fails.
            assertEquals(userId, value(connection,
                "SELECT owner_id FROM file_uploads WHERE upload_id = ? AND site_id = ? AND file_size = 0", uploadId,
                siteId));
            // Chunks of 3 and then 2 bytes must leave a file_size of 5, which shows that each
            // append adds to the size rather than replacing it.
            service.appendUpload(publisher, uploadId, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
            service.appendUpload(publisher, uploadId, new ByteArrayInputStream(new byte[] { 4, 5 }));
            assertEquals(5L, value(connection, "SELECT file_size FROM file_uploads WHERE upload_id = ?", uploadId));
        }
    }

    /** A viewer gets no upload and no row is made for it. */
    @Test
    public void viewerMayNotUpload() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int userId = RestApiRows.user(connection, siteId, 0, 0, 0);
            IAuthenticatedUser viewer = RestApiRows.signIn(s_program, connection, userId);
            try {
                s_program.getBean(FileUploadRestApiService.class).createUpload(viewer);
                fail("a viewer opened an upload");
            } catch (PermissionDeniedException expected) {
                // Checked inside the catch, so the absence of a row is tested only when the
                // refusal came as a PermissionDeniedException.
                assertNull(value(connection, "SELECT id FROM file_uploads WHERE owner_id = ?", userId));
            }
        }
    }

    /** Another publisher's upload is not found for appending, and stays as it was. */
    @Test
    public void othersUploadIsNotFound() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int ownerId = RestApiRows.user(connection, siteId, 0, 0, 2);
            int otherId = RestApiRows.user(connection, siteId, 0, 0, 2);
            FileUploadRestApiService service = s_program.getBean(FileUploadRestApiService.class);
            // The owner opens the upload; the other user, on the same site, then tries to append
            // to it by its id.
            String uploadId = service.createUpload(RestApiRows.signIn(s_program, connection, ownerId));
            try {
                service.appendUpload(RestApiRows.signIn(s_program, connection, otherId), uploadId,
                    new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
                fail("another user appended to the upload");
            } catch (NotFoundException expected) {
                // Appending to another user's upload is reported as not found, with the code
                // FILE_UPLOAD_NOT_FOUND, and not as a permission denial.
                assertEquals(CommonErrorCode.FILE_UPLOAD_NOT_FOUND, expected.getErrorCode());
                // A size still at 0 on the owner's row shows that none of the three bytes were
                // written before the refusal.
                assertEquals(0L, value(connection, "SELECT file_size FROM file_uploads WHERE upload_id = ?"
                    + " AND owner_id = ?", uploadId, ownerId));
            }
        }
    }
}
