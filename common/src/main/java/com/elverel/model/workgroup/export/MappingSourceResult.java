package com.elverel.model.workgroup.export;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * class that keeps track of the state of our source/built-in file generation
 */
public class MappingSourceResult {

    /**
     * Mapper names in the order they were reported; a name reported twice is listed twice.
     */
    private final List<String> m_mappersMissingBuiltIns;
    private final ImportJob m_importJob;

    /**
     * @param importJob import job used to locate the source data files
     */
    public MappingSourceResult(final ImportJob importJob){
        this.m_mappersMissingBuiltIns = new ArrayList<>();
        this.m_importJob = importJob;
    }

    /**
     * @param mapperName name of mapper we are missing built-in for
     */
    public void warnAboutMissingBuiltIns(final String mapperName) {
        this.m_mappersMissingBuiltIns.add(mapperName);
    }

    /**
     * @return whether or not we have any messages to give the user back
     */
    public boolean hasWarnings() {
        // getWarnings should only be called when this is true; with an empty list it still builds
        // a warning with blank name lists.
        return !this.m_mappersMissingBuiltIns.isEmpty();
    }

    /**
     * @return warning messages
     */
    public List<String> getWarnings() {
        final List<String> warnings = new ArrayList<>();
        // Always a single message naming every affected mapper and its source data file together.
        warnings.add(String.format("WARNING: Built-in entities could not be filtered from the following entity mapper(s): %s, so please proceed more cautiously with mapping. You may also need to manually remove the built-in entities from the source data files: %s", mapperNames(), sourceDataFilenames()));

        return warnings;
    }

    /**
     * utility function to flatten the list of mapping names we are missing built-ins for
     * @return comma seperated string of mapping names that we are missing built-ins for
     */
    private String mapperNames() {
        return StringUtils.join(this.m_mappersMissingBuiltIns, ", ");
    }

    /**
     * get the names of the source data files of the mappers we are missing built-ins for
     *
     * @return comma seperated string of source data file names
     */
    private String sourceDataFilenames() {
        final List<String> filenames = new ArrayList<>();
        for (final String mapperName: this.m_mappersMissingBuiltIns){
            // Uses the same naming as ImportJob.getSourceMappingInfoFile, so "User" is listed as
            // sourceUserEntries.txt.
            filenames.add(this.m_importJob.getSourceMappingInfoFile(mapperName).getName());
        }
        return StringUtils.join(filenames, ", ");
    }
}
