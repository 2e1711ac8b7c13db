/*
 * Fills ERB templates with configuration values by running them in an embedded JRuby runtime.
 * Callers pass one or more IConfigurationSettings sources keyed by the name each takes as a Ruby
 * variable. prepareDataSourceObjects turns each source into a nested RubyHash and wraps it with
 * SlimHierStruct.create. The template is then evaluated against the binding of the source named by
 * the key. populateTemplate parses the ERB output as YAML and converts it back into settings,
 * while generateFilesFromTemplates writes each result to a target file. Every public entry point
 * is synchronized and clears the Ruby variables it set in a finally block, because locals persist
 * between scriptlets.
 */
package com.elverel.tabadmin.configuration;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.NullArgumentException;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyFixnum;
import org.jruby.RubyFloat;
import org.jruby.RubyHash;
import org.jruby.RubyInteger;
import org.jruby.RubyNil;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.embed.LocalContextScope;
import org.jruby.embed.LocalVariableBehavior;
import org.jruby.embed.ScriptingContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Populates ERB templates with configuration data using an embedded JRuby runtime.
 */
@Component
public class ErbProcessor
{
    //==============================================================================
    private static Logger s_logger = LoggerFactory.getLogger(ErbProcessor.class);

    /**
     * Ruby variable that holds the raw template text while one template is evaluated; it is reset
     * to nil after each use.
     */
    private static final String TEMPLATE_CONTENT_OBJECT_NAME       = "erb_template";
    private static final String ERB_HELPER_SCRIPT_FILE_NAME        = "ErbHelper.rb";
    private static final String IP_UTIL_SCRIPT_FILE_NAME           = "ip_util.rb";
    private static final String LOCAL_IP_ADDRESS_SCRIPT_FILE_NAME  = "local_ip_address.rb";

    /**
     * Turns a data source name into the Ruby variable that holds its plain RubyHash before
     * wrapping, e.g. "config" becomes "config__temp_source__".
     */
    private static final String DATA_SOURCE_OBJECT_TEMP_NAME_FORMAT = "%s__temp_source__";

    /**
     * Guards loadRubyUtilities so the helper scripts are run at most once in this container.
     */
    private boolean            m_rubyUtilitiesLoaded = false;
    /**
     * SINGLETON scope shares one Ruby runtime with every container created with that scope in the
     * JVM, and PERSISTENT keeps local variables alive between runScriptlet calls, which is why
     * each method nils its variables afterwards.
     */
    private ScriptingContainer m_ruby                = new ScriptingContainer(LocalContextScope.SINGLETON, LocalVariableBehavior.PERSISTENT);

    //==============================================================================
    public ErbProcessor()
    {
        // These libraries are loaded once, up front, because later scriptlets call YAML::load,
        // ERB.new and related classes without requiring them.
        m_ruby.runScriptlet("require 'yaml'");
        m_ruby.runScriptlet("require 'erb'");
        m_ruby.runScriptlet("require 'ostruct'");
        m_ruby.runScriptlet("require 'socket'");
        m_ruby.runScriptlet("require 'pathname'");
        m_ruby.runScriptlet("require 'fileutils'");
    }

    //==============================================================================
    @PreDestroy
    private void cleanUp()
    {
        // Runs when the Spring container destroys this bean and shuts the embedded runtime down;
        // no scriptlet can run on this instance afterwards.
        m_ruby.terminate();
    }

    //==============================================================================
    public synchronized IConfigurationSettings populateTemplate( Path                    templateFilePath,
                                                                 IConfigurationSettings  dataSource,
                                                                 String                  bindingDataSourceName )
    throws IOException,
           NoSuchFieldException
    {
        // Wraps the single source in a one-entry map under the binding name, so the binding check
        // in the map overload always passes.
        Map<String, IConfigurationSettings>  dataSources = Maps.newHashMap();
        dataSources.put(bindingDataSourceName, dataSource);
        return populateTemplate(templateFilePath, dataSources, bindingDataSourceName);
    }

    //==============================================================================
    public synchronized IConfigurationSettings populateTemplate( Path                                   templateFilePath,
                                                                 Map<String, IConfigurationSettings>    dataSourceObjects,
                                                                 String                                 bindingDataSourceObjectKey )
    throws IOException,
           NoSuchFieldException
    {
        // Arguments are checked before any Ruby state is touched, so a rejected call leaves the
        // runtime unchanged.
        if ( templateFilePath == null )
        {
            throw new NullArgumentException("templateFilePath");
        }
        if ( dataSourceObjects == null )
        {
            throw new NullArgumentException("dataSourceObjects");
        }
        if ( bindingDataSourceObjectKey == null )
        {
            throw new NullArgumentException("bindingDataSourceObjectKey");
        }
        // The binding key must name one of the sources, because the scriptlet calls get_binding on
        // the Ruby variable of that name.
        if ( !dataSourceObjects.containsKey(bindingDataSourceObjectKey) )
        {
            throw new IllegalArgumentException("bindingDataObjectName");
        }
        // A missing template is reported before the try block, so the finally cleanup does not run
        // for data that was never prepared.
        if ( !Files.exists(templateFilePath) )
        {
            s_logger.error("ERB template file not found on " + templateFilePath.toString());
            throw new FileNotFoundException(templateFilePath.toString());
        }

        String                  outputObjectName = "output";
        IConfigurationSettings  output = null;

        try
        {
            // Templates whose path does not end in ".templ" are prepared with true, the other ones
            // with false; see shouldConvertDirectoriesToPathnameObjects.
            prepareDataSourceObjects(dataSourceObjects, bindingDataSourceObjectKey, shouldConvertDirectoriesToPathnameObjects(templateFilePath));

            s_logger.debug("Reading template file from " + templateFilePath.toString());
            // Read with FileUtils' default platform charset.
            String templateData = FileUtils.readFileToString(templateFilePath.toFile());
            m_ruby.put(TEMPLATE_CONTENT_OBJECT_NAME, templateData);

            s_logger.debug("Populating template with data.");
            // Builds and runs, for key "cfg", the Ruby line output =
            // YAML::load(ERB.new(erb_template).result(cfg.get_binding)). The ERB output must be
            // valid YAML, and the key is pasted into Ruby source, so it has to be a valid Ruby
            // variable name.
            m_ruby.runScriptlet(String.format("%s = YAML::load(ERB.new(%s).result(%s.get_binding))", outputObjectName, TEMPLATE_CONTENT_OBJECT_NAME, bindingDataSourceObjectKey));

            Object populatedData = m_ruby.get(outputObjectName);
            s_logger.debug("Transforming back populated template.");
            // Only a YAML mapping at the top level yields a map; a list, scalar or empty document
            // makes this null.
            Map<String, Object> transformedData = transformRubyHashToMap(populatedData);
            output = ConfigurationSettingsImpl.newConfigurationSettings(transformedData);
        }
        finally
        {
            // Cleared even on failure, so a large template or result is not kept alive by the
            // persistent local variables until the next call.
            m_ruby.runScriptlet(String.format("%s = nil", TEMPLATE_CONTENT_OBJECT_NAME));
            m_ruby.runScriptlet(String.format("%s = nil", outputObjectName));
            // Nils every source variable and its temporary hash so no data survives into a later
            // call with different sources.
            cleanupDataSourceObjects(dataSourceObjects);
        }

        return output;
    }

    //==============================================================================
    public synchronized void generateFilesFromTemplates( Map<Path, Path>                        templateAndTargetFilePaths,
                                                         Map<String, IConfigurationSettings>    dataSourceObjects,
                                                         String                                 bindingDataSourceObjectKey )
    throws IOException,
           NoSuchFieldException
    {
        // Same argument rules as populateTemplate, applied before any file is read or written.
        if ( templateAndTargetFilePaths == null )
        {
            throw new NullArgumentException("templateAndTargetFilePaths");
        }
        if ( dataSourceObjects == null )
        {
            throw new NullArgumentException("dataSourceObjects");
        }
        if ( bindingDataSourceObjectKey == null )
        {
            throw new NullArgumentException("bindingDataSourceObjectKey");
        }
        if ( !dataSourceObjects.containsKey(bindingDataSourceObjectKey) )
        {
            throw new IllegalArgumentException("bindingDataObjectName");
        }

        Map<Path, Path> templatesWithPathnameObjects = Maps.newHashMap();
        Map<Path, Path> templatesWithStringPaths     = Maps.newHashMap();

        // Runs before the try block, so a missing template aborts the call before any data is
        // prepared or any target file is written.
        separateTemplates(templateAndTargetFilePaths, templatesWithPathnameObjects, templatesWithStringPaths);

        try
        {
            // Sources are prepared twice, once per path mode. The second preparation reassigns the
            // same Ruby variables, so the first group of templates must be finished before it
            // runs.
            prepareDataSourceObjects(dataSourceObjects, bindingDataSourceObjectKey, true);
            generateFilesFromRubyTemplates(templatesWithPathnameObjects, bindingDataSourceObjectKey);

            // Same sources again with the flag false for the ".templ" group; an empty group still
            // costs this conversion.
            prepareDataSourceObjects(dataSourceObjects, bindingDataSourceObjectKey, false);
            generateFilesFromRubyTemplates(templatesWithStringPaths, bindingDataSourceObjectKey);
        }
        finally
        {
            // One cleanup covers both passes because both reuse the same variable names.
            cleanupDataSourceObjects(dataSourceObjects);
        }
    }

    //==============================================================================
    private static void separateTemplates( Map<Path, Path>  superSet,
                                           Map<Path, Path>  templatesWithPathnameObjects,
                                           Map<Path, Path>  templatesWithStringPaths )
    throws FileNotFoundException
    {
        // Every template is checked for existence before any is processed, so one missing file
        // throws FileNotFoundException and no target file is written.
        for ( Map.Entry<Path, Path> entry : superSet.entrySet() )
        {
            Path templateFilePath = entry.getKey();

            if ( !Files.exists(templateFilePath) )
            {
                s_logger.error("ERB template file not found on " + templateFilePath.toString());
                throw new FileNotFoundException(templateFilePath.toString());
            }

            // Each entry lands in exactly one of the two output maps, keyed by template path with
            // its target path as value.
            if ( shouldConvertDirectoriesToPathnameObjects(templateFilePath) )
            {
                templatesWithPathnameObjects.put(entry.getKey(), entry.getValue());
            }
            else
            {
                templatesWithStringPaths.put(entry.getKey(), entry.getValue());
            }
        }
    }

    //==============================================================================
    private static boolean shouldConvertDirectoriesToPathnameObjects( Path templateFilePath )
    {
        // "app.conf.erb" gives true and "app.conf.templ" gives false. The test is a plain suffix
        // match on the whole path string.
        return !templateFilePath.toString().endsWith(".templ");
    }

    //==============================================================================
    private static Map<String, Object> transformRubyHashToMap( Object rubyObject )
    throws NoSuchFieldException
    {
        // Anything other than a RubyHash, including a Java Map, returns null here.
        if ( !(rubyObject instanceof RubyHash) )
        {
            return null;
        }

        RubyHash                rubyMap   = (RubyHash)rubyObject;
        Map<String,Object>      map       = Maps.newHashMap();

        // Keys of any Ruby type are stored under their toString form; two keys with the same
        // string form collapse into one entry, and the later one wins.
        for ( Object keyObj : rubyMap.keySet() )
        {
            Object value = transformRubyObjectToValue(rubyMap.get(keyObj));
            map.put(keyObj.toString(), value);
        }

        return map;
    }

    //==============================================================================
    private static Object transformRubyArrayToList( Object rubyObject )
    throws NoSuchFieldException
    {
        // Anything other than a RubyArray returns null here.
        if ( !(rubyObject instanceof RubyArray) )
        {
            return null;
        }

        RubyArray           rubyList  = (RubyArray)rubyObject;
        List<Object>        list      = Lists.newArrayList();

        for ( Object valueObj : rubyList )
        {
            list.add(transformRubyObjectToValue(valueObj));
        }

        return list;
    }

    //==============================================================================
    private static Object transformRubyObjectToValue( Object rubyObject )
    throws NoSuchFieldException
    {
        // Handles both raw Ruby objects and the plain Java values the container may hand back, and
        // walks nested hashes and arrays.
        if ( rubyObject == null )
        {
            return null;
        }

        if ( rubyObject instanceof RubyNil )
        {
            return null;
        }

        // RubyHash and RubyArray are tested before the generic Map and List branches, so they
        // always go through their dedicated converters.
        if ( rubyObject instanceof RubyHash )
        {
            return transformRubyHashToMap(rubyObject);
        }

        if ( rubyObject instanceof RubyArray )
        {
            return transformRubyArrayToList(rubyObject);
        }

        // Values already in Java form are passed through unchanged.
        if (rubyObject instanceof String || rubyObject instanceof Long || rubyObject instanceof Double || rubyObject instanceof Boolean)
        {
            return rubyObject;
        }

        // Generic Java maps become sorted TreeMaps, unlike RubyHash results, which use HashMap;
        // the keys are assumed to be Strings.
        if ( rubyObject instanceof Map )
        {
            Map<String, Object> map = (Map<String, Object>)rubyObject;
            Map<String, Object> processedMap = Maps.newTreeMap();

            for (Map.Entry<String, Object> entry : map.entrySet())
            {
                Object newValue = transformRubyObjectToValue(entry.getValue());
                processedMap.put(entry.getKey(), newValue);
            }

            return processedMap;
        }

        if ( rubyObject instanceof List )
        {
            List<Object> list = (List<Object>)rubyObject;
            List<Object> processedList = Lists.newArrayList();

            for (Object value : list)
            {
                Object newValue = transformRubyObjectToValue(value);
                processedList.add(newValue);
            }

            return processedList;
        }

        if ( rubyObject instanceof RubyString )
        {
            return rubyObject.toString();
        }

        if ( rubyObject instanceof RubyInteger )
        {
            // Integers are read as long, so a Ruby number too big for a long is not representable
            // here.
            return new Long(((RubyInteger)rubyObject).getLongValue());
        }

        if ( rubyObject instanceof RubyBoolean )
        {
            return new Boolean(((RubyBoolean)rubyObject).isTrue());
        }

        if ( rubyObject instanceof RubyFloat )
        {
            return new Double(((RubyFloat)rubyObject).getDoubleValue());
        }
        // treat unknown objects as String by calling its toString method
        return rubyObject.toString();
    }

    //==============================================================================
    private static Map<String, Object> transformToHierarchicalMap( IConfigurationSettings configSettings )
    throws NoSuchFieldException
    {
        // Rebuilds nesting from dotted keys: entries "db.host"="h" and "db.port"=5 become
        // {db={host=h, port=5}}. A TreeMap keeps every level sorted by key.
        Map<String,Object> map = Maps.newTreeMap();

        for ( Map.Entry<String, Object> entry : configSettings.entrySet() )
        {
            // String.split drops trailing empty parts, so "a.b." is treated like "a.b", while
            // "a..b" yields an empty middle key.
            String[] keys = entry.getKey().split("\\.");

            Map<String, Object> container = map;
            Map<String, Object> subContainer = null;
            int lastKeyIndex = keys.length - 1;
            for ( int i = 0 ; i < lastKeyIndex ; i++ )
            {
                // Walks or creates one map per key segment except the last, which is stored by the
                // put below.
                Object value = container.get(keys[i]);
                if ( value == null )
                {
                    subContainer = Maps.newTreeMap();
                    container.put(keys[i], subContainer);
                    container = subContainer;
                }
                else if ( value instanceof Map )
                {
                    container = (Map<String, Object>)value;
                }
                else
                {
                    // Thrown when a prefix already holds a plain value, e.g. "a"=1 seen before
                    // "a.b"=2. In the opposite order the later "a"=1 replaces the whole nested
                    // map, so the outcome depends on entry order.
                    throw new NoSuchFieldException(keys[i]);
                }
            }
            // A key with no dots, such as "name", skips the loop and is stored directly at the top
            // level.
            container.put(keys[lastKeyIndex], entry.getValue());
        }

        return map;
    }

    //==============================================================================
    private RubyHash transformMapToRubyHash( Map<String,Object> map )
    throws NoSuchFieldException
    {
        // Hashes are built on the container's own runtime so they can be put into its variables.
        Ruby        runtime  = m_ruby.getProvider().getRuntime();
        RubyHash    hash     = RubyHash.newHash(runtime);

        for ( String key : map.keySet() )
        {
            Object      value     = map.get(key);
            // Null or unsupported values become a null Ruby value here instead of being skipped.
            RubyObject  rubyValue = transformObjectToRubyObject(value);
            RubyString  rubyKey   = RubyString.newString(runtime, key);

            hash.put(rubyKey, rubyValue);
        }

        return hash;
    }

    //==============================================================================
    private RubyArray transformListToRubyArray( List<Object> list )
    throws NoSuchFieldException
    {
        // Elements are converted in order, one by one, with the same rules as hash values.
        Ruby        runtime       = m_ruby.getProvider().getRuntime();
        RubyArray   array         = RubyArray.newArray(runtime);
        RubyObject  rubyObject    = null;

        for ( Object value : list )
        {
            rubyObject = transformObjectToRubyObject(value);
            array.add(rubyObject);
        }

        return array;
    }

    //==============================================================================
    private RubyObject transformObjectToRubyObject( Object value )
    throws NoSuchFieldException
    {
        // Nested settings and maps become RubyHashes and lists become RubyArrays, recursively;
        // only the Java types listed below are converted.
        Ruby runtime = m_ruby.getProvider().getRuntime();

        if ( value == null )
        {
            return null;
        }
        else if ( value instanceof IConfigurationSettings )
        {
            // A nested settings object is flattened into hierarchy first, just like a top-level
            // source.
            Map<String,Object> hierarchicalSubMap = transformToHierarchicalMap((IConfigurationSettings)value);
            return transformMapToRubyHash(hierarchicalSubMap);
        }
        else if ( value instanceof Map )
        {
            Map<String,Object> subMap = (Map<String,Object>)value;
            return transformMapToRubyHash(subMap);
        }
        else if ( value instanceof List )
        {
            List<Object> subList = (List<Object>)value;
            return transformListToRubyArray(subList);
        }
        else if ( value instanceof String )
        {
            return RubyString.newString(runtime, (String)value);
        }
        else if ( value instanceof Long )
        {
            // Only Long maps to a Ruby integer; Integer, Float and every other type fall through
            // to null.
            return RubyFixnum.newFixnum(runtime, (Long)value);
        }
        else if ( value instanceof Boolean )
        {
            return RubyBoolean.newBoolean(runtime, (Boolean)value);
        }
        else if ( value instanceof Double )
        {
            return RubyFloat.newFloat(runtime, (Double)value);
        }

        return null;
    }

    //==============================================================================
    private String readFileContentFromResource( String fileName )
    throws IOException
    {
        // The helper scripts are looked up at the classpath root through this class's loader and
        // decoded as UTF-8.
        ClassLoader classLoader = getClass().getClassLoader();
        return IOUtils.toString(classLoader.getResourceAsStream(fileName), "UTF-8");
    }

    //==============================================================================
    private void loadRubyUtilities()
    throws IOException
    {
        // Runs lazily on the first prepare call instead of in the constructor, so a missing
        // resource surfaces as an IOException from a public method.
        if ( m_rubyUtilitiesLoaded )
        {
            return;
        }
        // The flag is set before the scripts run, so the load is attempted at most once per
        // instance.
        m_rubyUtilitiesLoaded = true;

        // Scripts run in this order, one after another, in the shared runtime; definitions from an
        // earlier script are in place before the next one runs.
        List<String> utilityScriptNames = Lists.newArrayList( ERB_HELPER_SCRIPT_FILE_NAME,
                                                              IP_UTIL_SCRIPT_FILE_NAME,
                                                              LOCAL_IP_ADDRESS_SCRIPT_FILE_NAME );

        for ( String utilityScriptName : utilityScriptNames )
        {
            String content = readFileContentFromResource(utilityScriptName);
            m_ruby.runScriptlet(content);
        }
    }

    //==============================================================================
    private void prepareDataSourceObjects( Map<String, IConfigurationSettings>    dataSourceObjects,
                                           String                                 bindingDataSourceObjectKey,
                                           boolean                                transformPathStringsToPathnameObjects )
    throws IOException,
           NoSuchFieldException
    {
        // SlimHierStruct, used below, must be defined by the helper scripts before the first data
        // source is wrapped.
        loadRubyUtilities();

        // Becomes the literal Ruby word true or false in the generated scriptlet.
        String transformPathStringsToPathnameObjectsString  = Boolean.toString(transformPathStringsToPathnameObjects);

        for ( Map.Entry<String, IConfigurationSettings> entry : dataSourceObjects.entrySet() )
        {
            String dataSourceName = entry.getKey();
            s_logger.debug(String.format("Transforming Java data keyed by %s to Ruby.", dataSourceName));
            Map<String,Object>  data    = transformToHierarchicalMap(entry.getValue());
            RubyHash hash = transformMapToRubyHash(data);
            // The plain hash is put under a temporary name first, because put can only bind a
            // value, while wrapping it needs a Ruby call.
            String tempDataSourceName = String.format(DATA_SOURCE_OBJECT_TEMP_NAME_FORMAT, dataSourceName);
            m_ruby.put(tempDataSourceName, hash);

            s_logger.debug("Transforming data.");
            // For source "cfg" with the flag on, this runs cfg =
            // SlimHierStruct.create(cfg__temp_source__, true). The map key becomes Ruby source
            // text, so it must be a valid Ruby variable name.
            m_ruby.runScriptlet(String.format("%s = SlimHierStruct.create(%s, %s)", dataSourceName, tempDataSourceName, transformPathStringsToPathnameObjectsString));
        }
    }

    //==============================================================================
    private void cleanupDataSourceObjects( Map<String, IConfigurationSettings>    dataSourceObjects )
    {
        // Both the wrapped variable and its temporary hash are nilled for each source, whether or
        // not preparing it succeeded.
        for ( Map.Entry<String, IConfigurationSettings> entry : dataSourceObjects.entrySet() )
        {
            String dataSourceName       = entry.getKey();
            String tempDataSourceName   = String.format(DATA_SOURCE_OBJECT_TEMP_NAME_FORMAT, dataSourceName);

            // Setting a name to nil keeps it defined but drops the reference, since persistent
            // locals cannot be removed this way.
            m_ruby.runScriptlet(String.format("%s = nil", dataSourceName));
            m_ruby.runScriptlet(String.format("%s = nil", tempDataSourceName));
        }
    }

    //==============================================================================
    private void generateFilesFromRubyTemplates( Map<Path, Path>    templateAndTargetFilePaths,
                                                 String             bindingDataObjectName )
    throws IOException
    {
        // set up local variable names
        String      populatedErbResultName  = "erbPopulatedOutput";
        // Kept outside the loop so the catch block can log which template failed.
        Path        templateFilePath        = null;
        Path        targetFilePath          = null;
        int         processedTemplateCount  = 0;

        // process each specified template file
        for ( Map.Entry<Path, Path> entry : templateAndTargetFilePaths.entrySet() )
        {
            // Templates are processed in the map's iteration order, which is unspecified for the
            // HashMaps built by separateTemplates.
            templateFilePath = entry.getKey();
            targetFilePath   = entry.getValue();
            try
            {
                // read the template
                s_logger.debug("Reading template file from " + templateFilePath.toString());
                // Read and later written with the platform default charset.
                String templateData = FileUtils.readFileToString(templateFilePath.toFile());
                m_ruby.put(TEMPLATE_CONTENT_OBJECT_NAME, templateData);

                // Run the template through the ERB engine. This will populate the template with the data from
                // the binding data source object.
                s_logger.debug("Populating template with data.");
                // Unlike populateTemplate, the ERB output is kept as raw text and not parsed as
                // YAML.
                m_ruby.runScriptlet(String.format("%s = ERB.new(%s).result(%s.get_binding)", populatedErbResultName, TEMPLATE_CONTENT_OBJECT_NAME, bindingDataObjectName));
                Object populatedData = m_ruby.get(populatedErbResultName);

                // write the result
                s_logger.debug("Writing populated result to " + targetFilePath.toString());
                File targetFile = targetFilePath.toFile();
                // Missing parent directories of the target are created; an existing target file is
                // overwritten.
                targetFile.getParentFile().mkdirs();
                // Files already written by earlier iterations stay on disk when a later template
                // fails.
                FileUtils.writeStringToFile(targetFile, populatedData.toString());
                processedTemplateCount++;
            }
            catch( Exception e )
            {
                if ( templateFilePath != null )
                {
                    s_logger.error(String.format("Error while processing template %s", templateFilePath.toString()), e);
                    s_logger.error(String.format("Processed %d templates before error.", processedTemplateCount));
                }

                // The count covers only the current group of templates, not both passes of
                // generateFilesFromTemplates.
                throw e;
            }
            finally
            {
                // Runs for every template, including a failing one, so no template text or result
                // lingers in the persistent variables.
                m_ruby.runScriptlet(String.format("%s = nil", TEMPLATE_CONTENT_OBJECT_NAME));
                m_ruby.runScriptlet(String.format("%s = nil", populatedErbResultName));
            }
        }
    }
}
