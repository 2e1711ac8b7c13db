/*
 * Builds a Spring context from the XML file named by the first argument and starts it through
 * JrubyAppLifecycle. It then loads the input properties from the second file and runs a fixed
 * sequence of calls into the library. Each call goes through print, which prints the result or the
 * throwable and returns null on failure, so later groups still run and receive that null. run
 * works as the site's service process user (admin) and as an impersonation of the named user
 * (asUser). It stops early only when the site or the user is not found, or when building the
 * export settings throws. Export comes before the import, whose four steps share one Config and
 * one working directory in a fixed order.
 */
package com.elverel.example;

import com.elverel.api.rest.IAsyncJobRestApiService;
import com.elverel.api.rest.IDatasourceService;
import com.elverel.api.rest.IFileUploadRestApiService;
import com.elverel.api.rest.IPermissionService;
import com.elverel.api.rest.IProjectRestApiAppService;
import com.elverel.api.rest.IPublishingService;
import com.elverel.api.rest.IUserManagementRestApiService;
import com.elverel.api.rest.IWorkbookService;
import com.elverel.api.rest.util.PublishingResource;
import com.elverel.api.rest.util.RestApiPermission;
import com.elverel.api.rest.viewmodels.AsyncJobViewModel;
import com.elverel.api.rest.viewmodels.DatasourceViewModel;
import com.elverel.api.rest.viewmodels.GranteeViewModel;
import com.elverel.api.rest.viewmodels.WorkbookViewModel;
import com.elverel.cluster.status.api.Status;
import com.elverel.cluster.status.api.StatusServiceRubyAPI;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.search.impl.NoOpPendingItemsTracker;
import com.elverel.domain.PagingParams;
import com.elverel.domain.admin.IAdminService;
import com.elverel.domain.admin.IWorkerProcessInfo;
import com.elverel.domain.admin.ServerInitializationService;
import com.elverel.domain.asyncjobs.AsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.IContentManagementService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshProperties;
import com.elverel.domain.remoterefresh.IRemoteAgent;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.solr.util.ZooKeeperStateCleaner;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.RemoteIPChain;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.model.workgroup.BigText;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.export.Config;
import com.elverel.model.workgroup.export.MappingSourceResult;
import com.elverel.model.workgroup.export.SiteExporter;
import com.elverel.model.workgroup.export.SiteImporter;
import com.elverel.model.workgroup.ha2migrators.MangledExtractNameFixingService;
import com.elverel.model.workgroup.service.IBigTextService;
import com.elverel.model.workgroup.service.ISettingService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.util.JrubyAppLifecycle;
import com.elverel.tabadmin.configuration.ErbProcessor;
import com.elverel.tabadmin.configuration.builder.AppConfigurationBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;

import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * The library's host in its plainest form, an example (the server's JRuby host is not here): it
 * loads the library's context, starts it through JrubyAppLifecycle as the host does, and makes one
 * ordinary call of each group of the library's entry points on the input of a small file, printing
 * each result or the error that the code gives. It works as the site's service process user (the
 * library's own caller of its services), which acts for a user of the site in that user's calls: a
 * password sign-in ends at the licence check here.
 *
 * Usage: LibraryHost <context xml file> <input properties file>
 */
public final class LibraryHost {

    /**
     * Already started by main; each bean is looked up by type from it at the moment it is used.
     */
    private final FileSystemXmlApplicationContext m_context;
    private final Properties m_input;
    private final IApp m_app;

    /**
     * The IApp is fetched once here, so the context must hold exactly one IApp bean, or Spring's
     * getBean by type throws.
     */
    private LibraryHost(FileSystemXmlApplicationContext context, Properties input) {
        m_context = context;
        m_input = input;
        m_app = context.getBean(IApp.class);
    }

    public static void main(String[] args) throws Exception {
        FileSystemXmlApplicationContext context = new FileSystemXmlApplicationContext(args[0]);
        // The lifecycle starts before any bean is used, and the input file is read only after the
        // start.
        context.getBean(JrubyAppLifecycle.class).start(context);
        Properties input = new Properties();
        try (InputStream in = new FileInputStream(args[1])) {
            input.load(in);
        }
        // The exit status is 0 even when run throws, because the finally block calls exit before
        // the exception can leave main.
        try {
            new LibraryHost(context, input).run();
        } finally {
            // the shutdown hook of the start closes the context
            System.exit(0);
        }
    }

    /**
     * Spring's getBean by type throws when the context has no bean of the type, or more than one.
     */
    private <T> T bean(Class<T> type) {
        return m_context.getBean(type);
    }

    /**
     * Returns null for a key missing from the input; most callers pass the value on unchecked, and
     * print reports any resulting error.
     */
    private String in(String key) {
        return m_input.getProperty(key);
    }

    /** Prints what the call answers, or the error that it throws. */
    private static <T> T print(String what, Callable<T> call) {
        // Catches Throwable, Errors included, so that one failing group never ends run; the caller
        // gets null in that case.
        try {
            T result = call.call();
            System.out.println("== " + what + ": " + result);
            return result;
        } catch (Throwable e) {
            System.out.println("== " + what + ": " + e);
            return null;
        }
    }

    private void run() throws Exception {
        // Only printed: nothing later uses this sign-in, because the following calls act through
        // the service process user.
        print("sign in " + in("signin.user"), () -> bean(ILoginAppService.class).login("", in("signin.user"),
            in("signin.password"), new RemoteIPChain("127.0.0.1", Collections.<String>emptyList()), false, false,
            "localhost"));

        ServerInitializationService initialization = bean(ServerInitializationService.class);
        print("server initialised", () -> initialization.isServerInitializated());
        print("server in reset mode", () -> initialization.isServerInResetMode());

        // The site of the calls, and the service process user of that site
        final String urlNamespace = in("site.url_namespace");
        // Read before the site lookup, so the new site is created even if the lookup below then
        // ends run; it is later the target of the site import.
        final String newSite = in("new_site.url_namespace");
        IAuthorizationService authorization = bean(IAuthorizationService.class);
        // Uses the service process user without a site id, unlike the site-scoped admin below; the
        // printed result is the new site's id.
        print("create site " + newSite, () -> bean(ISiteManagementService.class).createSite(
            new NoOpPendingItemsTracker(), authorization.getAuthenticatedServiceProcessUser(), new SiteParams(
                in("new_site.name"), newSite, null, true, null, false, null, null, null, true, null, false),
            new SiteAdminSiteParams(false, false)).getId());
        Site site = bean(ISiteService.class).findSiteByNamespace(urlNamespace);
        // Without the site there is no admin, so nothing after this point can run.
        if (site == null) {
            System.out.println("== no site of url namespace '" + urlNamespace + "'");
            return;
        }
        final int siteId = site.getId();
        // admin is the caller of every administrative call below, and the user that asUser
        // impersonates from.
        final IAuthenticatedUser admin = authorization.getAuthenticatedServiceProcessUser(siteId);

        // The import from CSV is an async job (it deletes the file that it reads: a copy)
        File csv = File.createTempFile("users", ".csv");
        // REPLACE_EXISTING is needed because createTempFile has already made the empty file;
        // without it, Files.copy would throw FileAlreadyExistsException.
        Files.copy(new File(in("users.csv")).toPath(), csv.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Integer jobId = print("import users from " + in("users.csv"), () -> bean(IUserManagementService.class)
            .importUsersFromCsv(admin, csv, SiteUserAuthSetting.DEFAULT, null, null));
        AsyncJob job = null;
        // Polls every 500 ms at most 60 times, about 30 s, and stops once completedAt is set; with
        // a null jobId nothing is polled and job stays null.
        for (int i = 0; jobId != null && i < 60 && (job == null || job.getCompletedAt() == null); i++) {
            Thread.sleep(500);
            job = (AsyncJob) bean(IAsyncJobService.class).findById(admin, jobId);
        }
        // A final copy is needed because job is reassigned in the loop and a lambda can only
        // capture an effectively final variable.
        final AsyncJob importJob = job;
        print("import job", () -> importJob.getNotes() + " " + importJob.getDetailedStatus());
        print("REST job status", () -> {
            AsyncJobViewModel model = bean(IAsyncJobRestApiService.class).getJob(admin, importJob.getLuid());
            return model.operationName + " " + model.entityName + " " + model.statusNotes;
        });

        // A user of the site, acted for by the service process (the REST calls of a signed-in user)
        final IUser user = bean(IUserService.class).getUserByName(in("rest.user"), siteId, false);
        if (user == null) {
            System.out.println("== no user " + in("rest.user") + " on the site");
            return;
        }
        // asUser is used for the calls whose answer should be what that user can see or do.
        final IAuthenticatedUser asUser = authorization.impersonateUser(admin, user.getId());

        IUserManagementRestApiService users = bean(IUserManagementRestApiService.class);
        // The group's luid, or null if creation failed; the add below then receives that null.
        String groupLuid = print("REST create group " + in("group"), () -> users.createGroup(admin, in("group"), null,
            null).getLuid());
        print("REST add " + in("rest.user") + " to the group", () -> users.addUserToGroup(admin, groupLuid,
            user.getLuid()).getName());

        print("REST workbooks that " + in("rest.user") + " can read", () -> {
            List<String> names = new ArrayList<String>();
            // Only the single page that PagingParams(0, 100) selects is read.
            for (WorkbookViewModel workbook : bean(IWorkbookService.class).getWorkbooksUserCanRead(asUser,
                user.getLuid(), new PagingParams(0, 100)).getWorkbooks()) {
                names.add(workbook.getName());
            }
            return names;
        });
        final IProject project = bean(IProjectService.class).getDefaultProject(admin, siteId);
        print("REST permissions of project " + project.getName(), () -> {
            Set<ExplicitPermission> permissions = new HashSet<ExplicitPermission>();
            // Each comma-separated name must match a Cap constant exactly. Otherwise valueOf
            // throws IllegalArgumentException before anything is added, because the add only
            // happens after the loop.
            for (String capability : in("rest.user.capabilities").split(",")) {
                permissions.add(new ExplicitPermission(user.getId(), IPermission.GranteeType.User,
                    authorization.getCapability(ICapability.Cap.valueOf(capability)),
                    IPermission.ExplicitPermissionMode.USER_ALLOW));
            }
            IPermissionService service = bean(IPermissionService.class);
            service.addPermissionsForResource(admin, IResource.Type.PROJECT, project.getId(), permissions);
            List<String> grantees = new ArrayList<String>();
            // The listing covers every grantee of the project, not only this user, and prints one
            // line for each grantee and capability.
            for (GranteeViewModel grantee : service.getGranteePermissionsForResource(admin, IResource.Type.PROJECT,
                project.getId())) {
                for (RestApiPermission permission : grantee.getPermissions()) {
                    grantees.add(grantee.getGranteeType() + " " + grantee.getId() + " "
                        + permission.getCapability() + " " + permission.getMode());
                }
            }
            return grantees;
        });
        print("REST project " + project.getName() + " as " + in("rest.user") + " finds it", () -> bean(
            IProjectRestApiAppService.class).getProjectByName(asUser, project.getName()).getLuid());
        File file = new File(in("publish.file"));
        print("REST publish " + file, () -> {
            // the request's parameters and payload
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("host", in("publish.host"));
            parameters.put("xmlbase", in("publish.xmlbase"));
            parameters.put("overwrite", in("publish.overwrite"));
            Map<String, String> payload = new HashMap<String, String>();
            payload.put("project_luid", project.getLuid());
            payload.put("workbook_name", in("publish.name"));
            WorkbookViewModel workbook = bean(IPublishingService.class).publishWorkbook(asUser, new PublishingResource(
                PublishingResource.PublishSource.TABLEAU_FILE, file.getName(), ".twb", file.getPath(), file.length()),
                parameters, payload, Locale.ENGLISH);
            List<String> views = new ArrayList<String>();
            for (IView view : workbook.getViews()) {
                views.add(view.getName());
            }
            return workbook.getName() + " with views " + views;
        });
        File datasourceFile = new File(in("datasource.file"));
        // A one-element array, because the lambda cannot assign a local; it stays null when
        // publishing fails, which skips the update below.
        final String[] datasourceLuid = new String[1];
        print("REST publish " + datasourceFile, () -> {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("xmlbase", in("publish.xmlbase"));
            parameters.put("overwrite", in("publish.overwrite"));
            Map<String, String> payload = new HashMap<String, String>();
            payload.put("project_luid", project.getLuid());
            payload.put("datasource_name", in("datasource.name"));
            DatasourceViewModel datasource = bean(IPublishingService.class).publishDatasource(asUser,
                new PublishingResource(PublishingResource.PublishSource.TABLEAU_FILE, datasourceFile.getName(), ".tds",
                    datasourceFile.getPath(), datasourceFile.length()), parameters, payload, new LanguageCode("en"));
            datasourceLuid[0] = datasource.getLuid();
            return datasource.getName() + " " + datasource.getLuid();
        });
        // The REST update of a data source, by the luid that publishing gave: its project (here the one it is in)
        if (datasourceLuid[0] != null) {
            // The project luid passed is the one the data source was published into, so the move
            // keeps it where it is.
            print("REST data source " + datasourceLuid[0] + " into project " + project.getName(), () -> bean(
                IDatasourceService.class).updateDatasource(asUser, datasourceLuid[0], project.getLuid(), null)
                .getName());
        }
        IFileUploadRestApiService uploads = bean(IFileUploadRestApiService.class);
        // Null if creating the upload failed; the append then reports its own error through print.
        String uploadId = print("REST create upload", () -> uploads.createUpload(asUser));
        print("REST append " + file + " to the upload", () -> uploads.appendUpload(asUser, uploadId,
            new FileInputStream(file)).getFileSize());

        print("content: project permissions to its contents", () -> {
            bean(IContentManagementService.class).assignPermissionsToContents(admin, project.getId(),
                IResource.Type.PROJECT, percent -> { });
            return "done";
        });

        File exportFile = new File(in("export.file"));
        // Built outside print, so an exception here leaves run, and main then exits. The same
        // Config serves the export and each import step.
        Config config = exportConfig();
        print("export site to " + exportFile, () -> bean(SiteExporter.class).export(config, urlNamespace,
            exportFile).m_outputFile);
        // The import's steps, with the mapping files as they are made (a user may edit them between)
        SiteImporter importer = bean(SiteImporter.class);
        // The working directory that the three later steps share; if this step fails they all
        // receive null.
        File importDirectory = print("import it into site " + newSite, () -> importer.startImport(config, newSite,
            exportFile).getWorkingDirectory());
        print("import: mapping files", () -> {
            MappingSourceResult result = importer.stepTwo(config, importDirectory);
            // Prints an empty list when there are no warnings, instead of whatever getWarnings
            // returns then.
            return result.hasWarnings() ? result.getWarnings() : Collections.emptyList();
        });
        print("import: mapping files checked", () -> importer.validateMappingFiles(config, importDirectory)
            .getErrorMessages());
        print("import: finished", () -> importer.finishImport(config, importDirectory).getErrorMessages());

        print("worker processes", () -> {
            List<String> processes = new ArrayList<String>();
            for (IWorkerProcessInfo info : bean(IAdminService.class).getAllWorkerProcessInfos(admin, false)) {
                processes.add(info.getType() + " " + info.getHost() + ":" + info.getPort());
            }
            return processes;
        });
        print("system status", () -> bean(IAdminService.class).getSystemStatus(admin, false)
            .getOverallSystemStatus());

        print("fix mangled extract names", () -> bean(MangledExtractNameFixingService.class)
            .fixMangledExtractNamesInFiles());

        print("remote refresh of " + in("remote.datasource"), () -> {
            IVizPortalRemoteAgentService remote = bean(IVizPortalRemoteAgentService.class);
            remote.updateDatasourceRefreshMode(admin, in("remote.datasource"), DatasourceRefreshMode.REMOTE);
            remote.updateDatasourceAgent(admin, in("remote.datasource"), in("remote.agent"));
            IDatasourceRemoteRefreshProperties properties = remote.getDatasourceRefreshProperties(admin,
                in("remote.datasource"));
            return properties.getRefreshMode() + " by " + properties.getRemoteAgentName();
        });
        print("remote agents", () -> {
            List<String> names = new ArrayList<String>();
            for (IRemoteAgent agent : bean(IVizPortalRemoteAgentService.class).getRemoteAgentList(admin)) {
                names.add(agent.getName());
            }
            return names;
        });

        print("setting " + in("setting"), () -> bean(ISettingService.class).getBoolean(in("setting")));
        print("big text", () -> {
            // Stored with the user's id, then read back by its id, so the printed text is what the
            // service returns from storage.
            BigText text = bean(IBigTextService.class).createFromTextAndUserId(in("big.text"), user.getId());
            return text.getId() + ": " + bean(IBigTextService.class).findById(text.getId()).getTxt();
        });

        print("cluster status", () -> {
            // The host and the port come from the application's settings, not from the input file.
            Status status = StatusServiceRubyAPI.getStatus(m_app.getString("worker0.host"),
                m_app.getInt("cluster.status.port"), true, true);
            return status.getSummary() + ": " + status.getDetails();
        });

        // The configuration builder's connection settings (the part of it that runs off Windows)
        print("write connection settings", () -> {
            AppConfigurationBuilder builder = new AppConfigurationBuilder(new ErbProcessor());
            builder.put("pgsql.host", m_app.getString("pgsql.host"));
            // The port is stored as a Long; a non-numeric setting throws NumberFormatException,
            // which print reports.
            builder.put("pgsql.port", Long.valueOf(m_app.getString("pgsql.port")));
            builder.put("pgsql.ssl.enabled", false);
            builder.put("ha2.enabled", false);
            // A new temporary directory on each run; both files are written into it, and the
            // properties file is read back as ISO-8859-1.
            File folder = Files.createTempDirectory("configuration").toFile();
            File properties = new File(folder, "connections.properties");
            builder.writeConnectionProperties(new File(folder, "connections.yml").toPath(), properties.toPath(), true);
            return properties + ": " + Files.readAllLines(properties.toPath(), StandardCharsets.ISO_8859_1);
        });
        print("clean search index state " + in("zookeeper.node"), () -> {
            new ZooKeeperStateCleaner(m_app.getString("coordinationservice.hosts")).deleteNodes(
                Collections.singletonList(in("zookeeper.node")), null, null);
            return "done";
        });
    }

    /** The site export's settings: this machine's PostgreSQL tools and the repository of the settings. */
    private Config exportConfig() throws Exception {
        URI url = URI.create(m_app.getString("jdbc.url").substring("jdbc:".length()));
        // Tool paths come from the input file; database credentials come from the application's
        // settings; the schema is fixed to public.
        return new Config.Builder().setTempDirectory(Files.createTempDirectory("export").toFile())
            .setPsql(in("psql")).setPgdump(in("pg_dump")).setCreatedb(in("createdb")).setDbHost(url.getHost())
            .setDbPort(url.getPort()).setDbUser(m_app.getString("jdbc.username"))
            .setDbPassword(m_app.getString("jdbc.password")).setProductionSchema("public")
            .setDatabaseName(url.getPath().substring(1)).setSystemName(in("system.name")).instance();
    }
}
