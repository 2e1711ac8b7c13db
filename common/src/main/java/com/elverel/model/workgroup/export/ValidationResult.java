package com.elverel.model.workgroup.export;

import java.io.File;

public class ValidationResult extends AbstractResult {
	/**
	 * Adds a validation error message to the result set
	 * 
	 * @param mappingFile the mapping file used
	 * @param resultFile the file holding the validation errors
	 */
	public void addError(File mappingFile, File resultFile) {
		// Both absolute paths go into the message so the mapping file and its error file can be
		// found together.
		addError(String.format("Validation failed for mapping file %s - See errors in %s",
				mappingFile.getAbsolutePath(), resultFile.getAbsolutePath()));
	}
}
