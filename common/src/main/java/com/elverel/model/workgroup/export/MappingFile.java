package com.elverel.model.workgroup.export;

/**
 * represents a mapping file
 */
public class MappingFile {
}
