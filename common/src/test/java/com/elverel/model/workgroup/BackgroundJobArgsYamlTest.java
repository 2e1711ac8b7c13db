package com.elverel.model.workgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.model.workgroup.util.YamlHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * The YAML of a background job's row (YamlHelper), as the job loop reads it: the type and the
 * arguments that the other writers of the queue leave there, and what the safe load refuses.
 */
public class BackgroundJobArgsYamlTest {

    /**
     * A row written by the other writers of the queue: the type as a symbol, a text argument as a
     * "!binary |" block. The type reads back as written, the third argument as its text.
     */
    @Test
    public void readsTheTypeAndABinaryTextArgumentOfAQueuedRow() {
        BackgroundJob job = new BackgroundJob();
        // The leading colon of the symbol is kept as part of the type.
        job.setJobTypeYaml("--- :RefreshExtracts\n");
        // A "!binary |" block holds base64; the list at the assertion below says what it must read
        // back as. The 42 is a plain integer.
        job.setArgsYaml("---\n- Workbook\n- 42\n- !binary |\n  U2FsZXMgw6l0w6k=\n");

        assertEquals(":RefreshExtracts", job.getJobType());
        List<Object> args = job.getArgs();
        // The 42 compares equal only as an Integer; a Long would fail.
        assertEquals(Arrays.<Object>asList("Workbook", 42, "Sales \u00e9t\u00e9"), args);

        // Writing the read arguments and reading them again gives the same list.
        job.setArgs(args);
        assertEquals(args, job.getArgs());
    }

    /** A row that names a Java class is not built: the load is safe. */
    @Test
    public void refusesAYamlThatNamesAJavaClass() {
        try {
            // The global tag names a Java class. The safe load raises YAMLException instead of
            // building the object.
            YamlHelper.loadFromYaml("--- !!java.io.File [\"/tmp/x\"]\n");
            fail("a Java object was built from the job's YAML");
        } catch (YAMLException expected) {
            // refused
        }
    }
}
