package com.elverel.tdfs.client;

/*
 * Callback interface used to report progress from.
 */
public interface IFileStoreOperationCallback {
	/**
	 * Called with a running count of completed files.
	 */
	public void reportProgress(String friendlyTaskName, long filesComplete) throws Exception;
}
