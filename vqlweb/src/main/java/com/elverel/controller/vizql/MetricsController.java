/*
 * Handles metrics requests for a VizQL session. It saves metrics data and then redirects the
 * browser to a page for the stored record, and it downloads the metrics view as a file.
 */
package com.elverel.controller.vizql;

import com.elverel.core.configuration.IApp;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.metrics.DownloadMetricsViewResponse;
import com.elverel.model.vizql.service.metrics.IMetricsService;
import com.elverel.model.vizql.util.MessageHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * Metrics controller.
 * Handles metric API calls.
 */
@Controller
public class MetricsController extends VizqlController {
  /**
   * Ctor.
   * @param app
   * @param messageHelper
   * @param metricsService
   */
  @Autowired
  public MetricsController(
          IApp app,
          MessageHelper messageHelper,
          IMetricsService metricsService) {
      super(app, messageHelper);
      m_metricsService = metricsService;
  }

  public void saveMetricsData(final String sessionId,
      final HttpServletRequest request, final HttpServletResponse response) throws Exception {
    final VizqlParams vizqlParams = new VizqlParams(sessionId);
    // The redirect path joins the configured vizqlserver.urlprefix with the ID the service returns
    // for the saved data; for example, prefix vizql and ID 42 give /vizql/show_metrics_view/42.
    // The save runs with the user cookie taken from the request.
    String showMetricsViewUrl = String.format("/%s/show_metrics_view/%d",
        m_app.getString("vizqlserver.urlprefix"),
        m_metricsService.saveMetricsData(vizqlParams, this.getUserCookie(request)).metricsDataId
    );
    response.sendRedirect(showMetricsViewUrl);
    // Flushing after sendRedirect commits the redirect to the client at once.
    response.flushBuffer();
  }

  public void downloadMetricsView(final String sessionId,
      final HttpServletRequest request, final HttpServletResponse response) throws Exception {
    final VizqlParams vizqlParams = new VizqlParams(sessionId);
    DownloadMetricsViewResponse downloadMetricsViewResponse
      = m_metricsService.downloadMetricsView(vizqlParams);
    String userAgent = request.getHeader("User-Agent");
    // The file is sent under the name the service supplies and labelled text/plain, with the same
    // true and false flags that fetchImage and export pass.
    writeFileWithMimeTypeToResponse(downloadMetricsViewResponse.twbxFile,
        "text/plain", downloadMetricsViewResponse.filename, true, false, response, userAgent);
  }

  private final IMetricsService m_metricsService;
}
