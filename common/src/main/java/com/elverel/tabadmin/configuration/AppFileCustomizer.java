/*
 * Pairs a source and a target path with a per-line replace hook, which
 * AppConfigUtils.populatePlaceholderFile applies to every source line it writes to the target.
 */
package com.elverel.tabadmin.configuration;

import java.nio.file.Path;

public abstract class AppFileCustomizer {
  private Path m_sourceFile;
  private Path m_targetFile;
  
  public AppFileCustomizer(Path sourceFile, Path targetFile) {
    this.m_sourceFile = sourceFile;
    this.m_targetFile = targetFile;  
  }
  
  /**
   * Receives one line without its line terminator and returns the text to write in its place.
   */
  public abstract String replace(String line);
  
  public Path sourceFilePath() {
    return m_sourceFile;
  }
  
  public Path targetFilePath() {
    return m_targetFile;
  }
}
