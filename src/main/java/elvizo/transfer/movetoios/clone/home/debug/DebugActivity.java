/*
 * Offers debug actions: wiping device calendar events and contacts, opening DebugTransferActivity
 * at a chosen step, and showing two dialogs. Calendar wiping runs on the main thread as a message
 * loop: the click deletes the first row and each message 1 deletes the next one after 100 ms,
 * until the cursor runs out. Contact wiping from the button runs on a pool thread and walks
 * contacts, then their raw contacts, then their data rows, deleting the deepest rows first.
 * Message 2 steps contactCursor one row at a time instead. Both wipes share loadingDialog through
 * the static show and dismiss helpers, and the dialog is closed when a walk ends.
 */
package elvizo.transfer.movetoios.clone.home.debug;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

import app.base.BaseActivity;
import app.feedback.ThreadPools;

import elvizo.transfer.movetoios.clone.R;

import dialogs.CloseDialog;
import dialogs.CommonDialog;
import dialogs.ProgressDialog;

import adconfig.AdConfig;

import java.util.ArrayList;
import java.util.Objects;

public class DebugActivity extends BaseActivity {

    /**
     * Opened by the calendar button, moved forward by message 1 and closed when it has no rows
     * left.
     */
    public Cursor calendarCursor;
    /**
     * Assigned on the pool thread by the contact button, and also read by the main-thread message
     * 2 path.
     */
    public Cursor contactCursor;

    public ProgressDialog loadingDialog;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {


        @Override
        public void handleMessage(Message msg) {
            // Stays false when a cursor is missing or exhausted; in that case the walk is over and
            // the dialog is dismissed after the switch.
            boolean deleted = false;
            switch (msg.what){
                case 1:

                    if (calendarCursor != null) {
                        // With three events, the click deletes the first, two messages delete the
                        // others at about 100 and 200 ms, and a third message finds no row, closes
                        // the cursor and dismisses the dialog.
                        if (calendarCursor.moveToNext()) {
                            deleted = true;
                            deleteCurrentCalendarEvent();
                        } else {
                            calendarCursor.close();
                        }
                    }
                    if (deleted) {
                        messageHandler.sendEmptyMessageDelayed(1, 100);
                        return;
                    }
                    break;
                case 2:
                    if (contactCursor != null) {
                        if (contactCursor.moveToNext()) {
                            deleted = true;
                            if (contactCursor != null) {
                                int keyIdIndex = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
                                // getColumnIndex returns -1 for a missing column; clamping turns
                                // that into column 0 so getInt does not fail on a negative index.
                                keyIdIndex = Math.max(0, keyIdIndex);
                                int currentId = contactCursor.getInt(keyIdIndex);
                                Uri currentContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, currentId);
                                // Deletes the whole contact addressed by its id URI, one contact
                                // per message.
                                getContentResolver().delete(currentContactUri, null, null);
                            }
                        } else {
                            contactCursor.close();
                        }
                    }
                    if (deleted) {
                        // Unlike the calendar loop, the next step is queued with no delay.
                        messageHandler.sendEmptyMessage(2);
                        return;
                    }
                    break;
                default:
                    // Unknown message codes return without touching the dialog.
                    return;
            }
            dismissLoadingDialog(DebugActivity.this);
        }
    };


    /**
     * Only a dialog that is showing is dismissed and cleared; a dialog that is not showing stays
     * in the field.
     */
    public static void dismissLoadingDialog(DebugActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }

    /**
     * Replaces any dialog that is showing, so at most one loading dialog is up at a time.
     */
    public static void showLoadingDialog(DebugActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        activity.loadingDialog = new ProgressDialog(activity);
        activity.loadingDialog.show();
    }


    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug_layout;
    }

    @Override
    public void initData() {
        findViewById(R.id.debug_delete_calendar_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(DebugActivity.this);
                // The selection skips events whose DELETED flag is 1, that is, rows already marked
                // for removal in the calendar provider.
                calendarCursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, " (" + CalendarContract.Events.DELETED + " != 1)", null, null);
                // The first row is deleted here and the rest through message 1. An empty result
                // closes the cursor and dismisses the dialog at once.
                if (calendarCursor.moveToFirst()) {
                    deleteCurrentCalendarEvent();
                    messageHandler.sendEmptyMessageDelayed(1, 100);
                }else{
                    calendarCursor.close();
                    dismissLoadingDialog(DebugActivity.this);
                }

            }
        });

        findViewById(R.id.debug_delete_contact_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingDialog(DebugActivity.this);
                // Throws before any work starts if the pool holder has not been created; the
                // executor itself is read from the static field.
                Objects.requireNonNull(ThreadPools.Holder.instance);
                // The nested provider queries and deletes run off the UI thread; only the final
                // dismissal goes back to it.
                ThreadPools.poolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            contactCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                            if (contactCursor.moveToFirst()) {
                                do {
                                    int keyIdIndex = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
                                    keyIdIndex = Math.max(0, keyIdIndex);
                                    int currentId = contactCursor.getInt(keyIdIndex);
                                    Log.i("ContactTest", "contact id : " + currentId);

                                    // Finds every raw contact that belongs to the current contact
                                    // id.
                                    Cursor rawCursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(currentId)}, null);
                                    if (rawCursor.moveToFirst()) {
                                        do {

                                            int keyRawIdIndex = rawCursor.getColumnIndex(ContactsContract.RawContacts._ID);
                                            keyRawIdIndex = Math.max(0, keyRawIdIndex);
                                            int currentRawId = rawCursor.getInt(keyRawIdIndex);

                                            Log.i("ContactTest", "contact raw id : " + currentRawId);

                                            // Finds every data row of the current raw contact.
                                            Cursor dataCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(currentRawId)}, null);
                                            if (dataCursor.moveToFirst()){
                                                do {

                                                    int keyDataIdIndex = dataCursor.getColumnIndex(ContactsContract.Data._ID);
                                                    keyDataIdIndex = Math.max(0, keyDataIdIndex);
                                                    int currentDataId = dataCursor.getInt(keyDataIdIndex);

                                                    Log.i("ContactTest", "contact raw data id : " + currentDataId);

                                                    // Each delete is its own single-operation batch, so
                                                    // a failure stops the walk at that row and the outer
                                                    // catch logs it. Rows are removed in order: data
                                                    // rows, then the raw contact, then the contact.
                                                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                                                    operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                                                            .withSelection(ContactsContract.Data._ID + "=?", new String[]{String.valueOf(currentDataId)}).build());
                                                    getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                                                            operations);

                                                } while (dataCursor.moveToNext());
                                            }
                                            dataCursor.close();
                                            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                                            operations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                                                    .withSelection(ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(currentRawId)}).build());
                                            getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                                                    operations);

                                        } while (rawCursor.moveToNext());
                                    }
                                    rawCursor.close();

                                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                                    operations.add(ContentProviderOperation.newDelete(ContactsContract.Contacts.CONTENT_URI)
                                            .withSelection(ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(currentId)}).build());
                                    getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                                            operations);


                                } while (contactCursor.moveToNext());
                            }
                        } catch (Exception e) {
                            Log.e("ContactTest", "delete contacts failed", e);
                        }
                        if (contactCursor != null) {
                            // Closed outside the try, so the cursor is released after success and
                            // after an exception alike.
                            contactCursor.close();
                        }
                        // Any exception above ends the walk and is logged; the dialog is still
                        // dismissed, on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog(DebugActivity.this);
                            }
                        });
                    }
                });
            }
        });

        findViewById(R.id.debug_goto_select_content_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these buttons passes a type that DebugTransferActivity maps to a
                // navigation destination: 1 select content, 2 connected, 3 sending, 4 receiving, 5
                // send result, 6 receive result.
                DebugTransferActivity.start(DebugActivity.this, 1);
            }
        });

        findViewById(R.id.debug_goto_connect_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugTransferActivity.start(DebugActivity.this, 2);
            }
        });

        findViewById(R.id.debug_goto_sending_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.getInstance();
                AdConfig.getInstance();
                DebugTransferActivity.start(DebugActivity.this, 3);
            }
        });
        findViewById(R.id.debug_goto_sending1_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.getInstance();
                AdConfig.getInstance();
                DebugTransferActivity.start(DebugActivity.this, 3);
            }
        });

        findViewById(R.id.debug_goto_receiving_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.getInstance();
                AdConfig.getInstance();
                DebugTransferActivity.start(DebugActivity.this, 4);
            }
        });

        findViewById(R.id.debug_goto_receiving2_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.getInstance();
                AdConfig.getInstance();
                DebugTransferActivity.start(DebugActivity.this, 4);
            }
        });
        findViewById(R.id.debug_goto_receiving3_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.getInstance();
                AdConfig.getInstance();
                DebugTransferActivity.start(DebugActivity.this, 4);
            }
        });

        findViewById(R.id.debug_goto_send_result_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.getInstance();
                DebugTransferActivity.start(DebugActivity.this, 5);
            }
        });

        findViewById(R.id.debug_goto_receive_result_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.getInstance();
                DebugTransferActivity.start(DebugActivity.this, 6);
            }
        });

        findViewById(R.id.debug_show_close_dialog_result_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CloseDialog(DebugActivity.this).show();
            }
        });

        findViewById(R.id.debug_show_wifi_dialog_result_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows an OK-only dialog that Back and outside taps cannot dismiss.
                CommonDialog.Builder builder = new CommonDialog.Builder();
                builder.negativeVisible = false;
                builder.titleText = getString(R.string.connect_to_wifi);
                builder.positiveText = getString(R.string.ios_sys_ok);
                builder.contentText = getString(R.string.connect_to_wifi_des);
                builder.cancelOnTouchOutside = false;
                builder.cancelable = false;
                builder.showDialog(DebugActivity.this);
            }
        });

    }

    /**
     * Deletes the row at the cursor's current position, so callers must move the cursor first;
     * nothing happens when the cursor is null. A missing _ID column is clamped to column 0.
     */
    public final void deleteCurrentCalendarEvent() {
        if (calendarCursor != null) {
            int eventIdIndex = calendarCursor.getColumnIndex(CalendarContract.Events._ID);
            eventIdIndex = Math.max(eventIdIndex, 0);
            int currentEventId = calendarCursor.getInt(eventIdIndex);
            Uri currentEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, currentEventId);
            getContentResolver().delete(currentEventUri, null, null);
        }
    }
}
