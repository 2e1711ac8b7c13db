/*
 * Exposes session-state codes as int constants, each read once from native code when the class
 * initializes, so they always match the native definitions.
 */
package com.elverel.nativeapi.dll;

public final class CurrentSessionState {

  public final static int SESSION_USING_SHARED_DATA = NativeApiJNI.SESSION_USING_SHARED_DATA_get();
  public final static int SESSION_USING_PRIVATE_DATA = NativeApiJNI.SESSION_USING_PRIVATE_DATA_get();
  public final static int SESSION_POSSIBLE_CANDIDATE = NativeApiJNI.SESSION_POSSIBLE_CANDIDATE_get();
  public final static int SESSION_STATE_NEW = NativeApiJNI.SESSION_STATE_NEW_get();

}
