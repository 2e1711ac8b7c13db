/*
 * Shared constants: architecture names, recommended hardware values, process-count limits and the
 * product name shown in messages.
 */
package com.elverel.tabadmin.configuration;

/**
 * General constants
 */

public final class Constants {
  public static final String X64 = "x64";
  public static final String X86 = "x86";

  // Recommended memory and CPU cores (physical or logical)
  public static final long RECOMMENDED_CORES = 8;
  /**
   * 16384 × 1000² = 16,384,000,000, using decimal powers of 1000 rather than 1024. Math.pow
   * returns 1.0E6, which converts to a long exactly.
   */
  public static final long RECOMMENDED_MEMORY = 16384L * (long)Math.pow(1000, 2);
  public static final long MAX_PROCS = 8L;
  public static final long WARN_PROCS = 4L;
  
  public static final String PRODUCT_NAME = "Tableau Server";
  
  private Constants() {}
}
