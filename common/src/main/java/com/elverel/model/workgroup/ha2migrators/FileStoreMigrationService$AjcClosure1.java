/*
 * Lets around advice resume the wrapped updateWbAndDsAndMoveFiles body, taking the service from
 * the run arguments and its other arguments from the captured state.
 */
package com.elverel.model.workgroup.ha2migrators;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure for FileStoreMigrationService.updateWbAndDsAndMoveFiles.
 */
public class FileStoreMigrationService$AjcClosure1 extends AroundClosure {
    public FileStoreMigrationService$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slots 1 to 3 must hold the two lists and the folder, in that order, or the casts fail.
        FileStoreMigrationService.updateWbAndDsAndMoveFiles_aroundBody0((FileStoreMigrationService) args[0],
            (List) state[1], (List) state[2], (FolderToMigrate)state[3]);
        return null;
    }
}
