package com.elverel.model.workgroup.service;

import com.elverel.model.repository.service.IRepositoryService;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps the files of sheet images in the repository: the repository's id of an image is the
 * sheet image's data storage id.
 */
@Service
public class SheetImageStorageService implements ISheetImageStorageService {

  private final IRepositoryService m_repositoryService;

  @Autowired
  public SheetImageStorageService(IRepositoryService repositoryService) {
    m_repositoryService = repositoryService;
  }

  /**
   * Returns the repository id, which the caller stores as the sheet image's data storage id.
   */
  @Override
  public long insert(String pathToSheetImage) throws Exception {
    // The image is stored under its file name.
    return m_repositoryService.insertFile(pathToSheetImage, new File(pathToSheetImage).getName());
  }

  /**
   * Writes the repository file with id imageId to the given path.
   */
  @Override
  public void get(String pathToReturnTo, long imageId) throws Exception {
    m_repositoryService.getFile(pathToReturnTo, imageId);
  }

  @Override
  public void deleteList(List<Long> imageIds) {
    m_repositoryService.deleteList(imageIds);
  }
}
