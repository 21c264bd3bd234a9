/*
 * Bottom sheet that lists the contact, calendar and storage permissions still missing and lets the
 * user request each one. onCreate hides the rows that are granted or not required and seeds
 * requestedMap. The permit listeners call onPermitResult, which either tries to close the dialog
 * or marks the type as requested and hands it to MainActivity. refresh redraws the visible buttons
 * from the current permission state. The dismiss override reports the requested types to the
 * selection and receive fragments through TransferSession before closing. config.callback must be
 * a MainActivity.PermissionRequestCallback, since it is cast to one.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import zc.AppConfig;
import app.feedback.PermissionUtils;
import app.feedback.DeviceUtils;
import app.selectcontent.SelectionFragmentListener;
import app.fragment.listeners.ReceiveFragmentListener;
import app.transfer.TransferSession;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限申请窗口
 */

public class PermissionDialog extends Dialog {

    /**
     * These values key requestedMap and requestedTypes and are passed on to PermissionUtils and
     * AppConfig.
     */
    static final int PERMISSION_CONTACT = 2;
    static final int PERMISSION_CALENDAR = 4;
    static final int PERMISSION_STORAGE = 128;

    public TextView calendarPermitText;
    public View closeButton;
    public TextView contactPermitText;
    /**
     * Keyed by permission type. An entry is false once its row is shown, and true after its permit
     * button was tapped while the permission was missing. Read it through getRequestedMap, which
     * creates it lazily.
     */
    public Map<Integer, Boolean> requestedMap;
    public View storageLayout;
    public View contactLayout;
    public View calendarLayout;
    public TextView storagePermitText;
    /**
     * Passed to PermissionUtils.getPermissionStatus when a permission is requested.
     */
    public final Activity activity;
    /**
     * Read for callback and requestedTypes; isRequired may fill in requestedTypes.
     */
    public final PermissionConfig config;

    public PermissionDialog(Activity activity, PermissionConfig config) {
        super(activity);
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_layout);
        storageLayout = findViewById(R.id.dialog_permission_storage_cs);
        contactLayout = findViewById(R.id.dialog_permission_contact_cs);
        calendarLayout = findViewById(R.id.dialog_permission_calender_cs);

        storagePermitText = findViewById(R.id.dialog_permission_storage_permit_tv);
        contactPermitText = findViewById(R.id.dialog_permission_contact_permit_tv);
        calendarPermitText = findViewById(R.id.dialog_permission_calender_permit_tv);

        closeButton = findViewById(R.id.close);
        // Listeners are attached before rows are hidden; a button in a row set to GONE cannot be
        // tapped.
        closeButton.setOnClickListener(new PermissionCloseListener(this));
        storagePermitText.setOnClickListener(new StoragePermitListener(this));
        contactPermitText.setOnClickListener(new ContactPermitListener(this));
        calendarPermitText.setOnClickListener(new CalendarPermitListener(this));

        // A row stays visible only if its permission is missing and required; each visible row
        // starts as false in requestedMap.
        if (!PermissionUtils.hasContactsPermission(getContext()) && isRequired(PERMISSION_CONTACT)) {
            getRequestedMap().put(PERMISSION_CONTACT, false);
        } else {
            contactLayout.setVisibility(View.GONE);
        }
        if (!PermissionUtils.hasCalendarPermission(getContext()) && isRequired(PERMISSION_CALENDAR)) {
            getRequestedMap().put(PERMISSION_CALENDAR, false);
        } else {
            calendarLayout.setVisibility(View.GONE);
        }
        if (!PermissionUtils.hasStoragePermission(getContext()) && isRequired(PERMISSION_STORAGE)) {
            getRequestedMap().put(PERMISSION_STORAGE, false);
        } else {
            storageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            // Uses the PermissionDialog window animation style; the window is then pinned to the
            // bottom at full width.
            window.setWindowAnimations(R.style.PermissionDialogAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        // Without a callback nothing is reported and the dialog just closes.
        if (config.callback != null) {
            // Collected in the order storage, contact, calendar, so the fragment handles them in
            // that order.
            ArrayList<Integer> requestedHere = new ArrayList<>();
            if (isRequested(PERMISSION_STORAGE)) {
                requestedHere.add(PERMISSION_STORAGE);
            }
            if (isRequested(PERMISSION_CONTACT)) {
                requestedHere.add(PERMISSION_CONTACT);
            }

            if (isRequested(PERMISSION_CALENDAR)) {
                requestedHere.add(PERMISSION_CALENDAR);
            }

            MainActivity mainActivity = ((MainActivity.PermissionRequestCallback) config.callback).activity;
            // The activity's reference is cleared even when the activity is being destroyed; in
            // that case the fragment updates are skipped.
            mainActivity.contentDialog = null;
            if (mainActivity.destroying) {
                super.dismiss();
                return;
            }
            mainActivity.showContentRequested = false;
            TransferSession.ReceiveCallback receiveCallback = TransferSession.SessionHolder.instance.receiveCallback;
            if (receiveCallback != null) {
                // The receive callback must be a SelectionFragmentListener, since it is cast to
                // one.
                SelectionFragmentListener select = (SelectionFragmentListener) receiveCallback;
                select.fragment.refreshContacts(false);
                select.fragment.refreshCalendar(false);
                select.fragment.refreshMedia(false);
                select.fragment.updateSelectAll();
                // Each requested type is added to allowedTypes if absent, and restorePending runs
                // for it either way.
                if (DeviceUtils.isNotEmpty(requestedHere)) {
                    for (int type : requestedHere) {
                        if (!select.fragment.allowedTypes.contains(type)) {
                            select.fragment.allowedTypes.add(type);
                        }
                        select.fragment.restorePending(type);
                    }
                }
                select.fragment.restoreDeniedSelections();
                // Exceptions from these view updates are swallowed, so super.dismiss() still runs.
                try {
                    select.fragment.updateSizeAndTime();
                    select.fragment.updateItemTexts();
                    select.fragment.updateNextButton();
                } catch (Exception ignored) {
                }
            }
            TransferSession session = TransferSession.SessionHolder.instance;
            TransferSession.SendCallback sendCallback = session.sendCallback;
            if (sendCallback != null) {
                // The send callback must be a ReceiveFragmentListener, since it is cast to one.
                ReceiveFragmentListener receive = (ReceiveFragmentListener) sendCallback;
                // Cleared before use, so the receive fragment is told to start at most once for
                // each stored callback.
                session.sendCallback = null;
                receive.fragment.refreshItemStates();
                receive.fragment.requestStartReceive();
            }
        }
        super.dismiss();
    }

    /**
     * Called by the permit listeners with the permission state checked at tap time. A granted
     * result only tries to close the dialog. A missing one, with a callback set, marks the type as
     * requested, passes its permission list and status to MainActivity.handlePermissionRequest,
     * and records the request in AppConfig. Without a callback, a missing result does nothing, so
     * requestedMap stays unchanged.
     */
    public static void onPermitResult(PermissionDialog dialog, int permission, boolean isGranted) {
        if (isGranted) {
            dialog.dismissIfAllGranted();
        } else {
            if (dialog.config.callback == null) {
                return;
            }
            dialog.getRequestedMap().put(permission, true);
            PermissionCallback callback = dialog.config.callback;
            List<String> permissions = PermissionUtils.getPermissions(permission);
            int permissionStatus = PermissionUtils.getPermissionStatus(dialog.activity, permission);
            ((MainActivity.PermissionRequestCallback) callback).activity
                    .handlePermissionRequest(permission, permissions, permissionStatus);
            AppConfig.InstanceHolder.INSTANCE.setPermissionRequested(dialog.getContext(), true, permission);
        }
    }

    public final boolean isStorageGranted() {
        return PermissionUtils.hasStoragePermission(getContext());
    }

    /**
     * Closes when every visible row is granted. Otherwise it closes once every requestedMap entry
     * is true, meaning each shown permission was requested at least once. Exceptions are
     * swallowed.
     */
    public final void dismissIfAllGranted() {
        try {
            // Only visible rows count; when every row is hidden, dismiss stays true and the dialog
            // closes.
            boolean dismiss = true;
            if (contactLayout.getVisibility() == View.VISIBLE) {
                dismiss = PermissionUtils.hasContactsPermission(getContext());
            }
            if (calendarLayout.getVisibility() == View.VISIBLE) {
                dismiss = PermissionUtils.hasCalendarPermission(getContext()) && dismiss;
            }
            if (storageLayout.getVisibility() == View.VISIBLE) {
                dismiss = isStorageGranted() && dismiss;
            }
            if (dismiss) {
                dismiss();
            } else {
                // all ends true only if no value is false: for {2=true, 128=false} the loop stops
                // at the false value and the dialog stays open, while an empty map gives true.
                boolean all = true;
                for (boolean requested : getRequestedMap().values()) {
                    all = requested;
                    if (!all) {
                        break;
                    }
                }
                if (all) {
                    dismiss();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns whether this permission has been requested from this dialog.
     *
     * @param permission The permission type.
     * @return Returns true if this permission has been requested.
     */
    public final boolean isRequested(int permission) {
        // An absent key yields null, which Boolean.TRUE.equals treats as false.
        return Boolean.TRUE.equals(getRequestedMap().get(permission));
    }

    /**
     * Redraws each visible row's button from the current permission state and then, when asked,
     * tries to close the dialog through dismissIfAllGranted.
     */
    public void refresh(boolean dismissIfAllGranted) {
        if (contactLayout.getVisibility() == View.VISIBLE) {
            boolean granted = PermissionUtils.hasContactsPermission(getContext());
            updatePermitButton(PERMISSION_CONTACT, contactPermitText, granted);
        }
        if (calendarLayout.getVisibility() == View.VISIBLE) {
            boolean granted = PermissionUtils.hasCalendarPermission(getContext());
            updatePermitButton(PERMISSION_CALENDAR, calendarPermitText, granted);
        }

        if (storageLayout.getVisibility() == View.VISIBLE) {
            boolean granted = isStorageGranted();
            updatePermitButton(PERMISSION_STORAGE, storagePermitText, granted);
        }

        if (dismissIfAllGranted) {
            dismissIfAllGranted();
        }
    }

    /**
     * A row that is neither granted nor requested keeps its layout appearance. A granted row shows
     * the permitted text and the allow background, and its button is disabled. A row that was
     * requested but is still missing shows the permit text and the deny background, and its button
     * stays enabled for another request.
     */
    public final void updatePermitButton(int permission, TextView button, boolean granted) {
        if (granted || isRequested(permission)) {
            button.setText(getContext().getString(granted ? R.string.permitted : R.string.permit));
            button.setBackgroundResource(granted ?
                    R.drawable.dialog_permission_permit_bg_allow : R.drawable.dialog_permission_permit_bg_deny);
            button.setEnabled(!granted);
        }
    }

    /**
     * Creates the map on first use, so the field stays null until then.
     */
    public final Map<Integer, Boolean> getRequestedMap() {
        if (requestedMap == null) {
            requestedMap = new HashMap<>();
        }
        return requestedMap;
    }

    /**
     * A null requestedTypes is replaced in the shared config with all three types, so a config
     * without a list asks for every missing permission.
     */
    public final boolean isRequired(int permission) {
        if (config.requestedTypes == null) {
            config.requestedTypes = new ArrayList<>();
            config.requestedTypes.add(PERMISSION_CONTACT);
            config.requestedTypes.add(PERMISSION_CALENDAR);
            config.requestedTypes.add(PERMISSION_STORAGE);
        }
        return config.requestedTypes.contains(permission);
    }

    public static class PermissionConfig {
        /**
         * Null disables requesting and the reporting in dismiss; otherwise it must be a
         * MainActivity.PermissionRequestCallback.
         */
        public PermissionCallback callback;
        /**
         * Permission types the caller wants; null means all three.
         */
        public List<Integer> requestedTypes;
    }

    /**
     * Marker interface with no methods; the code casts it to
     * MainActivity.PermissionRequestCallback to reach the activity.
     */
    public interface PermissionCallback {
    }
}
