package com.elverel.model.repository.service;

import com.elverel.model.repository.RepositoryException;

import java.io.InputStream;
import java.util.List;

/*
 * IRepositoryService
 *
 * Storage and retrieval of various datatypes
 */
public interface IRepositoryService {
	/**
	 * Each insert stores the data under the caller's name and returns a numeric id, which get and
	 * delete take later.
	 */
	long insert(InputStream stream, String name) throws RepositoryException;
	long insertString(String document, String name) throws RepositoryException;
	long insertFile(String strInputFile, String name) throws RepositoryException;

	void delete(Long id);
	void deleteList(List<Long> entityList);
	
	// -- this method assumes all byte data can be put in a byte[] (not files)
	byte[] get(long dataId) throws RepositoryException;
	/**
	 * Unlike get, this writes the data of dataId to the file at filePath and returns nothing, so
	 * file contents are not loaded into a byte array.
	 */
	void getFile(String filePath, long dataId) throws RepositoryException;

	public void deleteOrphanedRecords() throws RepositoryException;
}
