package com.elverel.controller.vizql;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.SimpleParams;
import com.elverel.model.vizql.service.command.CommandParams;
import com.elverel.model.vizql.service.command.CommandResponse;
import com.elverel.model.vizql.service.command.ICommandService;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.State;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handles commands passed through whatever VizQL requests
 * don't have dedicated controller methods.
 */
@Component
public class CommandController extends VizqlController {

  /**
   * Creates the controller.
   * @param m_app application configuration and initialization.
   * @param messageHelper message internationalization provider.
   * @param commandService service layer for VizQL command operations.
   */
  @Autowired
  public CommandController(
      final IApp m_app, final MessageHelper messageHelper,
      final ICommandService commandService) {
    super(m_app, messageHelper);
    m_commandService = commandService;
  }

  /**
   * Execute a VizQL command through HttpServletRequest.
   * @param sessionId VizQL session ID
   * @param namespace command namespace
   * @param command command to execute
   * @param request for getting information from http request
   * @param response for writing result back after command executed
   * @throws Exception
   */
  public void execute(final String sessionId, final String namespace,
      final String command, final HttpServletRequest request,
      final HttpServletResponse response) throws Exception {
    // Marks the current request as a command before the service runs; anything reading State
    // during executeCommand sees this flag.
    State.setIsCommand(true);
    final SimpleParams args = new SimpleParams(request.getParameterMap());
    final CommandParams p = new CommandParams(
        sessionId, namespace, command, args);
    final CommandResponse r = m_commandService.executeCommand(p);
    // An empty JSON result is answered with 204 and no body rather than 200 with an empty payload.
    if (r.jsonResult.isEmpty()) {
      renderEmptyResponse(response, HttpServletResponse.SC_NO_CONTENT);
    } else {
      response.setStatus(HttpServletResponse.SC_OK);
      writeJsonToResponse(r.jsonResult, response);
    }
  }

  /**
   * Execute a VizQL command internally, without an HTTP request.
   * @param p the command parameters.
   * @return the command response.
   */
  public CommandResponse executeInternal(final CommandParams p) {
    // Bypasses the HTTP path entirely, so no status is written and the command flag in State is
    // not set here.
    return m_commandService.executeCommandInternal(p);
  }

  ICommandService m_commandService;
}
