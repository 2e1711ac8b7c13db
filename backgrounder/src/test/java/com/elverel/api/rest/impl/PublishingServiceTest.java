package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.api.rest.util.PublishingResource;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.content.publishing.WorkbookFileStoringHandler;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST publishing (the program's RestApiPublishingService bean): a publisher publishes a .twb into
 * a project of the site. The publishing reads the workbook's sheets through the native engine,
 * whose stand-in names none: the workbook gets no view, and storing its file refuses a workbook
 * without views (WorkbookFileStoringHandler's assertion, on in the tests; the programs run without
 * it, store the workbook with no views and end at listing them). Nothing is left. A workbook file
 * is no data source.
 */
public class PublishingServiceTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    @Test
    public void publishedWorkbookHasNoViewOfTheEngine() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = LibraryTestRows.site(LibraryTestRows.unique("site"));
            int userId = RestApiRows.user(connection, siteId, 10, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, userId, LibraryTestRows.unique("project"));
            IAuthenticatedUser publisher = RestApiRows.signIn(s_program, connection, userId);
            String name = LibraryTestRows.unique("workbook");
            File file = new File("target/test-tmp", name + ".twb").getAbsoluteFile();
            FileUtils.writeStringToFile(file, "<?xml version='1.0' encoding='utf-8' ?>\n<workbook version='9.0'>"
                + "<worksheets><worksheet name='Sheet1'/></worksheets></workbook>\n", StandardCharsets.UTF_8);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("host", "localhost");
            parameters.put("xmlbase", "http://localhost");
            Map<String, String> payload = new HashMap<String, String>();
            payload.put("project_luid", value(connection, "SELECT luid FROM projects WHERE id = ?", projectId)
                .toString());
            payload.put("workbook_name", name);

            AssertionError refused = null;
            try {
                s_program.getBean(PublishingService.class).publishWorkbook(publisher, new PublishingResource(
                    PublishingResource.PublishSource.TABLEAU_FILE, name, ".twb", file.getPath(), file.length()),
                    parameters, payload, Locale.ENGLISH);
            } catch (AssertionError expected) {
                refused = expected;
            }
            assertNotNull("published a workbook of no view", refused);
            assertEquals(WorkbookFileStoringHandler.class.getName(), refused.getStackTrace()[0].getClassName());
            assertNull(value(connection, "SELECT id FROM workbooks WHERE name = ?", name));
        }
    }

    /** A .twb is refused before anything is published. */
    @Test
    public void workbookFileIsNoDatasource() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int userId = RestApiRows.user(connection, siteId, 0, 0, 2);
            IAuthenticatedUser publisher = RestApiRows.signIn(s_program, connection, userId);
            String name = LibraryTestRows.unique("datasource");
            Map<String, String> payload = new HashMap<String, String>();
            payload.put("datasource_name", name);
            try {
                s_program.getBean(PublishingService.class).publishDatasource(publisher,
                    new PublishingResource(PublishingResource.PublishSource.TABLEAU_FILE, name, ".twb", "/tmp/" + name
                        + ".twb", 0L), new HashMap<String, String>(), payload, new LanguageCode("en"));
                fail("a workbook was published as a data source");
            } catch (InvalidParameterException expected) {
                assertNull(value(connection, "SELECT id FROM datasources WHERE name = ?", name));
            }
        }
    }
}
