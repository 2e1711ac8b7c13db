package com.elverel.domain.content;

/**
 * The id and name of a project.
 */
public interface IProjectName {

    /**
     * Id and name only. For the full project use IProject.
     */
    int getId();

    String getName();
}
