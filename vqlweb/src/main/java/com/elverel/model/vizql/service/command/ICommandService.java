/*
 * Contract for running commands; the implementation applies interceptors only in executeCommand,
 * not in the two internal variants.
 */
package com.elverel.model.vizql.service.command;

public interface ICommandService {

	CommandResponse executeCommandInternalForSession(
			CommandParams commandParams);
	CommandResponse executeCommandInternal(CommandParams commandParams); 
	CommandResponse executeCommand(CommandParams commandParams);
}
