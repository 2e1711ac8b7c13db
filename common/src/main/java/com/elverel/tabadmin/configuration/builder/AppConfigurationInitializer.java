/*
 * Fills a shared IConfigurationSettings store with the paths, names, ports and flags that the rest
 * of the program reads by key, starting from up to three optional root paths and an application
 * name. apply runs a fixed sequence of private setters. The first setters write the root keys
 * (wg.root, wg.user.root, deploy.root, deploy.dir, config.*), and each later setter reads earlier
 * keys back through getPath or getPathString and writes new keys built with Paths.get. Each setter
 * must therefore run after the setters whose keys it reads. When a root path is not supplied,
 * static helpers derive it from system properties, environment variables and the file system.
 */
package com.elverel.tabadmin.configuration.builder;

import com.elverel.tabadmin.configuration.ConfigurationUtils;
import com.elverel.tabadmin.configuration.Constants;
import com.elverel.tabadmin.configuration.IConfigurationSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TimeZone;

import org.apache.commons.io.FilenameUtils;

/**
 * Keeps no state besides the settings store given to the constructor. Each apply call writes the
 * same set of keys again, with values derived from its arguments and the current environment.
 */
class AppConfigurationInitializer
{
  public AppConfigurationInitializer(
      IConfigurationSettings configSettings )
  {
    // Rejected here so that every put and get below can use the store without a null check.
    if ( configSettings == null )
    {
      throw new IllegalArgumentException( "configSettings" );
    }

    m_configSettings = configSettings;
  }

  /**
   * Any of the three paths may be null, and setRootPathsAndSettings then falls back to heuristics;
   * appName is stored as given. IOException can come from fetchDataDirectoryPath, which may create
   * a directory. Later setters read the root keys, so setRootPathsAndSettings must run first.
   */
  public void apply(
      Path configurationSourceRootPath,
      Path configurationTargetRootPath,
      Path userConfigurationFilePath,
      String appName )
      throws IOException
  {
    setRootPathsAndSettings(
        configurationSourceRootPath,
        configurationTargetRootPath,
        userConfigurationFilePath,
        appName );
    // Writes the arch, x64 and x86 flags and the tool.root, worker.root and admin.root keys.
    // setBinAndLibPaths, setLicensingSettings, setServiceSettings and setExecutablePaths all read
    // these, so this call must come before them.
    setDerivedCorePathsAndSettings();
    setTimeZone();
    // wg.bin, wg.bin32 and wg.bin64 written here are read by setComponentDeploymentPaths,
    // setLicensingSettings and setExecutablePaths.
    setBinAndLibPaths();
    // windows.system32 written here is read later by setThirdPartyUtilitiesPaths.
    setOsPaths();
    setLogPaths();

    // Needs config.template.dir and config.target.dir, which setRootPathsAndSettings has already
    // written.
    setSourceAndTargetFiles();

    setComponentConfigPaths();
    // Writes deploy.temp.dir, deploy.pgsql.root and deploy.pgsql.data, which setDataEngineSettings
    // and setPGSQLSettings read further down.
    setComponentDeploymentPaths();
    // Reads config.source.dir, config.name and deploy.dir from the root step.
    setCustomizationPaths();

    //--- Initialize dev-only settings.
    setDevOnlyPaths();

    //--- Initialize subsystems and components settings.
    setDataEngineSettings();
    // gateway.bin written here feeds app.gateway in setExecutablePaths.
    setGatewaySettings();
    // licensing.root written here feeds app.lmreread in setExecutablePaths.
    setLicensingSettings();
    // pgsql.bin written here is the base for the database tool paths in setExecutablePaths.
    setPGSQLSettings();
    // repository.tomcat written here is read by setSolrPokeTaskSettings.
    setRepositorySettings();
    setServiceSettings();
    setSpecsSettings();
    setVizqlServerSettings();
    setDataServerSettings();
    setVizPortalSettings();
    setBackgrounderSettings();
    setWgServerSettings();
    setTabMigrateSettings();
    setSupportAppsSettings();
    // cacheserver.bin written here is read by setExecutablePaths for app.cacheserver.
    setCacheServerSettings();
    setTomcatSettings();
    setSolrSettings();
    // Reads repository.tomcat and solr.root, so it must follow setRepositorySettings and
    // setSolrSettings.
    setSolrPokeTaskSettings();
    setChecksumSettings();

    // Runs near the end because it combines keys from many earlier setters: wg.bin*,
    // cacheserver.bin, gateway.bin, licensing.root, admin.root and pgsql.bin.
    setExecutablePaths();
    setThirdPartyUtilitiesPaths();
    setInstallPaths();
    setInstalledFeaturesFilesPaths();
  }

  /**
   * Decides the root keys that every other setter builds on. Each of the three inputs has its own
   * fallback when it is null.
   */
  private void setRootPathsAndSettings(
      Path configurationSourceRootPath,
      Path configurationTargetRootPath,
      Path userConfigurationFilePath,
      String appName )
    throws IOException
  {
    // Root directories.
    String userConfigName = "tabsvc";
    // The configuration name becomes the base name of the user file only if that file exists. For
    // example, "D:/cfg/mysvc.yml" gives "mysvc". A path that is given but missing keeps "tabsvc",
    // yet config.source.file below is still set to that given path.
    if ( ( userConfigurationFilePath != null )
        && userConfigurationFilePath.toFile().exists() )
    {
      userConfigName =
        FilenameUtils.getBaseName( userConfigurationFilePath.toFile().getName() );
    }

    putString( "config.name", userConfigName );

    //--- Set config templates and config worker path.
    if ( configurationSourceRootPath != null )
    {
      // The template directory's parent is taken as wg.root, so "C:/app/templates" gives wg.root
      // "C:/app". The source root therefore needs a parent, because putPath calls toString on the
      // value it receives.
      Path rootPath = configurationSourceRootPath.getParent();
      putPath( "wg.root", rootPath );
      putPath( "config.template.dir", configurationSourceRootPath );
    }
    else
    {
      //--- Look for root directory based on heuristic.
      putPath( "wg.root", fetchRootPath() );
      // Reads back the stored, slash-normalized wg.root, so the template directory becomes
      // "<wg.root>/templates".
      putPath(
          "config.template.dir",
          Paths.get( getPathString( "wg.root" ), "templates" ) );
    }

    // Deployment path and settings.
    if ( configurationTargetRootPath != null )
    {
      // The target root is expected to sit three levels below wg.user.root. For example,
      // "C:/u/data/tabsvc/config" gives wg.user.root "C:/u" and deploy.root "C:/u/data". A target
      // root with fewer than three ancestors makes getParent() return null.
      Path configRootPath = configurationTargetRootPath.getParent().getParent().getParent();
      putPath(
          "wg.user.root",
          configRootPath );
      putPath(
          "deploy.root",
          configurationTargetRootPath.getParent().getParent() );
      // deploy.dir combines deploy.root with config.name, while config.target.dir is the given
      // path as it stands. With name "mysvc" and target root "C:/u/data/tabsvc/config", deploy.dir
      // is "C:/u/data/mysvc" and config.target.dir stays ".../tabsvc/config".
      putPath(
          "deploy.dir",
          Paths.get( getPathString( "deploy.root" ), getString( "config.name" ) ) );
      putPath( "config.target.dir", configurationTargetRootPath );
    }
    else
    {
      //--- Look for root directory based on heuristic.
      Path configRootPath = fetchDataDirectoryPath( getPath( "wg.root" ) );
      putPath(
          "wg.user.root",
          configRootPath );
      // Every fallback path is built on the one before it. wg.user.root "C:/w" gives deploy.root
      // "C:/w/data", deploy.dir "C:/w/data/tabsvc" and config.target.dir
      // "C:/w/data/tabsvc/config".
      putPath(
          "deploy.root",
          Paths.get( getPathString( "wg.user.root" ), "data" ) );
      putPath(
          "deploy.dir",
          Paths.get( getPathString( "deploy.root" ), getString( "config.name" ) ) );
      putPath(
          "config.target.dir",
          Paths.get( getPathString( "deploy.dir" ), "config" ) );
    }

    // Source config file.
    if ( userConfigurationFilePath != null )
    {
      // The user file path needs a directory part. For a bare file name getParent() yields null,
      // and putPath calls toString on the value it receives.
      putPath(
          "config.source.dir",
          userConfigurationFilePath.getParent() );
      putPath(
          "config.source.file",
          userConfigurationFilePath );
    }
    else
    {
      // Without a user file, the source file is "<wg.user.root>/config/<config.name>.yml", for
      // example "C:/w/config/tabsvc.yml".
      putPath(
          "config.source.dir",
          Paths.get( getPathString( "wg.user.root" ), "config" ) );
      putPath(
          "config.source.file",
          Paths.get( getPathString( "config.source.dir" ), getString( "config.name" ) + ".yml" ) );
    }

    // No null check here, so a null appName is handed to the store as it is.
    putString( "appname", appName );
  }

  /**
   * Writes keys derived from wg.root and wg.user.root, plus fixed defaults. tool.root and
   * worker.root are both set to wg.root, so paths built later from any of the three share the same
   * base.
   */
  private void setDerivedCorePathsAndSettings()
    throws IOException
  {
    Path rootPath = getPath( "wg.root" );
    Path configRootPath = getPath( "wg.user.root" );
    String rootPathString = rootPath.toString();

    // Infrastructure.
    putPath(
        "worker.root",
        rootPath );
    // Stored as a Long through putInteger, so it must be read back with getInteger rather than as
    // an int.
    putInteger(
        "worker.default_port",
        3730L );
    putBoolean( "development_mode", false );

    // Architecture.
    String arch = ConfigurationUtils.detectArchitecture();
    putString( "arch", arch );
    putBoolean( "x64", arch.equals( "x64" ) );
    putBoolean( "x86", arch.equals( "x86" ) );

    // Machine.
    putString( "product.name", "Tableau Server" );
    putPath( "tool.root", rootPath );
    // cleanupFQDN keeps only the text before the first NUL character and lowercases it; a null
    // lookup result becomes an empty string.
    putString(
        "domain.fqdn",
        cleanupFQDN( ConfigurationUtils.fetchFQDN() ) );

    // Tool directories.
    putPath( "tmpdir", Paths.get( rootPathString, "temp" ) );
    putPath(
        "wg.tabadminservice",
        Paths.get( rootPathString, "tabadminservice" ) );

    // Admin settings.
    String workerDirString = getPathString( "worker.root" );
    putPath( "admin.root", Paths.get( workerDirString, "admin" ) );

    // Configuration settings.
    putInteger(
        "config.worker_id",
        0L );
    putString(
        "config.license.name",
        "tablicsrv" );
    // The keytab directory sits under wg.user.root, the user data root, rather than under the
    // install root.
    putPath(
        "config.keytab.dir",
        Paths.get( configRootPath.toString(), "keytab" ) );

    // Log settings.
    putString(
        "ziplogs.filters",
        "\\S*password" );

    // Version.
    setVersion();
  }

  /**
   * Writes constant version values. None of them is computed at run time, and nothing here reads
   * the build version file whose path setBinAndLibPaths stores.
   */
  private void setVersion()
  {
    putString( "version.build.date", "2015-06-25" );
    putString( "version.current", "0.0.0.0" );
    putBoolean( "version.isbeta", true );
    putString( "version.short", "0.0" );
    putString( "version.rstr", "0000.0.0.0" );
    putString( "version.external", "0.0.0" );
  }

  private void setTimeZone()
  {
    // Time zone
    String userTz = System.setProperty( "user.timezone", "" );
    // With the property emptied and the cached default cleared, the next getDefault call derives
    // the zone again without any user.timezone override. The stored ID therefore reflects the host
    // zone.
    TimeZone.setDefault( null );
    putString(
        "config.logging.time.zone_id",
        TimeZone.getDefault().getID() );
    // Restores the original property and clears the cache again, so the JVM default goes back to
    // what the property specifies.
    System.setProperty( "user.timezone", userTz );
    TimeZone.setDefault( null );
    // Forces the default to be recomputed now, under the restored property, instead of on some
    // later caller's first use.
    TimeZone.getDefault();

    // Time format
    putString(
        "config.logging.time.strftime_ISO8601",
        "%Y-%m-%d %H:%M:%S" );
    putString(
        "config.logging.time.java_ISO8601_with_tz",
        "yyyy-MM-dd HH:mm:ss.SSS Z" );
  }

  /**
   * In both branches wg.bin is "<wg.root>/bin"; the architecture only decides which other folder
   * is the second one. On x86, "bin" is wg.bin32 and "bin64" is wg.bin64. Otherwise, "bin" is
   * wg.bin64 and "bin32" is wg.bin32.
   */
  private void setBinAndLibPaths()
  {
    String rootPathString = getPathString( "wg.root" );

    if ( isX86() )
    {
      putPath(
          "wg.bin32",
          Paths.get( rootPathString, "bin" ) );
      putPath(
          "wg.bin64",
          Paths.get( rootPathString, "bin64" ) );
      // Reads back the value just stored, so wg.bin gets exactly the same normalized string as
      // wg.bin32.
      putPath(
          "wg.bin",
          getPath( "wg.bin32" ) );
    }
    else
    {
      putPath(
          "wg.bin32",
          Paths.get( rootPathString, "bin32" ) );
      putPath(
          "wg.bin64",
          Paths.get( rootPathString, "bin" ) );
      putPath(
          "wg.bin",
          getPath( "wg.bin64" ) );
    }

    putPath(
        "wg.lib",
        Paths.get( rootPathString, "lib" ) );
    putPath(
        "buildversionfile",
        Paths.get(getPathString("wg.bin"), "buildversion.txt"));
  }

  /**
   * SYSTEMROOT and TEMP must both be set, because Paths.get does not accept a null first argument.
   * The stored value is the variable's path with forward slashes.
   */
  private void setOsPaths()
  {
    String systemRoot = System.getenv( "SYSTEMROOT" );
    putPath( "windows.systemroot", Paths.get( systemRoot ) );
    putPath(
        "windows.system32",
        Paths.get( systemRoot, "System32" ) );
    putPath(
        "sys_temp_dir",
        Paths.get( System.getenv( "TEMP" ) ) );
  }

  /**
   * These logs live under wg.user.root/logs, apart from the per-component logs under
   * deploy.dir/logs that setComponentDeploymentPaths sets up.
   */
  private void setLogPaths()
  {
    putPath(
        "log.dir",
        Paths.get( getPathString( "wg.user.root" ), "logs" ) );
    String logsPathString = getPathString( "log.dir" );
    putPath(
        "log.file",
        Paths.get( logsPathString, "tabadmin.log" ) );
    putPath(
        "log.restore",
        Paths.get( logsPathString, "restore.log" ) );
    putPath(
        "log.notify_file",
        Paths.get( logsPathString, "notify-tabadmin.log" ) );
    putBoolean(
        "log.truncate",
        false );
  }

  /**
   * The features file is read from the template directory, while every target file sits directly
   * in config.target.dir, for example "C:/w/data/tabsvc/config/workgroup.yml".
   */
  private void setSourceAndTargetFiles()
  {
    //--- Set source files.
    putPath(
        "config.source.features_file",
        Paths.get(getPathString("config.template.dir" ), "features.yml"));

    //--- Set target files.
    String configTargetDirString = getPathString( "config.target.dir" );
    putPath( "config.target.file",
        Paths.get(configTargetDirString, "workgroup.yml"));
    putPath(
        "config.target.connections",
        Paths.get(configTargetDirString, "connections.yml"));
    putPath(
        "config.target.connections_props",
        Paths.get(configTargetDirString, "connections.properties"));
    putPath(
        "config.target.config_props",
        Paths.get(configTargetDirString, "wgserver.properties"));
  }

  /**
   * Each component gets a configuration folder or properties file placed directly under
   * config.target.dir, named after the component.
   */
  private void setComponentConfigPaths()
  {
    String targetDirString = getPathString( "config.target.dir" );

    putPath( "config.cacheserver.dir", Paths.get( targetDirString, "cacheserver" ) );
    putPath( "config.clustercontroller.dir", Paths.get( targetDirString, "clustercontroller" ) );
    putPath( "config.clustercontroller.properties", Paths.get( targetDirString, "clustercontroller.properties" ) );
    putPath( "config.filestore.dir", Paths.get( targetDirString, "filestore" ) );
    putPath( "config.filestore.properties", Paths.get( targetDirString, "filestore.properties" ) );
    putPath( "config.repository.dir", Paths.get( targetDirString, "repository" ) );
    putPath( "config.solr.dir", Paths.get( targetDirString, "solr" ) );

    putPath( "config.httpd.dir", Paths.get( targetDirString, "httpd" ) );
    putPath( "config.vizqlserver.dir", Paths.get( targetDirString, "vizqlserver" ) );
    putPath( "config.dataengine.dir", Paths.get( targetDirString, "dataengine" ) );
    putPath( "config.datacollector.dir", Paths.get( targetDirString, "datacollector" ) );
    putPath( "config.siteimportexport.dir", Paths.get( targetDirString, "siteimportexport" ) );
    putPath( "config.assetkeyencryption.dir", Paths.get( targetDirString, "assetkeyencryption" ) );

    putPath( "config.tabadmin.dir", Paths.get( targetDirString, "tabadmin" ) );
  }

  /**
   * Follows one layout for the components. Runtime roots go under deploy.dir, logs under
   * deploy.dir/logs/<component>, WAR and JAR files under wg.bin, templates under
   * config.template.dir, and bundled third-party files under tool.root.
   */
  private void setComponentDeploymentPaths()
  {
    String deployRootString = getPathString( "deploy.root" );
    String deployDirString = getPathString( "deploy.dir" );

    putPath( "deploy.log.dir", Paths.get( deployDirString, "logs" ) );
    putPath( "deploy.temp.dir", Paths.get( deployDirString, "temp" ) );

    // Reads back the key written above, so the component log directories resolve like
    // "C:/w/data/tabsvc/logs/cacheserver".
    String deployLogDirString = getPathString( "deploy.log.dir" );
    String configTargetDirString = getPathString( "config.target.dir" );
    String configTemplateDirString = getPathString( "config.template.dir" );
    String binPathString = getPathString( "wg.bin" );
    String toolRootPathString = getPathString( "tool.root" );

    putPath(
        "deploy.cacheserver.root",
        Paths.get( deployDirString, "cacheserver" ) );
    putPath(
        "deploy.cacheserver.log.dir",
        Paths.get( deployLogDirString, "cacheserver" ) );

    putPath(
        "deploy.clustercontroller.root",
        Paths.get( deployDirString, "clustercontroller" ) );
    putPath(
        "deploy.clustercontroller.log.dir",
        Paths.get( deployLogDirString, "clustercontroller" ) );
    putPath(
        "deploy.filestore.root",
        Paths.get( deployDirString, "filestore" ) );
    putPath(
        "deploy.filestore.log.dir",
        Paths.get( deployLogDirString, "filestore" ) );
    putPath(
        "deploy.dataengine.root",
        Paths.get( deployDirString, "dataengine" ) );
    putPath(
        "deploy.dataengine.extract_dir",
        Paths.get( getPathString( "deploy.dataengine.root" ), "extract" ) );
    putString(
        "deploy.dataengine.pid_file_name",
        "dataengine.pid" );
    putPath(
        "deploy.dataengine.log.dir",
        Paths.get( deployLogDirString, "dataengine" ) );
    // The pid file goes in the data engine log directory, not its root:
    // "<deploy.dir>/logs/dataengine/dataengine.pid".
    putPath(
        "deploy.dataengine.pid_file",
        Paths.get(
            getPathString( "deploy.dataengine.log.dir" ),
            getString( "deploy.dataengine.pid_file_name" ) ) );
    // The gateway's log folder is named "httpd", matching the "httpd" folder used for its document
    // root below.
    putPath(
        "deploy.gateway.log.dir",
        Paths.get( deployLogDirString, "httpd" ) );
    putPath(
        "deploy.gateway.doc.root",
        Paths.get( deployDirString, "httpd", "htdocs" ) );
    putPath(
        "deploy.gateway.doc.shm",
        Paths.get( deployDirString, "httpd", "temp" ) );
    putString(
        "deploy.webdataconnector.folder_name",
        "webdataconnectors" );
    // Built from the document root, so it resolves to
    // "<deploy.dir>/httpd/htdocs/webdataconnectors".
    putPath(
        "deploy.webdataconnector.root",
        Paths.get( getPathString( "deploy.gateway.doc.root" ), getString( "deploy.webdataconnector.folder_name" ) ) );
    putPath(
        "deploy.static_img_log.root",
        Paths.get( deployDirString, "static_img_log" ) );
    putPath(
        "deploy.licensing.log.dir",
        Paths.get( deployLogDirString, "licensing" ) );
    // The license file sits with the generated configuration in config.target.dir, not under
    // deploy.dir.
    putPath(
        "deploy.licensing.file",
        Paths.get( configTargetDirString, "license", "tableau.lic" ) );
    putPath(
        "deploy.pgsql.root",
        Paths.get( deployDirString, "pgsql" ) );
    putPath(
        "deploy.pgsql.data",
        Paths.get( getPathString( "deploy.pgsql.root" ), "data" ) );
    // Both helpers return an empty string, so these two keys are always stored empty.
    putString(
        "deploy.pgsql.version",
        fetchPgsqlVersion() );
    putString(
        "deploy.pgsql.arch",
        fetchPgsqlArchitecture() );
    putPath(
        "deploy.pgsql.log.dir",
        Paths.get( deployLogDirString, "pgsql" ) );
    putPath(
        "deploy.repository.root",
        Paths.get( deployDirString, "repository" ) );
    putPath(
        "deploy.repository.data",
        Paths.get( getPathString( "deploy.repository.root" ), "data" ) );
    putPath(
        "deploy.repository.log.dir",
        Paths.get( deployLogDirString, "repository" ) );
    putPath(
        "deploy.service.log.dir",
        Paths.get( deployLogDirString, "service" ) );
    // One local name is reused for the solr root, log and template folders, so all three always
    // use the same folder name.
    String solrFolderName = "solr";
    putString(
        "deploy.solr.folder_name",
        solrFolderName );
    putPath(
        "deploy.solr.root",
        Paths.get( deployDirString, solrFolderName ) );
    String solrRootString = getPathString( "deploy.solr.root" );
    putPath(
        "deploy.solr.data",
        Paths.get( solrRootString, "data" ) );
    putPath(
        "deploy.solr.work.dir",
        Paths.get( solrRootString, "work" ) );
    putPath(
        "deploy.solr.log.dir",
        Paths.get( deployLogDirString, solrFolderName ) );
    putPath(
        "deploy.solr.template.dir",
        Paths.get( configTemplateDirString, solrFolderName ) );
    putString(
        "deploy.solr.plugin.folder_name",
        "plugins" );
    putPath(
        "deploy.solr.plugin.dir",
        Paths.get( solrRootString, getString( "deploy.solr.plugin.folder_name" ) ) );
    putString(
        "deploy.tabadmin.jar_name",
        "tabadmin.jar" );
    putPath(
        "deploy.tabadmin.log.dir",
        Paths.get( deployLogDirString, "tabadmin" ) );
    // This key and deploy.tabadmwrk.jar_name below hold the same file name; only the latter is
    // used to build a path (deploy.tabadmwrk.jarfile).
    putString(
        "deploy.admin_server.jar_name",
        "tabadmwrk.jar" );
    putString(
        "deploy.tabmigrate.jar_name",
        "tabmigrate.jar" );
    putString(
        "deploy.tabconsole.jar_name",
        "tabconsole.jar" );
    putPath(
        "deploy.wgserver.root",
        Paths.get( deployDirString, "wgserver" ) );
    putString(
        "deploy.wgserver.war_name",
        "wgserver.war" );
    putPath(
        "deploy.wgserver.warfile",
        Paths.get( binPathString, getString( "deploy.wgserver.war_name" ) ) );
    putPath(
        "deploy.wgserver.log.dir",
        Paths.get( deployLogDirString, "wgserver" ) );
    putPath(
        "deploy.wgserver.template.dir",
        Paths.get( configTemplateDirString, "wgserver" ) );
    putPath(
        "deploy.vizqlserver.root",
        Paths.get( deployDirString, "vizqlserver" ) );
    putPath(
        "deploy.vizqlserver.log.dir",
        Paths.get( deployLogDirString, "vizqlserver" ) );
    putPath(
        "deploy.vizqlserver.warfile",
        Paths.get( binPathString, "vizql.war" ) );
    putPath(
        "deploy.vizqlserver.template.dir",
        Paths.get( configTemplateDirString, "vizqlserver" ) );
    putPath(
        "deploy.vizportal.root",
        Paths.get( deployDirString, "vizportal" ) );
    putPath(
        "deploy.vizportal.warfile",
        Paths.get( binPathString, "vizportal.war" ) );
    putPath(
        "deploy.vizportal.log.dir",
        Paths.get( deployLogDirString, "vizportal" ) );
    putPath(
        "deploy.vizportal.template.dir",
        Paths.get( configTemplateDirString, "vizportal" ) );
    putPath(
        "deploy.searchserver.root",
        Paths.get( deployDirString, "searchserver" ) );
    // Search server files come from tool.root/solr, while setSolrSettings points solr.root at the
    // separate tool.root/solr-wgserver tree.
    putPath(
        "deploy.searchserver.warfile",
        Paths.get( toolRootPathString, "solr", "dist", "solr-4.10.3.war" ) );
    putPath(
        "deploy.searchserver.startup.warfile",
        Paths.get( binPathString, "searchservice-startup.war" ) );
    putPath(
        "deploy.searchserver.extlib.dir",
        Paths.get( toolRootPathString, "solr", "lib", "ext" ) );
    putPath(
        "deploy.searchserver.dist.dir",
        Paths.get( toolRootPathString, "solr", "dist" ) );
    putPath(
        "deploy.searchserver.contrib.dir",
        Paths.get( toolRootPathString, "solr", "contrib" ) );
    putPath(
        "deploy.searchserver.log.dir",
        Paths.get( deployLogDirString, "searchserver" ) );
    putPath(
        "deploy.searchserver.template.dir",
        Paths.get( configTemplateDirString, "searchserver" ) );
    putPath(
        "deploy.zookeeper.root",
        Paths.get( deployDirString, "zookeeper" ) );
    putPath(
        "deploy.zookeeper.jarfile",
        Paths.get( toolRootPathString, "zookeeper", "zookeeper-3.4.6.jar" ) );
    putPath(
        "deploy.zookeeper.log.dir",
        Paths.get( deployLogDirString, "zookeeper" ) );
    putPath(
        "deploy.zookeeper.lib.dir",
        Paths.get( toolRootPathString, "zookeeper", "lib" ) );
    putPath(
        "deploy.tabadminservice.root",
        Paths.get( deployDirString, "tabadminservice" ) );
    putPath(
        "deploy.tabadminservice.log.dir",
        Paths.get( deployLogDirString, "tabadminservice" ) );
    putPath(
        "deploy.dataserver.root",
        Paths.get( deployDirString, "dataserver" ) );
    putPath(
        "deploy.dataserver.warfile",
        Paths.get( binPathString, "dataserver.war" ) );
    putPath(
        "deploy.dataserver.log.dir",
        Paths.get( deployLogDirString, "dataserver" ) );
    putPath(
        "deploy.dataserver.template.dir",
        Paths.get( configTemplateDirString, "dataserver" ) );
    putPath(
        "deploy.backgrounder.root",
        Paths.get( deployDirString, "backgrounder" ) );
    putPath(
        "deploy.backgrounder.warfile",
        Paths.get( binPathString, "backgrounder.war" ) );
    putPath(
        "deploy.backgrounder.log.dir",
        Paths.get( deployLogDirString, "backgrounder" ) );
    putPath(
        "deploy.backgrounder.template.dir",
        Paths.get( configTemplateDirString, "backgrounder" ) );
    putPath(
        "deploy.datacollector.root",
        Paths.get( deployDirString, "datacollector" ) );
    putPath(
        "deploy.datacollector.temp",
        Paths.get( getPathString( "deploy.datacollector.root" ),  "temp" ) );
    putPath(
        "deploy.datacollector.log.dir",
        Paths.get( deployLogDirString, "datacollector" ) );

    // Admin server
    putString(
        "deploy.tabadmwrk.jar_name",
        "tabadmwrk.jar" );
    putPath(
        "deploy.tabadmwrk.jarfile",
        Paths.get( binPathString, getString( "deploy.tabadmwrk.jar_name" ) ) );
    putPath(
        "deploy.tabadmwrk.log.dir",
        Paths.get( deployLogDirString, "tabadmwrk" ) );

    // SMTP certificates
    putPath(
        "deploy.certs",
        Paths.get( deployRootString, "certificates") );
    putPath(
        "deploy.smtp",
        Paths.get( getPathString( "deploy.certs" ), "SMTP" ) );
    putPath(
        "deploy.smtp_cert_file",
        Paths.get( getPathString( "deploy.smtp" ), "SMTP.cert" ) );
    putPath(
       "deploy.smtp_alias_name_file",
        Paths.get( getPathString( "deploy.smtp" ), "smtp_alias_name.txt" ) );
  }

  /**
   * The customization source sits beside the user config file and takes its name from it, for
   * example "C:/w/config/tabsvc-customization.yml"; its target sits in config.target.dir.
   */
  private void setCustomizationPaths()
  {
    // assemble paths
    putPath(
      "customization.source.file",
      Paths.get(getPathString("config.source.dir"), getString("config.name") + "-customization.yml" ));

    putPath(
      "customization.images.dir",
      Paths.get(getPathString("deploy.dir"), "wgserver", "images", "custom"));

    putPath(
      "customization.target.file",
      Paths.get(getPathString("config.target.dir"), "customization.yml"));
  }

  private void setDataEngineSettings()
  {
    putInteger(
        "dataengine.port",
        27042L );
    putBoolean(
        "dataengine.force_32bit",
        false );
    // Both trigger paths depend on deploy.temp.dir, which setComponentDeploymentPaths writes
    // earlier in apply.
    putPath(
        "dataengine.trigger_file",
        Paths.get( getPathString( "deploy.temp.dir" ), "dataengine_failover_trigger" ) );
    putPath(
        "dataengine.trigger_done",
        Paths.get( getPathString( "deploy.temp.dir" ), "dataengine_failover_trigger.done" ) );
  }

  private void setGatewaySettings()
  {
    putPath(
        "gateway.root",
        Paths.get( getPathString( "tool.root" ), "apache" ) );
    putPath(
        "gateway.bin",
        Paths.get( getPathString( "gateway.root" ), "bin" ) );
    putInteger(
        "gateway.timeout",
        1800L );
    putBoolean(
        "gateway.license",
        true );
    putBoolean(
        "gateway.ha",
        false );
  }

  private void setLicensingSettings()
  {
    // licensing.root is just an alias of wg.bin; setExecutablePaths builds app.lmreread from it.
    putPath(
        "licensing.root",
        getPath( "wg.bin" ) );

    // When neither architecture flag is set, neither branch runs and licensing.service is not
    // written at all.
    if ( isX64() )
    {
        putString( "licensing.service", "flexnet licensing service 64" );
    }
    else if ( isX86() )
    {
        putString( "licensing.service", "flexnet licensing service" );
    }
  }

  private void setPGSQLSettings()
  {
    putPath(
        "pgsql.bin",
        Paths.get( getPathString( "tool.root" ), "pgsql", "bin" ) );
    putString(
        "pgsql.spawn",
        "tabspawn" );
    putPath(
        "pgsql.work.dir",
        getPath( "wg.root" ) );
    putInteger(
        "pgsql.port",
        8060L );
    putBoolean(
        "pgsql.remote.enabled",
        false );
    // The failover trigger files sit in the database deploy root. The recovery template comes from
    // config.target.dir and the recovery file lands in the data directory, so both need keys that
    // setComponentDeploymentPaths writes earlier.
    putPath(
        "pgsql.trigger_file",
        Paths.get( getPathString( "deploy.pgsql.root" ), "pgsql_failover_trigger" ) );
    putPath(
        "pgsql.trigger_done",
        Paths.get( getPathString( "deploy.pgsql.root" ), "pgsql_failover_trigger.done" ) );
    putPath(
        "pgsql.recovery_template",
        Paths.get( getPathString( "config.target.dir" ), "recovery.conf" ) );
    putPath(
        "pgsql.recovery_file",
        Paths.get( getPathString( "deploy.pgsql.data" ), "recovery.conf" ) );
    putString(
        "pgsql.import_migration",
        "import-migration" );
  }

  /**
   * Paths under repository.root point into its bundled JRE and Tomcat; repository.tomcat is read
   * later by setSolrPokeTaskSettings.
   */
  private void setRepositorySettings()
  {
    putPath(
        "repository.root",
        Paths.get( getPathString( "tool.root" ), "repository" ) );

    String repositoryRootString = getPathString( "repository.root" );
    putPath(
        "repository.jvmextdir",
        Paths.get( repositoryRootString, "jre", "lib", "ext" ) );
    putPath(
        "repository.bin",
        Paths.get( repositoryRootString, "jre", "bin" ) );
    putPath(
        "repository.keytool",
        Paths.get( getPathString( "repository.bin" ), "keytool.exe" ) );
    putPath(
      "repository.cacerts",
      Paths.get( repositoryRootString, "jre", "lib", "security", "cacerts" ) );
    putPath(
        "repository.tomcat",
        Paths.get( repositoryRootString, "tomcat" ) );
	}

  private void setServiceSettings()
  {
    putPath(
        "service.tasks",
        Paths.get( getPathString( "config.target.dir" ), "tasks.yml" ) );
    putInteger(
        "service.max_procs",
        8L );
    // On x64 the warning threshold is 4 out of a maximum of 8 processes. On x86, or an
    // unrecognised architecture, it equals the maximum, 8.
    if ( isX64() )
    {
      putInteger(
          "service.warn_procs",
          4L );
    }
    else
    {
      putInteger(
          "service.warn_procs",
          getInteger( "service.max_procs" ) );
    }
  }

  private void setSpecsSettings()
  {
    putInteger(
        "specs.recommended_cores",
        8L );
    // putInteger takes a long, so Constants.RECOMMENDED_MEMORY must be a numeric value that widens
    // to long; it is stored as a Long.
    putInteger(
        "specs.recommended_memory",
        Constants.RECOMMENDED_MEMORY );
  }

  private void setVizqlServerSettings()
  {
    // Built on wg.root, while the data server and backgrounder roots use tool.root. Both keys hold
    // the same value, so all of these folders share one base.
    putPath(
        "vizqlserver.root",
        Paths.get( getPathString( "wg.root" ), "vizqlserver" ) );
    String vizqlServerRootString = getPathString( "vizqlserver.root" );
    putPath(
        "vizqlserver.lib",
        Paths.get( vizqlServerRootString, "lib" ) );

    putPath(
        "vizqlserver.mapsources",
        Paths.get( vizqlServerRootString, "mapsources" ) );

    putPath(
        "vizqlserver.webdatasources",
        Paths.get( vizqlServerRootString, "webdatasources" ) );

    putPath(
        "vizqlserver.patterns",
        Paths.get( vizqlServerRootString, "patterns" ) );

    putPath(
        "vizqlserver.local",
        Paths.get( vizqlServerRootString, "local" ) );

    putPath(
        "vizqlserver.webroot",
        Paths.get( vizqlServerRootString, "public" ) );
  }

  private void setDataServerSettings()
  {
    putPath(
        "dataserver.root",
        Paths.get( getPathString( "tool.root" ), "dataserver" ) );
  }

  private void setVizPortalSettings()
  {
    putPath(
        "vizportal.client.root",
        Paths.get( getPathString( "wg.root" ), "vizportalclient" ) );
  }

  private void setBackgrounderSettings()
  {
    putPath(
        "backgrounder.root",
        Paths.get( getPathString( "tool.root" ), "backgrounder" ) );
  }

  private void setWgServerSettings()
  {
    putPath(
        "wgserver.root",
        Paths.get( getPathString( "wg.root" ), "wgserver" ) );
    String wgServerRootString = getPathString( "wgserver.root" );
    putString(
        "wgserver.urlprefix",
        "wg" );
    // The unpacked application folder is "<wg.root>/wgserver/z5", and the WEB-INF subfolders below
    // are derived from it.
    putPath(
        "wgserver.unpacked_dir",
        Paths.get( wgServerRootString, "z5" ) );

    putPath(
        "wgserver.jvmextdir",
        Paths.get( wgServerRootString, "jvmext" ) );

    putPath(
        "wgserver.webroot",
        Paths.get( wgServerRootString, "public" ) );

    putPath(
        "wgserver.webinf.base",
        Paths.get(
            getPathString( "wgserver.unpacked_dir" ),
            "WEB-INF" ) );

    String wgServerWebInfBaseString = getPathString( "wgserver.webinf.base" );
    putPath(
        "wgserver.webinf.admin",
        Paths.get( wgServerWebInfBaseString, "admin" ) );
    putPath(
        "wgserver.webinf.app",
        Paths.get( wgServerWebInfBaseString, "app" ) );
    putPath(
        "wgserver.webinf.common",
        Paths.get( wgServerWebInfBaseString, "common" ) );
    putPath(
        "wgserver.webinf.config",
        Paths.get( wgServerWebInfBaseString, "config" ) );
    putPath(
        "wgserver.webinf.vendor",
        Paths.get( wgServerWebInfBaseString, "vendor" ) );
  }

  private void setTabMigrateSettings()
  {
    putPath(
        "tabmigrate.root",
        Paths.get( getPathString( "wg.root" ), "tabmigrate" ) );

    String tabMigrateRootString = getPathString( "tabmigrate.root" );
    // All three paths hang off "<wg.root>/tabmigrate/db".
    putPath(
        "tabmigrate.signature_files",
        Paths.get( tabMigrateRootString, "db", "schema_signatures", "signature_files" ) );
    putPath(
        "tabmigrate.schema_query_file",
        Paths.get( tabMigrateRootString, "db", "schema_signatures", "schema_signature.sql" ) );
    putPath(
        "tabmigrate.migration_dir",
        Paths.get( tabMigrateRootString, "db", "migrate" ) );
  }

  private void setSupportAppsSettings()
  {
    // Both support applications are resolved from their build output under "<wg.root>/java", each
    // with a lib-runtime subfolder.
    putPath(
      "tabcmd.bin",
      Paths.get(getPathString("wg.root"), "java", "app-tabcmd", "build"));

    putPath(
      "tabcmd.lib_runtime",
      Paths.get(getPathString("tabcmd.bin"), "lib-runtime"));

    putPath(
      "datacollector.bin",
      Paths.get(getPathString("wg.root"), "java", "app-data-collect", "build"));

    putPath(
      "datacollector.lib_runtime",
      Paths.get(getPathString("datacollector.bin"), "lib-runtime"));
  }

  private void setCacheServerSettings()
  {
    // The two keys are built independently from tool.root, so cacheserver.bin always equals
    // "<cacheserver.root>/bin".
    putPath(
        "cacheserver.root",
        Paths.get( getPathString( "tool.root" ), "redis" ) );
    putPath(
        "cacheserver.bin",
        Paths.get( getPathString( "tool.root" ), "redis", "bin" ) );
  }

  private void setTomcatSettings()
  {
    putPath(
        "tomcat.root",
        Paths.get( getPathString( "wg.root" ), "tomcat" ) );

    String tomcatRootString = getPathString( "tomcat.root" );
    putPath(
        "tomcat.lib",
        Paths.get( tomcatRootString, "lib" ) );
    putPath(
        "tomcat.bin",
        Paths.get( tomcatRootString, "bin" ) );
  }

  private void setSolrSettings()
  {
    putPath(
        "solr.root",
        Paths.get( getPathString( "tool.root" ), "solr-wgserver", "dist" ) );
    // The WAR path is derived from solr.root and is read again by setSolrPokeTaskSettings for the
    // logging filter JAR's folder.
    putPath(
        "solr.bin",
        Paths.get( getPathString( "solr.root" ), "apache-solr-3.6.1.war" ) );
  }

  private void setSolrPokeTaskSettings()
  {
    putPath(
        "solr_poke_task.war.dir",
        Paths.get( getPathString( "repository.tomcat" ), "webapps" ) );
    putPath(
        "solr_poke_task.war.file",
        Paths.get( getPathString( "repository.tomcat" ), "webapps", "solr_poke_task.war" ) );
    putPath(
        "solr_poke_task.log_filter.file",
        Paths.get( getPathString( "solr.root" ), "tableau-logging-filter.jar" ) );
  }

  private void setChecksumSettings()
  {
    // The checksum tool is run by class name from its build folder, and its output file name is
    // stored separately.
    putPath(
        "checksum.bin",
        Paths.get( getPathString( "wg.root" ), "java", "tab-checksum", "build" ) );
    putString(
        "checksum.runclass",
        "com.elverel.checksum.Calculate" );
    putString(
        "checksum.filename",
        "wgserver.checksum" );
  }

  /**
   * Most executables come from wg.bin. The 32-bit and 64-bit data engine and protocol server
   * binaries always come from wg.bin32 or wg.bin64, whatever the detected architecture.
   */
  private void setExecutablePaths()
  {
    String binPathString = getPathString( "wg.bin" );
    String bin32PathString = getPathString( "wg.bin32" );
    String bin64PathString = getPathString( "wg.bin64" );

    putPath(
        "app.backgrounder",
        Paths.get( binPathString, "backgrounder.exe" ) );
    putPath(
        "app.cacheserver",
        Paths.get( getPathString( "cacheserver.bin" ), "redis-server.exe" ) );
    putPath(
        "app.clustercontroller",
        Paths.get( binPathString, "clustercontroller.exe" ) );
    putPath(
        "app.filestore",
        Paths.get( binPathString, "filestore.exe" ) );
    putPath(
        "app.datacollector",
        Paths.get( binPathString, "datacollector.exe" ) );

      putPath(
              "app.dataengine",
              Paths.get( bin32PathString, "tdeserver.exe" ) );

      putPath(
              "app.dataengine64",
              Paths.get( bin64PathString, "tdeserver64.exe" ) );

    putPath(
        "app.dataserver",
        Paths.get( binPathString, "dataserver.exe" ) );
    putPath(
        "app.gateway",
        Paths.get( getPathString( "gateway.bin" ), "httpd.exe" ) );
    putPath(
        "app.installs",
        Paths.get( binPathString, "installs.exe" ) );
    putPath(
        "app.licensing",
        Paths.get( binPathString, "lmgrd.exe" ) );
    putPath(
        "app.lmdown",
        Paths.get( binPathString, "lmdown.exe" ) );
    // Uses licensing.root, which holds the same value as wg.bin, so app.lmreread lands beside
    // app.licensing.
    putPath(
        "app.lmreread",
        Paths.get( getPathString( "licensing.root" ), "lmreread.exe" ) );
      putPath(
              "app.protocolserver",
              Paths.get( binPathString, "tabprotosrv.exe" ) );
      putPath(
              "app.protocolserver32",
              Paths.get( bin32PathString, "tabprotosrv.exe" ) );
    putPath(
        "app.repo_migrate_jars.dir",
          Paths.get( binPathString, "repo-migrate-jars" ) );
    putPath(
        "app.repo_jars.dir",
          Paths.get( binPathString, "repo-jars" ) );
    putPath(
        "app.searchserver",
        Paths.get( binPathString, "searchserver.exe" ) );
    putPath(
        "app.tabadmin",
        Paths.get( binPathString, "tabadmin.exe" ) );
    putPath(
        "app.tabadminservice",
        Paths.get( binPathString, "tabadminservice.exe" ) );
    // This worker executable comes from admin.root ("<wg.root>/admin") rather than wg.bin.
    putPath(
      "app.tabadmwrk",
        Paths.get( getPathString( "admin.root" ), "tabadmwrk.exe" ) );
    putPath(
        "app.tabcmd",
        Paths.get( binPathString, "tabcmd.exe" ) );
    putPath(
        "app.tabconfig",
        Paths.get( binPathString, "tabconfig.exe" ) );
    putPath(
        "app.tabinit_workaround",
        Paths.get( binPathString, "init_db.bat" ) );
    putPath(
        "app.tabmigrate",
        Paths.get( binPathString, "tabmigrate.exe" ) );
    putPath(
        "app.tabprogress",
        Paths.get( binPathString, "tabprogress.jar" ) );
    putPath(
        "app.tabrepo",
        Paths.get( binPathString, "tabrepo.exe" ) );
    putPath(
        "app.tabrepo_workaround",
        Paths.get( binPathString, "init_repo.bat" ) );
    putPath(
        "app.tabrepo_workaround",
        Paths.get( binPathString, "init_repo.bat" ) );
    putPath(
        "app.tabsrvlic",
        Paths.get( binPathString, "tabsrvlic.exe" ) );
    putPath(
        "app.tabsvc",
        Paths.get( binPathString, "tabsvc.exe" ) );
    putPath(
        "app.vendor.daemon",
        Paths.get( binPathString, "tableau.exe" ) );
    putPath(
        "app.vizportal",
        Paths.get( binPathString, "vizportal.exe" ) );
    putPath(
        "app.vizqlserver",
        Paths.get( binPathString, "vizqlserver.exe" ) );
    // Stored as a quoted string through putString, so it skips slash normalization. On Windows,
    // Path.toString uses backslashes, giving "\"C:\w\bin\wgserver.exe\"", while app.wgserver_war
    // below gets forward slashes.
    putString(
        "app.wgserver",
        "\"" + Paths.get( binPathString, "wgserver.exe" ).toString() + "\"" );
    putPath(
        "app.wgserver_war",
        Paths.get( binPathString, "wgserver.exe" ) );
    putPath(
        "app.zookeeper",
        Paths.get( binPathString, "zookeeper.exe" ) );
    putPath(
        "exe.vizqlserver",
        Paths.get( binPathString, "vizqlserver.exe" ) );
    putPath(
        "exe.wgserver",
        Paths.get( binPathString, "wgserver.exe" ) );

    // pgsql.bin comes from setPGSQLSettings; every database tool path below is built from it.
    String pgsqlBinPathString = getPathString( "pgsql.bin" );

    putPath(
        "app.createdb",
        Paths.get( pgsqlBinPathString, "createdb.exe" ) );
    putPath(
        "app.dropdb",
        Paths.get( pgsqlBinPathString, "dropdb.exe" ) );
    putPath(
        "app.initdb",
        Paths.get( pgsqlBinPathString, "initdb.exe" ) );
    putPath(
        "app.pgbasebackup",
        Paths.get( pgsqlBinPathString, "pg_basebackup.exe" ) );
    putPath(
        "app.pgctl",
        Paths.get( pgsqlBinPathString, "pg_ctl.exe"  ) );
    putPath(
        "app.pgdump",
        Paths.get( pgsqlBinPathString, "pg_dump.exe" ) );
    putPath(
        "app.pgdumpall",
        Paths.get( pgsqlBinPathString, "pg_dumpall.exe" ) );
    putPath(
        "app.pgrestore",
        Paths.get( pgsqlBinPathString, "pg_restore.exe" ) );
    putPath(
        "app.postgres",
        Paths.get( pgsqlBinPathString, "postgres.exe" ) );
    putPath(
        "app.psql",
        Paths.get( pgsqlBinPathString, "psql.exe" ) );
  }

  private void setThirdPartyUtilitiesPaths()
  {
    // Depends on SYSTEMROOT, read in setOsPaths, so these system tools resolve to
    // "<SYSTEMROOT>/System32/<tool>.exe".
    String windowsSystem32PathString = getPathString( "windows.system32" );

    // Unzip
    putPath(
        "app.unzip",
        Paths.get( getPathString( "wg.bin" ), "unzip.exe" ) );
    // A second unzip copy is expected under admin.root, next to the admin worker executable.
    putPath(
        "admin.unzip",
        Paths.get( getPathString( "admin.root" ), "unzip.exe" ) );

    // Zip
    putPath(
        "app.zip",
        Paths.get( getPathString( "wg.bin" ), "zip.exe" ) );

    putPath(
          "app.cacls",
          Paths.get( windowsSystem32PathString, "cacls.exe" ) );

    putPath(
        "app.icacls",
        Paths.get( windowsSystem32PathString, "icacls.exe" ) );

    putPath(
        "app.netstat",
        Paths.get( windowsSystem32PathString, "netstat.exe" ) );
    putPath(
        "app.ping",
        Paths.get( windowsSystem32PathString, "ping.exe" ) );
    putPath(
        "app.xcopy",
        Paths.get( windowsSystem32PathString, "xcopy.exe" ) );
  }

  private void setInstallPaths()
  {
    putPath(
      "install.dir",
      Paths.get(getPathString("wg.root"), "install"));
    // The sample data archive path is derived from install.dir, "<wg.root>/install".
    putPath(
      "install.sampledata",
      Paths.get(getPathString("install.dir"), "sampledata.tsbak"));
  }

  /**
   * The worker and primary-on-worker files are resolved one level above worker.root, and normalize
   * removes the "..". For example, worker.root "C:/app/wg" gives
   * "C:/app/worker_installed_features.txt".
   */
  private void setInstalledFeaturesFilesPaths()
  {
    // primary
    putPath(
      "installed_features_file.primary",
      Paths.get(
        getPathString("wg.root"),
          "primary_installed_features.txt"));

    // worker
    putPath(
      "installed_features_file.worker",
      Paths.get(
        getPathString("worker.root"),
          "..",
          "worker_installed_features.txt").normalize());

    // primary on worker
    putPath(
      "installed_features_file.primary_on_worker",
      Paths.get(
        getPathString("worker.root"),
          "..",
          "primary_installed_features.txt").normalize());
  }

  /**
   * Derives source tree folders from the parent of wg.user.root, so "C:/src/x" gives src.root
   * "C:/src" and src.wg.bin "C:/src/workgroup/bin". wg.user.root must therefore have a parent.
   */
  private void setDevOnlyPaths()
  {
    //--- For source directory deployments.

    Path rootPath = getPath( "wg.user.root" );
    putPath(
        "src.root",
        rootPath.getParent() );
    putPath(
        "src.wg.dir",
        getPath( "src.root" ).resolve( "workgroup" ) );
    putPath(
        "src.wg.bin",
        getPath( "src.wg.dir" ).resolve( "bin" ) );
    putPath(
        "src.wg.install",
        getPath( "src.wg.dir" ).resolve( "install" ) );
  }

  //===========================================================================

  private void putPath(
      String key,
      Path path )
  {
    // Every path is stored as a String with backslashes turned into forward slashes, so "C:\w\bin"
    // becomes "C:/w/bin". path must not be null.
    m_configSettings.put( key, normalizePathString( path.toString() ) );
  }

  private void putString(
      String key,
      String value )
  {
    m_configSettings.put( key,  value );
  }

  private void putInteger(
      String key,
      long value )
  {
    // Boxed as Long, which getInteger casts back. A key written with any other type would throw
    // ClassCastException when read that way.
    m_configSettings.put( key, new Long( value ) );
  }

  private void putBoolean(
      String key,
      boolean value )
  {
    m_configSettings.put( key, new Boolean( value ) );
  }

  @SuppressWarnings( "unused" )
  private void putDouble(
      String key,
      double value )
  {
    m_configSettings.put( key, new Double( value ) );
  }

  private Path getPath( String key )
  {
    // Parses the stored string again. On Windows, Paths.get accepts the forward slashes that
    // putPath stored.
    return Paths.get( m_configSettings.get( key ).toString() );
  }

  private String getPathString( String key )
  {
    return m_configSettings.get( key ).toString();
  }

  private String getString( String key )
  {
    // Works for keys written by putString and also putPath, since putPath stores a String as well.
    return (String)m_configSettings.get( key );
  }

  private long getInteger( String key )
  {
    // Unboxes the stored Long. A key that was never written, or was stored as another type, fails
    // here.
    return (Long)m_configSettings.get( key );
  }

  private boolean getBoolean( String key )
  {
    return (Boolean)m_configSettings.get( key );
  }

  private boolean isX64()
  {
    // Depends on setDerivedCorePathsAndSettings having stored the x64 flag as a Boolean.
    return getBoolean( "x64" );
  }

  private boolean isX86()
  {
    return getBoolean( "x86" );
  }

  private static String normalizePathString( String pathString )
  {
    // Only changes separators; it does not resolve "." or ".." segments.
    return pathString.replace( "\\", "/" );
  }

  /**
   * Tries the jar root system property first. If that is missing or empty, it tries TAB_ROOT, and
   * it throws IllegalStateException when neither yields an existing root.
   */
  private static Path fetchRootPath()
  {
    //--- First check whether the jar root directory is set.
    String jarRootDir = System.getProperty( "tableau.jar.root" );
    // Quotes are stripped only when the value is longer than two characters. "'C:/app/bin'"
    // becomes "C:/app/bin", while "''" is kept as it is. The result is then the property's parent:
    // "C:/app/bin/.." normalizes to "C:/app".
    if ( ( jarRootDir != null ) && !jarRootDir.isEmpty() )
    {
      // Strip surrounding single quotes.
      if ( jarRootDir.startsWith( "'" )
          && jarRootDir.endsWith( "'" )
          && ( jarRootDir.length() > 2 ) )
      {
        jarRootDir = jarRootDir.substring( 1, jarRootDir.length() - 1 );
      }
      return Paths.get( jarRootDir, ".." ).normalize();
    }

    //--- Nope, no luck.  Let's check the environment variables.
    String tabRoot = System.getenv( "TAB_ROOT" );
    if ( tabRoot == null )
    {
      throw new IllegalStateException( "Don't know how to find root folder." );
    }

    // TAB_ROOT itself is not returned; the root is "<TAB_ROOT>/workgroup", and only if that folder
    // exists.
    Path workgroupFolder = Paths.get( tabRoot, "workgroup" );
    if ( !Files.exists( workgroupFolder ) )
    {
      throw new IllegalStateException( "Root folder does not exist." );
    }

    return workgroupFolder;
  }

  /**
   * Picks wg.user.root from the install root. The checks run in order: an explicit data-dir system
   * property, a hint ending in "workgroup", a hint ending in an architecture folder, and a
   * ProgramData location. The hint itself is the fallback.
   */
  private static Path fetchDataDirectoryPath( Path hintPath )
      throws IOException
  {
    // First check whether a system property is set.
    String dataDir = System.getProperty( "wgserver.data_dir" );
    if ( dataDir != null )
    {
      return Paths.get( dataDir );
    }

    // Path.endsWith compares whole name elements, so only a last element of exactly "workgroup"
    // matches, not "my-workgroup".
    if ( hintPath.endsWith( "workgroup" ) )
    {
      return hintPath;
    }

    // Installed under x86 or x64: go up three directories and append workgroup.
    if ( hintPath.endsWith( "x86" )
        || hintPath.endsWith( "x64" ) )
    {
      // Replaces the last three path elements with "workgroup": "C:/a/b/c/x86" normalizes to
      // "C:/a/workgroup".
      return Paths.get( hintPath.toString(), "../../../workgroup" ).normalize();
    }

    String programDataDir = System.getenv( "ProgramData" );
    if ( ( programDataDir == null ) || programDataDir.isEmpty() )
    {
      return hintPath;
    }

    Path programDataPath = Paths.get( programDataDir, "Tableau", "Tableau Server" );

    // Check whether user data exists under ProgramData and we are installed
    // in the program files location.
    String programFilesDir = System.getenv( "ProgramFiles" );
    // A missing ProgramFiles variable becomes empty, which makes installedInProgramFiles false
    // below.
    if ( programFilesDir == null )
    {
      programFilesDir = "";
    }

    Path vistaUserDataPath = Paths.get(
        programDataPath.toString(),
        "config",
        "tabsvc.yml" );

    boolean vistaUserDataExists = Files.exists( vistaUserDataPath );
    // Path.startsWith also compares whole elements, so the hint must lie inside the ProgramFiles
    // folder itself, not a sibling with a longer name.
    boolean installedInProgramFiles = !programFilesDir.isEmpty()
        && hintPath.startsWith( Paths.get( programFilesDir ) );

    // ProgramData is used only when an existing tabsvc.yml is found there and the install sits
    // under ProgramFiles. The folder is created if needed before it is returned.
    if ( vistaUserDataExists && installedInProgramFiles )
    {
      // Keep the user data under ProgramData rather than the program files directory.
      Files.createDirectories( programDataPath);
      return programDataPath;
    }

    return hintPath;
  }

  private static String cleanupFQDN( String fqdn )
  {
    if ( fqdn == null )
    {
      return "";
    }

    // Splits on the NUL character and keeps the first piece, lowercased. "Node1.Corp.Local\0x"
    // gives "node1.corp.local". A string made only of NUL characters splits to an empty array,
    // which returns "".
    String[] tokens = fqdn.split( "\0" );
    if ( ( tokens == null ) || ( tokens.length == 0 ) )
    {
      return "";
    }

    return tokens[ 0 ].toLowerCase();
  }

  private static String fetchPgsqlVersion()
  {
    // Always empty.
    return "";
  }

  private static String fetchPgsqlArchitecture()
  {
    // Always empty.
    return "";
  }

  //===========================================================================

  private final IConfigurationSettings m_configSettings;
}
