/*
 * Tests share one program context. The publishing tests build their content through publisher,
 * publishWorkbook and publishDatasource. These write a small XML file under target/test-tmp and
 * call PublishingService with a PublishingResource for that file, plus a payload holding the
 * project luid and a unique name. The tests then find their rows by that name in workbooks,
 * datasources, views and data_connections. publishDatasource sets SessionSite around its call and
 * resets it in finally, while publishWorkbook does not. Later steps pass the luids of those rows
 * to WorkbookService and DatasourceService, signed in as the same user.
 */
package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.api.rest.util.PublishingResource;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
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

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * REST publishing (the program's RestApiPublishingService bean): a publisher publishes a .twb, and a
 * .tds, into a project of the site. The engine's stand-in reads each file's XML: the workbook's
 * worksheet becomes its view, and each data source's connection a data connection. A workbook file
 * is no data source. Then the REST calls on what was published: deleting a workbook, updating a
 * connection and downloading the data source's file with it.
 */
public class PublishingServiceTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    /**
     * A text-file connection; its class attribute, textscan, is the dbclass that both publish
     * tests expect in data_connections.
     */
    private static final String CONNECTION = "<connection class='textscan' directory='/tmp' filename='sales.csv'/>";

    @Test
    public void publishedWorkbookHasItsSheetAsView() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int userId = publisher(connection);
            // The workbook's row is found by the unique name that publishWorkbook returns, and its
            // views and connections by its id.
            String name = publishWorkbook(connection, userId, CONNECTION);
            Object workbookId = value(connection, "SELECT id FROM workbooks WHERE name = ?", name);
            // The worksheet named Sheet1 in the file becomes the view's name.
            assertEquals("Sheet1", value(connection, "SELECT name FROM views WHERE workbook_id = ?", workbookId));
            // owner_type separates a workbook's connections from a data source's, since the two
            // owner ids come from different tables.
            assertEquals("textscan", value(connection, "SELECT dbclass FROM data_connections WHERE owner_type ="
                + " 'Workbook' AND owner_id = ?", workbookId));
        }
    }

    @Test
    public void publishedDatasourceHasItsConnection() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int userId = publisher(connection);
            String name = publishDatasource(connection, userId, CONNECTION);
            Object datasourceId = value(connection, "SELECT id FROM datasources WHERE name = ?", name);
            assertEquals("textscan", value(connection, "SELECT dbclass FROM data_connections WHERE owner_type ="
                + " 'Datasource' AND owner_id = ?", datasourceId));
        }
    }

    /** A deleted workbook's views go with it (the key of their shared views' big texts deferred), then its luid is not found. */
    @Test
    public void deletedWorkbookIsNotFound() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int userId = publisher(connection);
            // The workbook is published and its luid looked up in one step, by the name that
            // publishWorkbook returns.
            String luid = value(connection, "SELECT luid FROM workbooks WHERE name = ?",
                publishWorkbook(connection, userId, CONNECTION)).toString();
            IAuthenticatedUser user = RestApiRows.signIn(s_program, connection, userId);
            s_program.getBean(WorkbookService.class).deleteWorkbook(user, luid);
            try {
                // Any lookup by luid would do here; getWorkbookDataConnections must throw
                // NotFoundException once the workbook is deleted.
                s_program.getBean(WorkbookService.class).getWorkbookDataConnections(user, luid);
                fail("the deleted workbook was found");
            } catch (NotFoundException expected) {
                // luid is compared as text because the test holds it as a string; null shows that
                // no row is left.
                assertNull(value(connection, "SELECT id FROM workbooks WHERE luid::text = ?", luid));
            }
        }
    }

    /**
     * A data source's connection takes the new server, port and user name, in its row and in the file
     * that a download gives; a workbook's connection refuses a port that is no number.
     */
    @Test
    public void updatedConnectionIsInTheDownloadedFile() throws Exception {
        // A connection with a server, a port, a user name and a database, so the update can change
        // three of these and the test can check that the database stays.
        String postgres = "<connection class='postgres' server='db.internal' port='5432' username='writer' dbname='orders'/>";
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int userId = publisher(connection);
            IAuthenticatedUser user = RestApiRows.signIn(s_program, connection, userId);
            Object datasourceLuid = value(connection, "SELECT luid FROM datasources WHERE name = ?",
                publishDatasource(connection, userId, postgres));
            // The update keys serverAddress, serverPort and userName take db.internal:5432 writer
            // to db.example.com:5433 reader.
            Map<String, String> update = new HashMap<String, String>();
            update.put("serverAddress", "db.example.com");
            update.put("serverPort", "5433");
            update.put("userName", "reader");

            IDataConnection updated = s_program.getBean(DatasourceService.class).updateDatasourceConnection(user,
                datasourceLuid.toString(), update);
            // The three fields are joined into one string, so a single assertion checks all of
            // them.
            assertEquals("db.example.com:5433 reader", updated.getServer() + ":" + updated.getPort() + " "
                + updated.getUsername());
            // The download gets the user's site and a base URL; getFile gives the written file,
            // which must carry the update.
            File downloaded = s_program.getBean(DatasourceService.class).getDatasourceFile(user, user.getSiteId(),
                datasourceLuid.toString(), "http://localhost").getFile();
            Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(downloaded)
                .getDocumentElement();
            // Only the first connection element is checked; the published .tds holds one.
            element = (Element) element.getElementsByTagName("connection").item(0);
            // dbname stays orders, because the update changes only the fields it names.
            assertEquals("db.example.com:5433 reader orders", element.getAttribute("server") + ":"
                + element.getAttribute("port") + " " + element.getAttribute("username") + " " + element.getAttribute("dbname"));

            // A workbook with the same connection, used to check the port through WorkbookService.
            Object workbookId = value(connection, "SELECT id FROM workbooks WHERE name = ?",
                publishWorkbook(connection, userId, postgres));
            // The same map is reused with a port that is not a number, while the other two values
            // stay as above.
            update.put("serverPort", "port");
            try {
                // Takes the workbook's luid and its data connection's luid, both read through the
                // workbook's id.
                s_program.getBean(WorkbookService.class).updateDataConnection(user,
                    value(connection, "SELECT luid FROM workbooks WHERE id = ?", workbookId).toString(),
                    value(connection, "SELECT luid FROM data_connections WHERE owner_type = 'Workbook' AND owner_id = ?",
                        workbookId).toString(), update);
                fail("a port that is no number was taken");
            } catch (InvalidParameterException expected) {
                // The refusal must be an InvalidParameterException with exactly this message.
                assertEquals("The given port was not a number.", expected.getMessage());
            }
        }
    }

    /** A publisher (a system admin) on a site of its own, who owns a project there. */
    private static int publisher(Connection connection) throws Exception {
        // The site comes from LibraryTestRows with a unique name, so every publisher gets a site
        // of its own.
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("site"));
        int userId = RestApiRows.user(connection, siteId, 10, 0, 2);
        // projectLuid finds this project again by its owner, so a publisher should own one project
        // only.
        RestApiRows.project(connection, siteId, userId, LibraryTestRows.unique("project"));
        return userId;
    }

    /** The user publishes a workbook of one data source of the connection and the worksheet Sheet1; its name. */
    private static String publishWorkbook(Connection connection, int userId, String dataConnection) throws Exception {
        String name = LibraryTestRows.unique("workbook");
        // The workbook holds one datasource named sales, wrapping the given connection, and one
        // worksheet, Sheet1.
        File file = file(name + ".twb", "<workbook version='9.0'><datasources><datasource name='sales'>"
            + dataConnection + "</datasource></datasources><worksheets><worksheet name='Sheet1'/></worksheets></workbook>");
        // The payload names the target project by luid and the workbook by its unique name.
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("project_luid", projectLuid(connection, userId));
        payload.put("workbook_name", name);

        // The resource carries the name, the .twb extension and the path and length of the file
        // just written; the locale is English.
        s_program.getBean(PublishingService.class).publishWorkbook(RestApiRows.signIn(s_program, connection, userId),
            new PublishingResource(PublishingResource.PublishSource.TABLEAU_FILE, name, ".twb", file.getPath(),
                file.length()), parameters(), payload, Locale.ENGLISH);
        return name;
    }

    /** The user publishes a data source of the connection; its name. */
    private static String publishDatasource(Connection connection, int userId, String dataConnection) throws Exception {
        String name = LibraryTestRows.unique("datasource");
        // A .tds file holding only the connection, inside a datasource element.
        File file = file(name + ".tds", "<datasource version='9.0'>" + dataConnection + "</datasource>");
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("project_luid", projectLuid(connection, userId));
        payload.put("datasource_name", name);

        IAuthenticatedUser publisher = RestApiRows.signIn(s_program, connection, userId);
        // The request's site, as the server's host sets it for the signed-in user
        SessionSite.setSite(((User) publisher.getUser().getStructuralObject()).getSite());
        // SessionSite is reset in finally, so a publish that fails does not leave the site set for
        // later code.
        try {
            s_program.getBean(PublishingService.class).publishDatasource(publisher, new PublishingResource(
                PublishingResource.PublishSource.TABLEAU_FILE, name, ".tds", file.getPath(), file.length()),
                parameters(), payload, new LanguageCode("en"));
        } finally {
            SessionSite.reset();
        }
        return name;
    }

    private static File file(String name, String xml) throws Exception {
        // The relative path is resolved against the working directory now, so the path handed to
        // the service is absolute.
        File file = new File("target/test-tmp", name).getAbsoluteFile();
        // writeStringToFile creates missing parent directories; the declared utf-8 matches the
        // charset used to write the file.
        FileUtils.writeStringToFile(file, "<?xml version='1.0' encoding='utf-8' ?>\n" + xml + "\n",
            StandardCharsets.UTF_8);
        return file;
    }

    /** The luid of the user's project. */
    private static String projectLuid(Connection connection, int userId) throws Exception {
        // value returns the luid as an Object; toString gives the string the payload holds.
        return value(connection, "SELECT luid FROM projects WHERE owner_id = ?", userId).toString();
    }

    /**
     * The host and xmlbase parameters of a publish, both pointing at localhost.
     */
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
            // The payload holds only a name and no project luid.
            Map<String, String> payload = new HashMap<String, String>();
            payload.put("datasource_name", name);
            try {
                // The path names a file the test never writes and the length is 0; the .twb
                // extension alone is expected to cause the refusal.
                s_program.getBean(PublishingService.class).publishDatasource(publisher,
                    new PublishingResource(PublishingResource.PublishSource.TABLEAU_FILE, name, ".twb", "/tmp/" + name
                        + ".twb", 0L), new HashMap<String, String>(), payload, new LanguageCode("en"));
                fail("a workbook was published as a data source");
            } catch (InvalidParameterException expected) {
                // No data source row with that name shows that nothing was published.
                assertNull(value(connection, "SELECT id FROM datasources WHERE name = ?", name));
            }
        }
    }
}
