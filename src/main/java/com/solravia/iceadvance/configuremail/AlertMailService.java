/*
 * Builds a plain-text email with optional file attachments and sends it over SMTP while a progress
 * dialog is shown. The constructor stores the recipients, subject, body and attachment paths, then
 * posts the creation of the dialog to the UI thread. send() builds the session, addresses, body
 * and attachments, then calls Transport.send. On success or on a transport failure it posts a
 * dismissal and a result dialog; address errors only dismiss the dialog and rethrow.
 * Transport.send blocks on the network, and Android forbids network work on the main thread, so
 * send() runs off the UI thread and reaches the UI only through activity.runOnUiThread.
 */
package com.solravia.iceadvance.configuremail;

import android.app.Activity;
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

public class AlertMailService
{

    private String htmlBody;



    private String txtBody;



    private String subject;



    private String from;



    private String toList;

    private String ccList;

    private String bccList;

    private String replyToList;

    /**
     * The constructor sets this to true, so send() authenticates unless
     * setAuthenticationRequired(false) is called first.
     */
    private boolean authenticationRequired = false;

    /**
     * Each entry is a URI string that send() parses and attaches. The constructor replaces this
     * empty default with the caller's list, so a null argument makes the loop in send() throw
     * NullPointerException.
     */
    private ArrayList<String> multifiles=new ArrayList<>();
    /**
     * Created inside the constructor's UI-thread task. Every dismissal is posted to the same
     * thread later, so the queue order runs it after show().
     */
    private SpotsDialog spotAlertSendDetails;
    private Activity activity;


    public AlertMailService(final Activity activity, String toList, String ccList, String subject, String txtBody, ArrayList<String> multifiles)
    {
        this.txtBody = txtBody;
        this.htmlBody = htmlBody;
        this.subject = subject;
        this.from = from;
        this.toList = toList;
        this.ccList = ccList;
        this.bccList = null;
        this.replyToList = null;
        this.authenticationRequired = true;
        this.multifiles=multifiles;
        this.activity=activity;
        // Dialogs must be created on the UI thread. When the constructor itself runs there,
        // runOnUiThread runs this block at once; otherwise the block is queued.
        activity.runOnUiThread(() -> {

            spotAlertSendDetails = new SpotsDialog(activity, "Sending Mail", R.style.SpotsDialogDefault);
            // The listener returns true for a back-key release that was not cancelled, which
            // consumes the key so back cannot close the dialog while mail is sending. Other keys
            // are passed on.
            spotAlertSendDetails.setOnKeyListener((dialogInterface, i, keyEvent) -> i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled());
            spotAlertSendDetails.show();
        });
    }


	/*
	 * sends the mail with SMTP authentication
	 */

    public void sendAuthenticated() throws MessagingException
    {
        // Sets the flag before delegating, so it also stays true for any later send() call.
        this.authenticationRequired = true;

        send();
    }

	/* sends the mail, authenticating only if authenticationRequired is set */

    public void send() throws AddressException, MessagingException
    {
        // STARTTLS on port 587. mail.smtp.auth starts as false and is switched to true only in the
        // branch that passes an Authenticator, so the property always matches the session.
        Properties props = new Properties();
        props.put("mail.smtp.host", "smtp.mailer.example");
        props.put("mail.user", "alert@mailer.example");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.auth", "false");
        props.put("mail.smtp.port", "587");
         Session session;

        if (authenticationRequired)
        {

            SMTPAuthenticator auth = new SMTPAuthenticator();
            props.put("mail.smtp.auth", "true");
            // getInstance creates a new session on each call, so the authenticator is paired only
            // with this message's properties.
            session = Session.getInstance(props, auth);

        }
        else
        {

            session = Session.getInstance(props, null);
        }
        session.setDebug(false);

        Message msg = new MimeMessage(session);
        // The two-argument InternetAddress constructor can throw when the display name cannot be
        // encoded. The catch then falls back to bare addresses and posts a dismissal, yet building
        // and sending go on below.
        try
        {
            msg.setFrom(new InternetAddress("alert@mailer.example", "alert@mailer.example"));
            InternetAddress[] replyToAddress = { new InternetAddress("alert@mailer.example", "alert@mailer.example") };
            msg.setReplyTo(replyToAddress);
        }
        catch(Exception e)
        {
            msg.setFrom(new InternetAddress("alert@mailer.example"));
            InternetAddress[] replyToAddress = { new InternetAddress("alert@mailer.example") };
            msg.setReplyTo(replyToAddress);
            activity.runOnUiThread(() -> {
                spotAlertSendDetails.dismiss();

            });

        }



        msg.setSentDate(Calendar.getInstance().getTime()) ;



        // To -- comma separated string to inet addess

        StringTokenizer st = new StringTokenizer(toList, ",");

        // countTokens sizes the array exactly. StringTokenizer skips empty tokens, so "a,,b" gives
        // two entries. A null toList throws NullPointerException when the tokenizer is built.
        InternetAddress[] sendToAddress = new InternetAddress[st.countTokens()];

        int i1 = 0;

        try
        {
        while (st.hasMoreTokens())
        {

            sendToAddress[i1++] = new InternetAddress(st.nextToken());
        }
        msg.setRecipients(Message.RecipientType.TO, sendToAddress);
        // Reply-To -- comma separated string to inet addess
        if (replyToList != null && !"".equals(replyToList))
        {
            // Set only through setReplyToList, because the constructor clears it. A non-empty list
            // replaces the default reply-to set above.
            st = new StringTokenizer(replyToList, ",");
            InternetAddress[] replyToAddress = new InternetAddress[st.countTokens()];
            i1 = 0;
            while (st.hasMoreTokens())
            {
                replyToAddress[i1++] = new InternetAddress(st.nextToken());
            }
            msg.setReplyTo(replyToAddress);
        }
        if (ccList != null && !"".equals(ccList))
        {
            st = new StringTokenizer(ccList, ",");
            InternetAddress[] ccAddress = new InternetAddress[st.countTokens()];
            i1 = 0;
            while (st.hasMoreTokens())
            {
                ccAddress[i1++] = new InternetAddress(st.nextToken());
            }
            msg.setRecipients(Message.RecipientType.CC, ccAddress);
        }
        if (bccList != null && !"".equals(bccList))
        {
            st = new StringTokenizer(bccList, ",");

            InternetAddress[] bccAddress = new InternetAddress[st.countTokens()];

            i1 = 0;

            while (st.hasMoreTokens())
            {
                bccAddress[i1++] = new InternetAddress(st.nextToken());

            }
            msg.setRecipients(Message.RecipientType.BCC, bccAddress);

        }
        }
        catch (AddressException e)
        {
            // Dismisses the progress dialog before rethrowing, so the caller gets the bad address
            // and no result dialog is shown.
            activity.runOnUiThread(() -> spotAlertSendDetails.dismiss());
            throw e;
        }
        msg.addHeader("X-Mailer", "MyAppMailer");
        msg.addHeader("Precedence", "bulk");
        // setting the subject and content type

        msg.setSubject(subject);


        Multipart multipart = new MimeMultipart("mixed");

        MimeBodyPart messageBodyPart = new MimeBodyPart();messageBodyPart.setText(txtBody, "iso-8859-1");

        // setContent replaces the content given to setText on the line above, so the body goes out
        // as text/plain in UTF-8.
        messageBodyPart.setContent(txtBody, "text/plain; charset=UTF-8");


        multipart.addBodyPart(messageBodyPart);

        for(String path:multifiles) {
            Uri localFilePathUri = Uri.parse(path);

            attachFile(new File(localFilePathUri.getPath()), multipart, new MimeBodyPart());
        }
        msg.setContent(multipart);
        try {
            // Connects with the session's properties and authenticator, then blocks until the
            // server accepts the message or the attempt fails.
            Transport.send(msg);
            activity.runOnUiThread(() -> {
                spotAlertSendDetails.dismiss();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE, true);
                sweetAlertDialog.setTitleText("Success").setContentText("Successfully sent mail").setConfirmClickListener(dialog -> dialog.dismissWithAnimation()).show();
            });
        }
        catch (Exception e) {
            // Any exception shows the error dialog, but only a MessagingException is rethrown.
            // Other exceptions are printed, and send() then returns normally.
            e.printStackTrace();
            activity.runOnUiThread(() -> {
                spotAlertSendDetails.dismiss();
                SweetAlertDialog errorDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE, true);
                errorDialog.setTitleText("Error").setContentText("Mail could not be sent").setConfirmClickListener(dialog -> dialog.dismissWithAnimation()).show();
            });
            if (e instanceof MessagingException) {
                throw (MessagingException) e;
            }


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

    public void setFrom(String f) {

        from = f;

    }



    public void setTxtBody(String message) {

        this.txtBody = message;

    }



    public void setHtmlBody(String mssg) {

        this.htmlBody = mssg;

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



    /**
     * Only affects send(); sendAuthenticated() sets the flag back to true before it sends.
     */
    public void setAuthenticationRequired(boolean authenticationRequired) {

        this.authenticationRequired = authenticationRequired;

    }



    /**
     * Handed to the session only when authentication is required; the session calls it for the
     * fixed account name and password.
     */
    private static class SMTPAuthenticator extends Authenticator
    {

        @Override
        protected PasswordAuthentication getPasswordAuthentication()
        {

            String username = "alert@mailer.example";

            String password = "SMTP_PASSWORD_PLACEHOLDER";

            return new PasswordAuthentication(username, password);

        }

    }

    /**
     * Wraps the file in a DataHandler and names the attachment after the text that follows the
     * last "/". For example, "/data/x/report.pdf" gives "report.pdf", and a path with no slash
     * keeps the whole string, because lastIndexOf returns -1. A MessagingException posts a
     * dismissal and returns without adding the part, and send() goes on with the remaining files.
     */
    private void attachFile(File file, Multipart multipart, MimeBodyPart messageBodyPart){


        FileDataSource source = new FileDataSource(file);
        try {
            messageBodyPart.setDataHandler(new DataHandler(source));
            String textf=file.toString();
            System.out.println("textf"+textf);

            int lastslash=textf.lastIndexOf("/");
            String text1=textf.substring(lastslash+1);
            System.out.println("text1"+text1);
            messageBodyPart.setFileName(text1);
            multipart.addBodyPart(messageBodyPart);
        } catch (MessagingException e) {
            activity.runOnUiThread(() -> {
                spotAlertSendDetails.dismiss();

            });

        }
    }

}
