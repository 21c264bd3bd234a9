/*
 * Callback through which the recipient, subject, diagnostics JSON and log directory path reach
 * whatever sends the feedback mail.
 */
package mail;

/**
 * Receives what the feedback e-mail needs: the support address, the subject, the diagnostics as
 * JSON and the directory holding the app's log files.
 */
public interface SendEmailCallback {
    void sendEmail(String to, String subject, String diagJson, String crashDirPath);
}
