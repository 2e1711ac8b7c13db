/*
 * Carries the arguments of one readyForExport call into the transaction aspect. run takes the
 * helper from its args parameter and the schema, item and file from the stored state, then returns
 * the file from readyForExportBody.
 */
package com.elverel.model.workgroup.export;

import java.io.File;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkbookWithExtractsRepositoryHelperClosure extends AroundClosure {

	public WorkbookWithExtractsRepositoryHelperClosure(Object[] args) {
		super(args);
	}
	public Object run(Object[] args) {
		Object[] state = super.state;
		WorkbookWithExtractsRepositoryHelper helper = (WorkbookWithExtractsRepositoryHelper)args[0];
		String schema = (String) state[1];
		RepoItemInfo itemInfo = (RepoItemInfo)state[2];
		File repoFile = (File)state[3];
		Object result = WorkbookWithExtractsRepositoryHelper.readyForExportBody(helper, schema, itemInfo, repoFile);
		return result;

	}

}
