package com.elverel.tabadmin.configuration.builder;

import java.nio.file.Path;

/**
 * Maps a template path to its output path, or returns null to skip that template.
 */
public interface IFilePathGenerator {
    
    /** Create a file path appropriate for generation.
     * @param templateFilePath The input from which to generate an output file name
     * @return The generated output file name
     */
    Path generateFrom(Path templateFilePath);
    
}
