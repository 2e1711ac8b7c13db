package com.elverel.core.util;

import com.google.common.base.Preconditions;
import com.sun.mail.smtp.SMTPTransport;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrapper class around email client
 * 
 */
public class SMTPClient implements IEmailClient {

  private final Log m_logger = LogFactory.getLog(getClass());
  private static final int DEFAULT_SMTP_PORT = 25;

  private final String m_user;
  private final String m_password;
  private final String m_smtpHost;
  private final int m_smtpPort;
  private final boolean m_sslEnabled;

  /**
   * @throws IllegalArgumentException
   *           if the smtpHost value is null or empty
   */
  public SMTPClient(String user, String password, String smtpHost, Integer port, boolean sslEnabled) {
    // Blank or whitespace-only hosts are rejected here, so later code never checks the host again.
    Preconditions.checkArgument(smtpHost != null && !smtpHost.trim().isEmpty(), "smtpHost is required");
    // Null credentials become empty strings so needAuthentication can call isEmpty without a null
    // check; null and empty mean the same thing.
    m_user = user == null ? "" : user;
    m_password = password == null ? "" : password;
    m_smtpHost = smtpHost;
    m_sslEnabled = sslEnabled;
    // A null port falls back to 25, the plain SMTP port; an explicit port, including 0, is kept as
    // given.
    if (port == null) {
      m_smtpPort = DEFAULT_SMTP_PORT;
    } else {
      m_smtpPort = port;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void send(List<String> to, String from, String subject, String body) throws MessagingException {
    // At least one recipient is required, and it is checked before any parsing so an empty list
    // never opens a session.
    Preconditions.checkArgument(to != null && to.size() > 0, "there must be at least one 'to' address");

    // Recipients are parsed before the sender, so a bad 'to' address is reported first even when
    // 'from' is also bad.
    List<InternetAddress> toAddresses = setupToAddresses(to);
    InternetAddress fromAddress = setupFromAddress(from);

    Session session = setupSession(fromAddress);
    MimeMessage message = new MimeMessage(session);
    message.setFrom(fromAddress);

    for (InternetAddress address : toAddresses) {
      message.addRecipient(Message.RecipientType.TO, address);
    }

    message.setSubject(subject, "UTF-8");
    message.setText(body, "UTF-8");

    sendMessage(session, message);
  }

  /**
   * Sends e-mail with attachments
   * 
   * @throws MessagingException
   *           If an error occurs send mail
   * @throws IOException
   *           if an error occurs attaching files to email payload
   * @throws IllegalArgumentException
   *           if to list does not contain an address
   */
  public void sendMailWithAttachments(List<String> to, String from, String subject, String textBody,
      List<File> attachments) throws MessagingException, IOException {

    // The attachments list is not checked, so a null list throws a NullPointerException at the
    // loop, while an empty list sends only the text part.
    Preconditions.checkArgument(to != null && to.size() > 0, "there must be at least one 'to' address");

    List<InternetAddress> toAddresses = setupToAddresses(to);
    InternetAddress fromAddress = setupFromAddress(from);

    Session session = setupSession(fromAddress);
    MimeMessage message = new MimeMessage(session);
    message.setFrom(fromAddress);

    for (InternetAddress address : toAddresses) {
      message.addRecipient(Message.RecipientType.TO, address);
    }

    message.setSubject(subject, "UTF-8");

    MimeMultipart multipart = new MimeMultipart();
    MimeBodyPart textPart = new MimeBodyPart();
    textPart.setText(textBody, "UTF-8");
    multipart.addBodyPart(textPart);

    for (File attachment : attachments) {
      MimeBodyPart attachmentPart = new MimeBodyPart();
      // attachFile reads the file from disk and throws IOException if it cannot, so one unreadable
      // file aborts the whole send.
      attachmentPart.attachFile(attachment);
      multipart.addBodyPart(attachmentPart);
    }

    message.setContent(multipart);

    sendMessage(session, message);
  }

  @Override
  public void sendMailWithImages(List<String> to, String from, String subject, String htmlBody, String textBody,
      List<Image> images) throws MessagingException {
    Preconditions.checkArgument(to != null && to.size() > 0, "there must be at least one 'to' address");

    List<InternetAddress> toAddresses = setupToAddresses(to);
    InternetAddress fromAddress = setupFromAddress(from);

    Session session = setupSession(fromAddress);
    MimeMessage message = new MimeMessage(session);
    message.setFrom(fromAddress);

    for (InternetAddress address : toAddresses) {
      message.addRecipient(Message.RecipientType.TO, address);
    }

    message.setSubject(subject, "UTF-8");

    // Create outer and inner multipart containers
    final MimeMultipart multipart = new MimeMultipart("related");
    final MimeMultipart alternateTextHtml = new MimeMultipart("alternative");

    // Create the message part for the PlainText content
    MimeBodyPart messageBodyPart = new MimeBodyPart();
    // The plain text part is added before the HTML part because in an "alternative" multipart
    // readers prefer the last part they can display.
    messageBodyPart.setText(textBody, "UTF-8");
    alternateTextHtml.addBodyPart(messageBodyPart);

    // Create the message part for the HTML content
    messageBodyPart = new MimeBodyPart();
    messageBodyPart.setContent(htmlBody, "text/html; charset=UTF-8");
    alternateTextHtml.addBodyPart(messageBodyPart);

    // Wrap inner multipart container in outer multipart container
    final MimeBodyPart wrap = new MimeBodyPart();
    wrap.setContent(alternateTextHtml);
    multipart.addBodyPart(wrap);

    // Create image parts and add the images
    for (IEmailClient.Image image : images) {
      MimeBodyPart part = new MimeBodyPart();

      // Create the data source from the image file
      DataSource fileDataSource = new FileDataSource(image.m_file);
      part.setDataHandler(new DataHandler(fileDataSource));

      // Make sure the image part is associated with the html image's content id
      part.addHeader("Content-ID", "<" + image.m_contentId + ">");

      // Every image is labelled PNG whatever the file holds, with its name taken from the content
      // id.
      part.setHeader("Content-Type", "image/png; name=" + image.m_contentId + ".png");
      multipart.addBodyPart(part);
    }

    // Add the multipart to the message
    message.setContent(multipart);

    // Send the e-mail
    sendMessage(session, message);
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // The password is left out of this output on purpose so that logging the client never prints
    // it.
    StringBuilder builder = new StringBuilder();
    builder.append("EmailClient [m_user=");
    builder.append(m_user);
    builder.append(", m_smtpHost=");
    builder.append(m_smtpHost);
    builder.append(", m_smtpPort=");
    builder.append(m_smtpPort);
    builder.append("]");
    return builder.toString();
  }

  /**
   * <p>
   * Turn a list of email address strings into internet addresses. Invalid address strings will throw an
   * IllegalArgumentException
   * </p>
   * <p>
   * Will preserve the personal name portion of the email, if present
   * </p>
   * 
   * @throws IllegalArgumentException
   *           if any of the email addresses could not be parsed or converted to UTF-8
   * @param to
   *          list of email addresses
   * @return List of internet addresses
   */
  private List<InternetAddress> setupToAddresses(List<String> to) {
    List<InternetAddress> toAddresses = new ArrayList<InternetAddress>();

    // Turn list of "to" addresses into InternetAddress objects
    for (String addressString : to) {
      if (addressString == null) {
        throw new IllegalArgumentException("null email address");
      }

      try {
        // Parse address string and assure the personal name is UTF-8 encoded,
        // if present

        for (InternetAddress address : InternetAddress.parse(addressString)) {
          // Setting the personal name again with UTF-8 makes non-ASCII display names be encoded in
          // the header; a missing name stays null.
          address.setPersonal(address.getPersonal(), "UTF-8");
          toAddresses.add(address);
        }

      } catch (AddressException e) {
        throw new IllegalArgumentException(String.format("target email address \"%s\" not in expected format",
            addressString), e);
      } catch (UnsupportedEncodingException e) {
        throw new IllegalArgumentException(String.format("target email address \"%s\" could not be encoded to UTF-8",
            addressString), e);
      }

    }
    return toAddresses;
  }

  /**
   * Setup 'from' with its personal name value encoding to UTF-8
   * 
   * @param from
   *          email address
   * @return InternetAddress with a personal name value of UTF-8
   */
  private InternetAddress setupFromAddress(String from) {
    InternetAddress fromAddress;
    try {
      // Unlike the recipients, 'from' must be exactly one address; a list or an unparsable string
      // becomes an IllegalArgumentException.
      fromAddress = new InternetAddress(from);
      fromAddress.setPersonal(fromAddress.getPersonal(), "UTF-8");
    } catch (AddressException e) {
      throw new IllegalArgumentException(String.format("from email address \"%s\" not in expected format", from), e);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(String.format("from email address \"%s\" could not be encoded to UTF-8", from),
          e);
    }
    return fromAddress;
  }

  /**
   * Setup the mail session config parameters
   * 
   * 
   * @param fromAddress
   *          The from address to use for the message
   * @return a configured mail session
   */
  Session setupSession(InternetAddress fromAddress) {
    Properties props = new Properties();
    // Only the host goes into the properties; the port and credentials are passed later to
    // connect.
    props.put("mail.smtp.host", m_smtpHost);

    // set the from address via property
    props.put("mail.smtp.from", fromAddress.getAddress());
    // Authentication is enabled only when a user or password was configured.
    props.put("mail.smtp.auth", String.valueOf(needAuthentication()));
    // getInstance gives a new session each time rather than a shared default one, so settings from
    // one send do not carry into the next.
    return Session.getInstance(props);
  }

  /**
   * Sends prepared mail message via specified session
   * 
   * @param session
   *          The session to use for the connection
   * @param message
   *          the message to send
   * @throws MessagingException
   */
  void sendMessage(Session session, MimeMessage message) throws MessagingException {
    Transport transport = session.getTransport("smtp");
    try {
      // The password itself is never logged, only the fact that one is used.
      m_logger.debug(String.format("connecting to %s:%d as user '%s' with password", m_smtpHost, m_smtpPort, m_user));
      // The cast holds because "smtp" is requested above; it is needed because STARTTLS can only
      // be set on SMTPTransport.
      SMTPTransport smtpTransport = (SMTPTransport) transport;
      // m_sslEnabled turns on STARTTLS, an upgrade of the plain connection, not SSL from the start
      // of the connection.
      smtpTransport.setStartTLS(m_sslEnabled);
      // Passing null credentials makes connect skip the login step when none are configured.
      String authUser = needAuthentication() ? m_user : null;
      String authPassword = needAuthentication() ? m_password : null;
      transport.connect(m_smtpHost, m_smtpPort, authUser, authPassword);
      transport.sendMessage(message, message.getAllRecipients());
    } finally {
      try {
        // Close runs even when connect or send fails, and a close error is only logged so it
        // cannot hide the original exception.
        transport.close();
      } catch (MessagingException e) {
        m_logger.warn("caught exception while closing smtp transport", e);
      }
    }
  }

  /**
   * @return true if authentication is necessary
   */
  private boolean needAuthentication() {
    // Authentication is skipped only when both user and password are empty; either one alone turns
    // it on.
    if (m_password.isEmpty() && m_user.isEmpty()) {
      return false;
    }

    return true;
  }

}
