package com.elverel.service.deploy;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.elverel.service.ExecException;
import com.elverel.service.TabProcessRunner;
import com.elverel.service.lineprocessorsink.StringSinkProcessor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements IFileSystemDirectoryLinker interface on Windows.
 */
public class WindowsFileSystemDirectoryLinker implements IFileSystemDirectoryLinker {

    /**
     * FSCTL_GET_REPARSE_POINT control code for DeviceIoControl, which reads the reparse data of an
     * opened reparse point.
     */
    private static final int FSCTL_GET_REPARSE_POINT = 0x000900A8;
    /**
     * Largest reparse data buffer; the output buffer is allocated at this size so any reparse data
     * fits.
     */
    private static final int MAXIMUM_REPARSE_DATA_BUFFER_SIZE = 16384;
    private static final int MKLINK_TIMEOUT_SECONDS = 30;

    /**
     * Creates a Junction.
     *
     * @param target Location where the link points to
     * @param linkName Location of the junction that is created
     */
    @Override
    public void createLink(Path target, Path linkName) {
        // Any existing directory at linkName, whether a junction or a real directory, counts as
        // already linked and is left alone.
        if(Files.isDirectory(linkName)) {
            return;
        }

        // mklink is a cmd.exe built-in, so it runs through cmd /c; /j creates a junction, with the
        // link name first and the target second.
        String command = String.format("cmd.exe /c mklink /j \"%s\" \"%s\"", linkName, target);
        StringBuilder output = new StringBuilder();
        try {
            int exitValue = TabProcessRunner.newInstance()
                    .withCommandLine(command)
                    .withLineProcessor(new StringSinkProcessor(output))
                    .execute(MKLINK_TIMEOUT_SECONDS, TimeUnit.SECONDS);

            // mklink output is kept so that a non-zero exit can report it in the ExecException.
            if (exitValue != 0) {
                throw new ExecException(
                        String.format("External command '%s' failed with exit code %d.", command, exitValue),
                        exitValue,
                        output.toString());
            }
        } catch (IOException | InterruptedException | ExecutionException | TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes a Junction.
     *
     * @param linkName The link to delete
     */
    @Override
    public void deleteLink(Path linkName) {
        // Only the junction itself is deleted, not the contents of the directory it points to.
        try {
            // Does nothing when linkName does not exist.
            Files.deleteIfExists(linkName);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Missing paths and paths whose attributes cannot be read both count as not a link.
     */
    @Override
    public boolean isLink(Path linkName) throws IOException {
        // NOFOLLOW_LINKS makes a junction with a missing target still count as existing.
        if(!Files.exists(linkName, LinkOption.NOFOLLOW_LINKS)) {
            return false;
        }
        int attr = Kernel32.INSTANCE.GetFileAttributes(linkName.toFile().getCanonicalPath());
        // -1 is INVALID_FILE_ATTRIBUTES
        if(attr == -1) {
            return false;
        }
        // Any reparse point passes this test, not only a junction.
        return (attr & WinNT.FILE_ATTRIBUTE_REPARSE_POINT) != 0;
    }

    /**
     * Returns the substitute name from the mount-point reparse data, with any leading "\??\"
     * removed.
     */
    @Override
    public String getLinkTarget(Path linkName) throws IOException {
        // A Junction is an NTFS reparse point linking to a directory
        // To read the link target directly the file is opened with FILE_FLAG_OPEN_REPARSE_POINT
        WinNT.HANDLE hDir = Kernel32.INSTANCE.CreateFile(
                linkName.toFile().getCanonicalPath(),
                WinNT.GENERIC_READ,
                0,
                null,
                WinNT.OPEN_EXISTING,
                WinNT.FILE_FLAG_BACKUP_SEMANTICS | WinNT.FILE_FLAG_OPEN_REPARSE_POINT,
                null);

        // The handle is always closed, even when DeviceIoControl fails.
        try {
            // Read the REPARSE_DATA_BUFFER structure
            Pointer out = new Memory(MAXIMUM_REPARSE_DATA_BUFFER_SIZE);
            IntByReference dwRet = new IntByReference(); // returns number of bytes read
            if(!Kernel32.INSTANCE.DeviceIoControl(hDir, FSCTL_GET_REPARSE_POINT, null, 0, out, MAXIMUM_REPARSE_DATA_BUFFER_SIZE, dwRet, null)) {
                throw new Win32Exception(Kernel32.INSTANCE.GetLastError());
            }

            // If the return type is a mount point, then the next 2 bytes will be the SubsituteNameOffset
            // We start at byte 8 going by the MountPointReparseBuffer definition.
            short offset = out.getShort(8);
            // Path data starts at byte 16, after the 8-byte reparse header and four 2-byte offset
            // and length fields; the offset is in bytes. For example, an offset of 0 reads from
            // byte 16.
            String result = out.getWideString(16 + offset);
            // getWideString() returns the name prefixed with the internal object namespace "\??\".
            // Strip this from the front of the string.
            return result.replaceFirst("^\\\\\\?\\?\\\\", "");
        } finally {
            Kernel32.INSTANCE.CloseHandle(hDir);
        }
    }
}
