package com.elverel.model.vizql.service.command;

public interface ICommandInterceptor {

    /**
     * Do anything before command gets executed; returns updated list of params
     * that may get passed to postProcess
     */
    CommandParams preProcess(CommandParams p);

    /**
     * Do anything after command gets executed
     */
    CommandResponse postProcess(CommandParams p, CommandResponse r);

    /**
     * Do anything after preProcess and postProcess were executed
     */
    void postFinally(CommandParams p);

}
