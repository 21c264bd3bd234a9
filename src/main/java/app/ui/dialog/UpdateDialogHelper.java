/*
 * Shows an update prompt in an AlertDialog with update and later buttons. Choosing update saves
 * versionCode under "update_version" and opens downloadLink with a view intent limited to one
 * package. If that launch fails, it retries without the package, then reports choice 0 through
 * PrefsHelper.onUpdateChoice. Choosing later reports choice 1 and dismisses the dialog. Any
 * exception while building or showing the dialog is logged through EventLogger and not thrown, and
 * no dialog appears.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import elvizo.transfer.movetoios.clone.R;

import app.logging.EventLogger;

import app.prefs.PrefsHelper;

public class UpdateDialogHelper {

    /**
     * versionCode is saved only when the user picks update. An empty title falls back to
     * R.string.ad_tip.
     */
    public final void showUpdateDialog(Context context, String downloadLink, String title, String message, int versionCode, boolean dark) {
        // dark selects the dark dialog style; otherwise the light style is used.
        int theme = dark ? R.style.Ad_UpdateDialog_Dark : R.style.Ad_UpdateDialog_Light;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);

            if (TextUtils.isEmpty(title)) {
                builder.setTitle(R.string.ad_tip);
            } else {
                builder.setTitle(title);
            }
            builder.setMessage(message);

            builder.setPositiveButton(R.string.ad_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The version is saved before launching, so it is recorded even when no
                    // activity can open the link.
                    PrefsHelper.getPrefs(context).edit().putInt("update_version", versionCode).apply();
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(downloadLink));
                        // FLAG_ACTIVITY_NEW_TASK, needed because context may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.vending");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(downloadLink));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e2) {
                            // No app can open the link at all; the choice is still recorded below.
                            e2.printStackTrace();
                        }
                    }
                    // This runs whether or not either launch worked, and the positive button then
                    // closes the dialog through AlertDialog's default behaviour.
                    PrefsHelper.onUpdateChoice(context, 0);
                }
            });
            builder.setNegativeButton(R.string.ad_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    PrefsHelper.onUpdateChoice(context, 1);
                    dialogInterface.dismiss();
                }
            });

            Dialog dialog = builder.create();
            // Outside touches do not close the dialog, but back still cancels it, and then neither
            // choice is reported.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            EventLogger.getLogger().logError(context, e);
        }
    }
}
