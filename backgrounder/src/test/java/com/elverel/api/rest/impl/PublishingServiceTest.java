package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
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
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST publishing (the program's RestApiPublishingService bean): a publisher publishes a .tds data
 * source into a project of the site. The publishing reads the file's connections through the
 * native engine, whose stand-in answers none: the publish fails there and leaves no data source.
 * A workbook file is no data source.
 */
public class PublishingServiceTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    private static File tds(String name) throws Exception {
        File file = new File("target/test-tmp", name + ".tds").getAbsoluteFile();
        FileUtils.writeStringToFile(file, "<?xml version='1.0' encoding='utf-8' ?>\n<datasource version='9.0'>"
            + "<connection class='textscan' directory='/tmp' filename='a.csv'/></datasource>\n", StandardCharsets.UTF_8);
        return file;
    }

    @Test
    public void publishWithoutEngineLeavesNoDatasource() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int userId = RestApiRows.user(connection, siteId, 10, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, userId, LibraryTestRows.unique("project"));
            String projectLuid = value(connection, "SELECT luid FROM projects WHERE id = ?", projectId)
                .toString();
            IAuthenticatedUser publisher = RestApiRows.signIn(s_program, connection, userId);
            String name = LibraryTestRows.unique("datasource");
            File file = tds(name);
            Map<String, String> payload = new HashMap<String, String>();
            payload.put("project_luid", projectLuid);
            payload.put("datasource_name", name);

            // The request's site, as the web layer sets it for the signed-in user
            SessionSite.setSite(((User) publisher.getUser().getStructuralObject()).getSite());
            try {
                s_program.getBean(PublishingService.class).publishDatasource(publisher,
                    new PublishingResource(PublishingResource.PublishSource.TABLEAU_FILE, name, ".tds", file.getPath(),
                        file.length()), new HashMap<String, String>(), payload, new LanguageCode("en"));
                fail("published without the engine's reading of the file");
            } catch (RuntimeException expected) {
                assertNull(value(connection, "SELECT id FROM datasources WHERE name = ?", name));
            } finally {
                SessionSite.reset();
            }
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
