package com.elverel.model.vizql.service.session;

import com.elverel.nativeapi.dll.ServerTempFilePtr;

import java.io.File;

/**
 * Wraps a native temp file.
 * Keeps a reference to the native pointer so that it is not freed.
 * Includes a convenience {@link java.io.File} object for the file's path.
 */
public class GetTempFileResponse
{
    public final File   file;
    public final String name;
    public final String mimeType;
    /**
     * Holds the native pointer so it stays reachable, and is not freed, while this response is in
     * use.
     */
    public final Object ref;

    public GetTempFileResponse(ServerTempFilePtr filePtr)
    {
        // The path, name and MIME type are read once, when the object is built.
        file = new File(filePtr.GetPath());
        name = filePtr.GetName();
        mimeType = filePtr.GetMimeType();
        ref = filePtr;
    }
}
