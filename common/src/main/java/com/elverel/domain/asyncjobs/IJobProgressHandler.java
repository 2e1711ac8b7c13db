package com.elverel.domain.asyncjobs;

/**
 * Lets a running asynchronous job record its progress, notes and detailed status; notes are format
 * strings with their arguments.
 */
public interface IJobProgressHandler {
    void setProgress(int progress);

    void addNote(String note, Object... args);

    void setNotes(String note, Object... args);

    void setDetailedStatus(String detailedStatus);
}
