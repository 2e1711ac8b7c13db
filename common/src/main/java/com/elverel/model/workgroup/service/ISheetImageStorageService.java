/*
 * Interface for inserting a sheet image from a path, getting one by id into a path, and deleting
 * listed ids.
 */
package com.elverel.model.workgroup.service;

import java.util.List;

public interface ISheetImageStorageService {
  public long insert(String pathToSheetImage) throws Exception;
  public void get(String pathToReturnTo, long imageId) throws Exception;
  public void deleteList(List<Long> imageIds);
}
