/*
 * Uploads image files by HTTP PUT as an alternative to the scp path. For each ImageInfo it builds
 * the same root/category/workbook/view/name path that StaticImageHelper uses, reads the whole file
 * into memory and sends it as image/png to a configured host and port with auth, request date and
 * Host headers. Failures are logged at warn and never thrown: a bad base URI drops the whole
 * batch, while a failing image only skips that image.
 */
package com.elverel.model.workgroup.util;

import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.util.StaticImageHelper.ImageInfo;
import com.elverel.model.workgroup.util.StaticImageHelper.ViewType;

import java.io.FileInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ByteArrayEntity;

public final class StaticImageUploader {
    public static final Log LOGGER = LogFactory.getLog(StaticImageUploader.class);

    private StaticImageUploader() {
        /** Avoid any instantiation of this class */
    }

    public static void uploadImagesSimplified(
            List<ImageInfo> images,
            String wbNameOrGuid,
            ViewType viewType,
            HttpClient httpClient,
            IApp app) {
        Integer port = app.getInt("wgserver.staticimages.simplified_upload_port");
        String root = app.getString("wgserver.staticimages.upload_dir");
        String uploadHost = app.getString("wgserver.staticimages.simplified_upload_host");
        // The connection goes to uploadHost, while this value is sent as the Host header.
        String host = app.getString("wgserver.staticimages.url.host");
        String secretKey = app.getString("wgserver.staticimages.simplified_upload_secret_key");

        URI baseUri;
        try {
            // Always plain http to the configured upload host and port.
            URIBuilder builder = new URIBuilder().setScheme("http").setHost(uploadHost).setPort(port);
            baseUri = builder.build();
        } catch (URISyntaxException e) {
            LOGGER.warn("Simplified static image upload failed due to bad URI syntax:", e);
            return;
        }

        String categoryDir = StaticImageHelper.getStaticImageCategoryDirName(wbNameOrGuid);

        for (ImageInfo image : images) {
            // Shared views leave this empty, as StaticImageHelper does, which leaves a doubled
            // slash in the path.
            String viewnameDir = (viewType == ViewType.SharedView ? "" : image.getViewName());
            String filename =
                    StringUtils.join(new String[] {
                            root,
                            categoryDir,
                            wbNameOrGuid,
                            viewnameDir,
                            image.getName() }, '/');

            URI remoteUri;
            try {
                remoteUri = new URIBuilder(baseUri).setPath(filename).build();
            } catch (URISyntaxException e) {
                LOGGER.warn("Simplified static image upload failed due to bad URI syntax:", e);
                continue;
            }
            HttpPut httpPut = new HttpPut(remoteUri);
            try {
                byte[] byteContent;
                // The whole file is read into memory, and try-with-resources closes it before the
                // request is sent.
                try (FileInputStream fileIn = new FileInputStream(image.getFile())) {
                    byteContent = IOUtils.toByteArray(fileIn);
                }
                ByteArrayEntity requestEntity = new ByteArrayEntity(byteContent);
                requestEntity.setContentType("image/png");
                httpPut.setEntity(requestEntity);

                HttpResponse response = executeHttpRequest(httpPut, httpClient, secretKey, host);
                // Only 201 Created counts as success; any other status, including 200, is logged
                // as a failure.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
                    LOGGER.warn("Simplified static image upload failed:" + response.toString());
                }
            } catch (Exception e) {
                LOGGER.warn("Simplified static image upload failed due to exception:", e);
            }
        }
    }

    /**
     * Adds the configured key as X-Auth, the current epoch milliseconds as X-RequestDate and the
     * given Host header, then logs the call's duration in milliseconds.
     */
    private static HttpResponse executeHttpRequest(HttpRequestBase request, HttpClient httpClient, String secretKey, String host) throws Exception {
        try {
            request.addHeader("X-Auth", secretKey);
            request.addHeader("X-RequestDate", String.valueOf(new Date().getTime()));
            request.addHeader("Host", host);

            long startTime = new Date().getTime();
            HttpResponse response = httpClient.execute(request);
            LOGGER.info(String.format("Completed request %s %s in %d",
                    request.getMethod(), request.getURI(), new Date().getTime() - startTime));
            return response;
        } finally {
            // The connection is released even when execute throws; callers use only the response's
            // status line afterwards.
            request.releaseConnection();
        }
    }
}
