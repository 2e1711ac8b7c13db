package com.elverel.core.util;

import java.io.File;
import java.util.List;

import javax.mail.MessagingException;

/**
 * Sends e-mail.
 */
public interface IEmailClient {

    /**
     * An image shown inline in an HTML mail: the file and the content id that the HTML names it by
     * ("cid:" + content id).
     */
    class Image {
        public final File m_file;
        public final String m_contentId;

        public Image(File file, String contentId) {
            m_file = file;
            m_contentId = contentId;
        }
    }

    /**
     * Sends a plain text mail.
     */
    void send(List<String> to, String from, String subject, String body) throws MessagingException;

    /**
     * Sends a mail with an HTML and a plain text body and the images that the HTML shows inline.
     */
    void sendMailWithImages(List<String> to, String from, String subject, String htmlBody, String textBody,
            List<Image> images) throws MessagingException;
}
