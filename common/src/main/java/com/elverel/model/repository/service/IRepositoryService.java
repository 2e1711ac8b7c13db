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
	 * Each insert stores the data under the caller's key and returns a numeric id, which get and
	 * delete take later.
	 */
	long insert(InputStream stream, String sKey) throws RepositoryException;
	long insertString(String document, String sKey) throws RepositoryException;
	long insertFile(String strInputFile, String sKey) throws RepositoryException;

	void delete(Long id);
	void deleteList(List<Long> entityList);
	
	// -- this method assumes all byte data can be put in a byte[] (not files)
	byte[] get(long lKey) throws RepositoryException;
	/**
	 * Unlike get, this takes the string key plus an offset and returns nothing, so file contents
	 * are not loaded into a byte array.
	 */
	void getFile(String key, long lOffset) throws RepositoryException;

	public void deleteOrphanedRecords() throws RepositoryException;
}
