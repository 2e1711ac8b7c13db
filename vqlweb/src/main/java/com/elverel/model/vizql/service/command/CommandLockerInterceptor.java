/*
 * Upgrades the command's read-write lock to writer before the command runs; its post hooks do
 * nothing, so no downgrade happens here.
 */
package com.elverel.model.vizql.service.command;

public class CommandLockerInterceptor implements ICommandInterceptor {

    @Override
    public CommandParams preProcess(CommandParams p) {

        p.readWriteLocker.upgradeToWriter();

        return p;
    }

    @Override
    public CommandResponse postProcess(CommandParams p, CommandResponse r) {
        return r;
    }

    @Override
    public void postFinally(CommandParams p) {
    }
}
