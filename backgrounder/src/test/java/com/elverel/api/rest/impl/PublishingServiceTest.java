package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.api.rest.util.PublishingResource;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.util.SessionSite;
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
 * REST publishing (the program's RestApiPublishingService bean): a publisher publishes a .twb, and a
 * .tds, into a project of the site. The engine's stand-in reads each file's XML: the workbook's
 * worksheet becomes its view, and each data source's connection a data connection. A workbook file
 * is no data source.
 */
public class PublishingServiceTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    private static final String CONNECTION = "<connection class='textscan' directory='/tmp' filename='sales.csv'/>";

    @Test
    public void publishedWorkbookHasItsSheetAsView() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = LibraryTestRows.site(LibraryTestRows.unique("site"));
            int userId = RestApiRows.user(connection, siteId, 10, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, userId, LibraryTestRows.unique("project"));
            String name = LibraryTestRows.unique("workbook");
            File file = file(name + ".twb", "<workbook version='9.0'><datasources><datasource name='sales'>"
                + CONNECTION + "</datasource></datasources><worksheets><worksheet name='Sheet1'/></worksheets></workbook>");
            Map<String, String> payload = new HashMap<String, String>();
            payload.put("project_luid", luid(connection, "projects", projectId));
            payload.put("workbook_name", name);

            s_program.getBean(PublishingService.class).publishWorkbook(RestApiRows.signIn(s_program, connection, userId),
                new PublishingResource(PublishingResource.PublishSource.TABLEAU_FILE, name, ".twb", file.getPath(),
                    file.length()), parameters(), payload, Locale.ENGLISH);
            Object workbookId = value(connection, "SELECT id FROM workbooks WHERE name = ?", name);
            assertEquals("Sheet1", value(connection, "SELECT name FROM views WHERE workbook_id = ?", workbookId));
            assertEquals("textscan", value(connection, "SELECT dbclass FROM data_connections WHERE owner_type ="
                + " 'Workbook' AND owner_id = ?", workbookId));
        }
    }

    @Test
    public void publishedDatasourceHasItsConnection() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = LibraryTestRows.site(LibraryTestRows.unique("site"));
            int userId = RestApiRows.user(connection, siteId, 10, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, userId, LibraryTestRows.unique("project"));
            String name = LibraryTestRows.unique("datasource");
            File file = file(name + ".tds", "<datasource version='9.0'>" + CONNECTION + "</datasource>");
            Map<String, String> payload = new HashMap<String, String>();
            payload.put("project_luid", luid(connection, "projects", projectId));
            payload.put("datasource_name", name);

            IAuthenticatedUser publisher = RestApiRows.signIn(s_program, connection, userId);
            // The request's site, as the server's host sets it for the signed-in user
            SessionSite.setSite(((User) publisher.getUser().getStructuralObject()).getSite());
            try {
                s_program.getBean(PublishingService.class).publishDatasource(publisher, new PublishingResource(
                    PublishingResource.PublishSource.TABLEAU_FILE, name, ".tds", file.getPath(), file.length()),
                    parameters(), payload, new LanguageCode("en"));
            } finally {
                SessionSite.reset();
            }
            Object datasourceId = value(connection, "SELECT id FROM datasources WHERE name = ?", name);
            assertEquals("textscan", value(connection, "SELECT dbclass FROM data_connections WHERE owner_type ="
                + " 'Datasource' AND owner_id = ?", datasourceId));
        }
    }

    private static File file(String name, String xml) throws Exception {
        File file = new File("target/test-tmp", name).getAbsoluteFile();
        FileUtils.writeStringToFile(file, "<?xml version='1.0' encoding='utf-8' ?>\n" + xml + "\n",
            StandardCharsets.UTF_8);
        return file;
    }

    private static String luid(Connection connection, String table, int id) throws Exception {
        return value(connection, "SELECT luid FROM " + table + " WHERE id = ?", id).toString();
    }

    private static Map<String, String> parameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("host", "localhost");
        parameters.put("xmlbase", "http://localhost");
        return parameters;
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
