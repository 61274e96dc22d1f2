/*
 * Sends one plain-text email with file attachments through a fixed SMTP-over-SSL endpoint, logging
 * in with the sender address and password, while an Android progress dialog covers the wait. The
 * constructor stores the message fields and posts creation of the dialog to the UI thread. send()
 * builds a JavaMail session with fixed connection properties, fills a MimeMessage from the
 * comma-separated address lists and attachFile parts, and hands it to Transport. Address errors
 * dismiss the dialog and reach the caller, while transfer errors are swallowed and shown in an
 * error dialog.
 */
package com.solravia.iceadvance.configuremail;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class GmailMailService {
    private String from;
    private String password;
    private String txtBody;
    private String htmlBody;
    /**
     * The address lists hold comma-separated addresses, and each token becomes one
     * InternetAddress. toList is tokenized without a null check; the other three lists are skipped
     * when null or empty.
     */
    private String toList;
    private String ccList;
    private String bccList;
    private String subject;
    private String replyToList;
    /**
     * The constructor sets this to true. It decides whether send() hands the session an
     * Authenticator built from from and password.
     */
    private boolean authenticationRequired = false;
    /**
     * Holds URI strings, and the constructor replaces this default with the caller's list. That
     * list must be non-null when send() runs, because send() loops over it.
     */
    private ArrayList<String> multifiles = new ArrayList<>();
    private Activity activity;
    /**
     * Built on the UI thread by the constructor's posted runnable. Every later dismiss is posted
     * the same way, so it queues after the creation.
     */
    private SpotsDialog spotAlertSendDetails;

    /**
     * There is no host or port parameter, because send() fixes both. bcc and reply-to start null,
     * so replies go to the sender unless setReplyToList is called first.
     */
    public GmailMailService(Activity activity, String from, String pass, String toList, String ccList, String subject, String textBody, ArrayList<String> paths
    ) {
        this.from = from;
        password = pass;
        txtBody = textBody;
        this.subject = subject;
        this.from = from;
        this.toList = toList;
        this.ccList = ccList;
        bccList = null;
        replyToList = null;

        authenticationRequired = true;
        multifiles = paths;
        this.from = from;
        password = pass;
        this.activity = activity;
        // Dialog work is posted to the UI thread because the constructor may be called from a
        // worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spotAlertSendDetails = new SpotsDialog(activity, "Sending Mail", R.style.SpotsDialogDefault);
                spotAlertSendDetails.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Swallows the release of an uncanceled Back press, which is when a
                        // dialog's default Back handling would close it, so the user cannot
                        // dismiss the progress dialog while sending.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            return true;
                        }
                        return false; // pass on to be processed as normal
                    }
                });
                spotAlertSendDetails.show();
            }
        });
    }

    /**
     * Resets the flag to true before sending, overriding an earlier
     * setAuthenticationRequired(false).
     */
    public void sendAuthenticated() throws AddressException, MessagingException {
        authenticationRequired = true;
        send();
    }

    /**
     * Transport.send blocks on the network, so call this from a worker thread; dialog updates are
     * posted back with runOnUiThread. Address and header errors reach the caller, while a failed
     * transfer is logged and reported in an error dialog.
     */
    public void send() throws AddressException, MessagingException {
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.host", "smtp.gmail.com");
        props.put("mail.smtp.auth", "true");
        // Port 465 with SSLSocketFactory and fallback false makes the connection SSL from the
        // first byte, with no retry over a plain socket.
        props.put("mail.smtp.port", "465");
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");
        // JavaMail checks that the server certificate matches the host name. quitwait false lets
        // the close skip waiting for the server's reply to QUIT.
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        props.setProperty("mail.smtp.quitwait", "false");

        Session session;
        // mail.smtp.auth is already true from above in both branches; the flag decides only
        // whether an Authenticator supplies the credentials.
        if (authenticationRequired) {

            SMTPAuthenticator auth = new SMTPAuthenticator();
            props.put("mail.smtp.auth", "true");
            session = Session.getInstance(props, auth);
        } else {
            session = Session.getInstance(props, null);
        }

        session.setDebug(false);

        MimeMessage msg = new MimeMessage(session);

        try {
            // The two-argument InternetAddress sets from as an encoded display name and may throw.
            // The catch then uses the bare address for both From and Reply-To.
            msg.setFrom(new InternetAddress(from, from));

            InternetAddress[] replyTo = new InternetAddress[1];
            replyTo[0] = new InternetAddress(from, from);
            msg.setReplyTo(replyTo);
        } catch (Exception e) {
            msg.setFrom(new InternetAddress(from));

            InternetAddress[] replyTo = new InternetAddress[1];
            replyTo[0] = new InternetAddress(from);
            msg.setReplyTo(replyTo);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spotAlertSendDetails.dismiss();
                }
            });
        }
        msg.setSentDate(Calendar.getInstance().getTime());

        // All address parsing sits in this try. A malformed token in any list dismisses the dialog
        // and rethrows the AddressException to the caller.
        try {
        InternetAddress[] addressTo;
        StringTokenizer st = new StringTokenizer(toList, ",");
        // The array is sized by countTokens before filling, one slot per token. For example,
        // "a@x,b@y,c@z" gives three To recipients.
        addressTo = new InternetAddress[st.countTokens()];

        int to_ctr = 0;

        while (st.hasMoreTokens()) {
            addressTo[to_ctr] = new InternetAddress(st.nextToken());
            to_ctr++;
        }

        msg.setRecipients(Message.RecipientType.TO, addressTo);

        // A non-empty reply-to list overrides the sender-only Reply-To set earlier.
        if (replyToList != null && !"".equals(replyToList)) {
            StringTokenizer replyToStringTokenizer = new StringTokenizer(replyToList, ",");
            InternetAddress[] replyToAddress = new InternetAddress[replyToStringTokenizer.countTokens()];

            int replyto_ctr = 0;

            while (replyToStringTokenizer.hasMoreTokens()) {
                replyToAddress[replyto_ctr] = new InternetAddress(replyToStringTokenizer.nextToken());
                replyto_ctr++;
            }

            msg.setReplyTo(replyToAddress);
        }

        if (ccList != null && !"".equals(ccList)) {
            StringTokenizer ccStringTokenizer = new StringTokenizer(ccList, ",");
            InternetAddress[] addressCc = new InternetAddress[ccStringTokenizer.countTokens()];

            int cc_ctr = 0;

            while (ccStringTokenizer.hasMoreTokens()) {
                addressCc[cc_ctr] = new InternetAddress(ccStringTokenizer.nextToken());
                cc_ctr++;
            }

            msg.setRecipients(Message.RecipientType.CC, addressCc);
        }

        if (bccList != null && !"".equals(bccList)) {
            StringTokenizer bccStringTokenizer = new StringTokenizer(bccList, ",");
            InternetAddress[] addressBcc = new InternetAddress[bccStringTokenizer.countTokens()];

            int bcc_ctr = 0;

            while (bccStringTokenizer.hasMoreTokens()) {
                addressBcc[bcc_ctr] = new InternetAddress(bccStringTokenizer.nextToken());
                bcc_ctr++;
            }

            msg.setRecipients(Message.RecipientType.BCC, addressBcc);
        }
        } catch (AddressException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spotAlertSendDetails.dismiss();
                }
            });
            throw e;
        }

        msg.addHeader("X-Mailer", "MyAppMailer");
        msg.addHeader("Precedence", "bulk");

        msg.setSubject(subject);

        // The first part is the text body, followed by one part per attachment in the order of
        // multifiles.
        Multipart multipart = new MimeMultipart("mixed");
        MimeBodyPart content = new MimeBodyPart();
        content.setText(txtBody, "iso-8859-1");
        // Overwrites the content that setText gave the part, so the body is sent as UTF-8
        // text/plain.
        content.setContent(txtBody, "text/plain; charset=UTF-8");
        multipart.addBodyPart(content);

        for (String multifile : multifiles) {
            File file;
            MimeBodyPart attachment;
            Uri fileUri = Uri.parse(multifile);
            file = new File(fileUri.getPath());
            attachment = new MimeBodyPart();
            attachFile(file, multipart, attachment);
        }
        msg.setContent(multipart);
        // On success the progress dialog gives way to a success dialog; on failure it gives way
        // to an error dialog.
        try {
            // Opens the SSL connection, logs in when an Authenticator is set, and sends; it blocks
            // until the server has accepted the message or failed.
            Transport.send(msg);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spotAlertSendDetails.dismiss();
                    new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE, true)
                            .setTitleText("Success")
                            .setContentText("Successfully sent mail")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spotAlertSendDetails.dismiss();
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText("Error")
                            .setContentText("Failed to send mail")
                            .show();
                }
            });

        }

    }

    /**
     * Supplies from and password at the moment JavaMail needs them, so values set through setFrom
     * before send() are the ones used to log in.
     */
    private class SMTPAuthenticator extends Authenticator {
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(from, password);
        }
    }

    public String getToList() {
        return toList;
    }

    public void setToList(String toList) {
        this.toList = toList;
    }

    public String getCcList() {
        return ccList;
    }

    public void setCcList(String ccList) {
        this.ccList = ccList;
    }

    public String getBccList() {
        return bccList;
    }

    public void setBccList(String bccList) {
        this.bccList = bccList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTxtBody(String txtBody) {
        this.txtBody = txtBody;
    }

    public void setHtmlBody(String htmlBody) {
        this.htmlBody = htmlBody;
    }

    public String getReplyToList() {
        return replyToList;
    }

    public void setReplyToList(String replyToList) {
        this.replyToList = replyToList;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
    }

    /**
     * FileDataSource defers reading the file until the message is written, so a file that cannot
     * be opened shows up as a transfer failure, not here.
     */
    public void attachFile(File file, Multipart multipart, MimeBodyPart attachment) {
        javax.activation.DataSource source = new FileDataSource(file);
        try {
            attachment.setDataHandler(new DataHandler(source));
            String text = file.toString();
            System.out.println("textf" + text);
            // The name is the text after the final '/'. "/data/files/log.txt" becomes "log.txt",
            // and a name with no slash is kept whole, since -1 + 1 is 0.
            String filename = text.substring(text.lastIndexOf("/") + 1, text.length());
            System.out.println("text1" + filename);
            attachment.setFileName(filename);

            multipart.addBodyPart(attachment);
        } catch (MessagingException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spotAlertSendDetails.dismiss();
                }
            });
        }
    }
}
