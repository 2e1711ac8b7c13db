package com.elverel.model.workgroup.util;

import java.io.File;
import java.util.Date;

/**
 * A sheet image written to a local file, with the time it was generated and its cropped size.
 */
public class GeneratedSheetFile {

  public final File file;
  public final Date generatedAt;
  public final int croppedHeight;
  public final int croppedWidth;

  /**
   * Height comes before width here, matching the field order; both are ints, so swapped arguments
   * still compile.
   */
  public GeneratedSheetFile(File file, Date generatedAt, int croppedHeight, int croppedWidth) {
    this.file = file;
    this.generatedAt = generatedAt;
    this.croppedHeight = croppedHeight;
    this.croppedWidth = croppedWidth;
  }
}
