package com.elverel.api.rest.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST projects (the program's RestApiProjectAppService bean): whether a project of that name is
 * on the site, looked up as the site's service process user.
 */
public class ProjectRestApiAppServiceTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    /** Found on its own site; not on another site, and no project of another name. */
    @Test
    public void projectExistsOnlyOnItsSite() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int otherSiteId = RestApiRows.site(connection);
            // The owner needs no admin or publishing rights; only the project row matters.
            int ownerId = RestApiRows.user(connection, siteId, 0, 0, 0);
            String name = LibraryTestRows.unique("project");
            RestApiRows.project(connection, siteId, ownerId, name);

            ProjectRestApiAppService service = s_program.getBean(ProjectRestApiAppService.class);
            assertTrue(service.doesProjectExistOnSite(siteId, name));
            // The second site has no projects, so a name alone is not enough; the site must match
            // too.
            assertFalse(service.doesProjectExistOnSite(otherSiteId, name));
            // The "_missing" suffix makes a name that was never inserted on this site.
            assertFalse(service.doesProjectExistOnSite(siteId, name + "_missing"));
        }
    }
}
