package com.elverel.license.dll;

/**
 * Static factory of the native caching licence verifier.
 */
public class CachingVerifier {
  /**
   * Builds a verifier that logs to the given file and looks for licences matching the criteria
   * through the strategy. The result is owned by the caller.
   */
  public static LicenseCachingVerifierPtr createFromStrategy(String logFile, Criteria criteria,
      VerifierStrategyPtr strategy) {
    // Each wrapper is passed beside its address so it stays reachable during the call; a null
    // criteria or strategy sends address 0.
    return new LicenseCachingVerifierPtr(LicenseJNI.CachingVerifier_createFromStrategy(logFile,
        Criteria.getCPtr(criteria), criteria, VerifierStrategyPtr.getCPtr(strategy), strategy), true);
  }

}
