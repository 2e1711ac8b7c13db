package com.elverel.model.workgroup.export;

import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.dao.IExportableTypeDao;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site export and import (the beans of the backgrounder's context) of a small site of the
 * test's own from the test database, with the exportable type that the schema ships and the
 * PostgreSQL tools of this machine.
 */
public class SiteExporterLibraryTest {

    private static SiteExporter s_exporter;

    @BeforeClass
    public static void start() throws Exception {
        s_exporter = LibraryTestRows.program().getBean(SiteExporter.class);
    }

    private static Config config(File temp) {
        return new Config.Builder().setTempDirectory(temp).setPsql("/usr/bin/psql").setPgdump("/usr/bin/pg_dump")
            .setCreatedb("/usr/bin/createdb").setDbHost("127.0.0.1").setDbPort(5432).setDbUser("postgres")
            .setDbPassword("").setProductionSchema("public").setDatabaseName(WorkgroupTestDatabase.NAME)
            .setSystemName("test").instance();
    }

    /**
     * A small site (a user in its All Users group, a project of the user's with a permission of
     * the group, a workbook there with its file and a view, an extract task on a schedule) is
     * exported to a zip file that holds its rows, and imported from it, through the steps of the
     * import with the mapping files as they are made, into a new site: the new site holds the same
     * content, with the user of the same system user, and its own copy of the workbook's file.
     */
    @Test
    public void exportsASmallSiteAndImportsItIntoANewSite() throws Exception {
        // Names are unique so this run's rows cannot match those of others in the shared test
        // database.
        String urlNamespace = LibraryTestRows.unique("export");
        int siteId = LibraryTestRows.site(urlNamespace);
        String userName = LibraryTestRows.unique("user");
        int userId = LibraryTestRows.siteUser(LibraryTestRows.systemUser(userName), siteId, 2);
        // The group the new site already has (its All Users group); the user is added to it.
        int groupId = ((Number) value("SELECT id FROM groups WHERE site_id = ?", siteId)).intValue();
        insert("INSERT INTO group_users (group_id, user_id) VALUES (?, ?) RETURNING id", groupId, userId);
        int projectId = insert("INSERT INTO projects (name, owner_id, site_id, state, controlled_permissions_enabled)"
            + " VALUES (?, ?, ?, ?, false) RETURNING id", "Sales", userId, siteId, "active");
        // The project's permission goes to the group; the final check expects grantee type Group
        // and capability 1 to come through the import.
        insert("INSERT INTO next_gen_permissions (authorizable_type, authorizable_id, grantee_id, grantee_type,"
            + " capability_id, permission) VALUES ('Project', ?, ?, 'Group', 1, 1) RETURNING id", projectId, groupId);
        // The workbook's file goes through the repository. Its id is kept to show later that the
        // new site got a copy under another id.
        long file = LibraryTestRows.program().getBean(IRepositoryService.class).insertString("<workbook/>", "");
        int workbookId = insert("INSERT INTO workbooks (name, repository_url, site_id, project_id, owner_id,"
            + " repository_data_id, state) VALUES (?, ?, ?, ?, ?, ?, ?) RETURNING id", "Q1", "Q1", siteId, projectId,
            userId, file, "active");
        insert("INSERT INTO views (name, repository_url, workbook_id, owner_id, site_id) VALUES (?, ?, ?, ?, ?)"
            + " RETURNING id", "Sheet1", "Q1/sheets/Sheet1", workbookId, userId, siteId);
        String schedule = LibraryTestRows.unique("schedule");
        int scheduleId = insert("INSERT INTO schedules (name, active, scheduled_action) VALUES (?, true, 0)"
            + " RETURNING id", schedule);
        insert("INSERT INTO tasks (schedule_id, type, obj_id, obj_type, site_id) VALUES (?, ?, ?, ?, ?) RETURNING id",
            scheduleId, "RefreshExtractTask", workbookId, "Workbook", siteId);
        // One temp folder holds both the export's working files and the zip.
        File temp = Files.createTempDirectory("export").toFile();
        File output = new File(temp, "site.zip");

        s_exporter.export(config(temp), urlNamespace, output);

        // All entry names and contents are joined into one text, so the check finds the namespace
        // and user name in whichever entry holds them.
        StringBuilder text = new StringBuilder();
        try (ZipFile zip = new ZipFile(output)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                text.append(entry.getName()).append('\n');
                text.append(IOUtils.toString(zip.getInputStream(entry), StandardCharsets.UTF_8));
            }
        }
        // The whole text is the message, so a failure shows what the zip held.
        assertTrue(text.toString(), text.toString().contains(urlNamespace) && text.toString().contains(userName));

        String target = LibraryTestRows.unique("import");
        // The target site is made before the import, which goes into it.
        LibraryTestRows.site(target);
        SiteImporter importer = LibraryTestRows.program().getBean(SiteImporter.class);
        // startImport returns the job whose working directory all later steps take.
        File job = importer.startImport(config(temp), target, output).getWorkingDirectory();
        importer.stepTwo(config(temp), job);
        // The mapping files are used as made; validation must report no errors before the import
        // is finished.
        assertEquals(Collections.emptyList(), importer.validateMappingFiles(config(temp), job).getErrorMessages());
        // finishImport runs inside try so the reaper setting is restored even when it fails.
        try {
            assertEquals(Collections.emptyList(), importer.finishImport(config(temp), job).getErrorMessages());
        } finally {
            // the import holds the extract reapers off for five minutes (ExtractReapPreventer), not the later tests
            execute("UPDATE global_settings SET value = default_value WHERE name = ?", "do_not_reap_extracts_before");
        }

        int newSiteId = ((Number) value("SELECT id FROM sites WHERE url_namespace = ?", target)).intValue();
        // The user in the new site, found through a group of the same site, must belong to the
        // same system user.
        assertEquals(userName, value("SELECT s.name FROM users u JOIN system_users s ON s.id = u.system_user_id"
            + " JOIN group_users gu ON gu.user_id = u.id JOIN groups g ON g.id = gu.group_id"
            + " WHERE u.site_id = ? AND g.site_id = ?", newSiteId, newSiteId));
        // One row joins project, workbook, view, owner, task, schedule, stored file and permission
        // of the new site; any missing link yields no row. The last condition requires a file id
        // other than the source's, so the workbook holds its own copy. Expected: "Sales Q1 Sheet1
        // <user> <schedule> <workbook/> Group 1".
        assertEquals("Sales Q1 Sheet1 " + userName + " " + schedule + " <workbook/> Group 1", value(
            "SELECT p.name || ' ' || w.name || ' ' || v.name || ' ' || s.name || ' ' || sc.name || ' '"
            + " || convert_from(lo_get(r.content), 'UTF8') || ' ' || n.grantee_type || ' ' || n.capability_id"
            + " FROM workbooks w JOIN projects p ON p.id = w.project_id JOIN views v ON v.workbook_id = w.id"
            + " JOIN users u ON u.id = p.owner_id JOIN system_users s ON s.id = u.system_user_id"
            + " JOIN tasks t ON t.obj_id = w.id AND t.obj_type = 'Workbook' JOIN schedules sc ON sc.id = t.schedule_id"
            + " JOIN repository_data r ON r.id = w.repository_data_id JOIN next_gen_permissions n"
            + " ON n.authorizable_type = 'Project' AND n.authorizable_id = p.id JOIN groups g ON g.id = n.grantee_id"
            + " WHERE w.site_id = ? AND p.site_id = ? AND v.site_id = ? AND u.site_id = ? AND t.site_id = ?"
            + " AND g.site_id = ? AND w.repository_data_id <> ?", newSiteId, newSiteId, newSiteId, newSiteId,
            newSiteId, newSiteId, file));
    }

    /**
     * The groups' mapping, applied to an import schema as the import's last step does, moves each
     * group into the domain of its own row: two groups of the local domain, one into another domain.
     */
    @Test
    public void groupsMappingMovesEachGroupIntoTheDomainOfItsRow() throws Exception {
        // A unique schema name, dropped in finally.
        String schema = LibraryTestRows.unique("import");
        String domain = LibraryTestRows.unique("domain");
        // The domain the moved group goes to, in the public domains table.
        insert("INSERT INTO domains (name, short_name, family) VALUES (?, ?, ?) RETURNING id", domain, domain,
            "ActiveDirectory");
        execute("CREATE SCHEMA " + schema);
        // Same columns as domains, with a primary key so groups can reference it.
        execute("CREATE TABLE " + schema + ".domains (LIKE domains, PRIMARY KEY (id))");
        // ON UPDATE CASCADE carries any change of a domain id in the import schema over to the
        // groups that point at it.
        execute("CREATE TABLE " + schema + ".groups (name character varying, domain_id integer REFERENCES " + schema
            + ".domains ON UPDATE CASCADE)");
        // Only the local domain, under its negated id, so the import schema's id differs from the
        // public one.
        execute("INSERT INTO " + schema + ".domains SELECT -id, name, short_name, family FROM domains WHERE name = ?",
            "local");
        // Two groups, Stays and Moves, both in the one copied domain.
        execute("INSERT INTO " + schema + ".groups SELECT unnest(ARRAY['Stays', 'Moves']), id FROM " + schema
            + ".domains");
        try {
            // A CSV with a header row: Stays maps local to local, and Moves maps local to the new
            // domain. The import schema is mapped against public.
            LibraryTestRows.program().getBean(IExportableTypeDao.class).applyEntityMappings(new DomainMapperForGroups(),
                new StringReader("source_name,source_domain_name,target_domain_name\nStays,local,local\nMoves,local,"
                    + domain + "\n"), schema, "public");
            // Joins the public domains, so after the mapping each group's domain id must be a
            // public id.
            String domainOf = "SELECT d.name FROM " + schema + ".groups g JOIN domains d ON d.id = g.domain_id"
                + " WHERE g.name = ?";
            assertEquals("local", value(domainOf, "Stays"));
            assertEquals(domain, value(domainOf, "Moves"));
        } finally {
            // Removes the schema and the added domain, leaving the shared database as it was.
            execute("DROP SCHEMA " + schema + " CASCADE");
            execute("DELETE FROM domains WHERE name = ?", domain);
        }
    }

    /** An url namespace that no site has is refused. */
    @Test
    public void unknownSiteIsRefused() throws Exception {
        // A unique namespace, so no site has it.
        String urlNamespace = LibraryTestRows.unique("nosite");
        try {
            s_exporter.export(config(Files.createTempDirectory("export").toFile()), urlNamespace, new File("x.zip"));
            fail("a site that is not there was exported");
        } catch (IllegalArgumentException expected) {
            assertEquals("no site found for url namespace " + urlNamespace, expected.getMessage());
        }
    }
}
