package com.elverel.license.dll;

/**
 * Static factory of the native verifier strategy used by a server.
 */
public class ServerVerifierStrategy {
  /**
   * Builds the strategy from the trial and initializer ASR texts, the licensing file and its reread
   * setting, and the public and SaaS flags. The result is owned by the caller.
   */
  public static VerifierStrategyPtr create(String trialAsr, String initialAsr, String licensingFile, String lmreread,
      boolean publicEnabled, boolean saasEnabled) {
    // The strings and flags go to native code unchanged; the returned wrapper frees the strategy
    // on delete or finalize.
    return new VerifierStrategyPtr(LicenseJNI.ServerVerifierStrategy_create(trialAsr, initialAsr, licensingFile,
        lmreread, publicEnabled, saasEnabled), true);
  }

}
