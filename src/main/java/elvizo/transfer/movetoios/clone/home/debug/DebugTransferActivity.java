/*
 * Hosts the main navigation layout and jumps straight to one destination chosen by the "type"
 * extra that start() puts in the intent. onStart and onResume both register the activity's
 * NavController with the shared NavigationHelper. onResume then navigates the host fragment's
 * controller each time the activity resumes. Back finishes the activity outright instead of
 * popping the navigation stack.
 */
package elvizo.transfer.movetoios.clone.home.debug;

import helper.ActivityHelper;

import app.base.BaseActivity;
import app.feedback.NavigationHelper;

import android.content.Context;
import android.content.Intent;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import elvizo.transfer.movetoios.clone.R;

import adconfig.AdConfig;

public class DebugTransferActivity extends BaseActivity {


    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    public void initData() {
        AdConfig.getInstance();
    }

    @Override
    public void onBackPressed() {
        AdConfig.getInstance();
        // Finishes the activity directly, so in-graph navigation history is never unwound by Back.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        NavigationHelper navigationHelper = NavigationHelper.NavigationHelperHolder.instance;
        // The controller is stored only when one is found, so a null lookup keeps the helper's
        // previous controller.
        NavController navController = navigationHelper.findNavController(this);
        if (navController != null) {
            navigationHelper.navController = navController;
        }

        NavController hostNavController = null;
        try {
            hostNavController = NavHostFragment.findNavController(getSupportFragmentManager().findFragmentById(R.id.nav_host_container));
        } catch (Exception e) {

        }

        // A missing extra reads as 0. Types 0, 7 or any other unmatched value open select_connect;
        // for example, 4 opens receiving.
        int type = getIntent().getIntExtra("type", 0);
        int destinationId = R.id.select_connect;
        if (type == 1) {
            destinationId = R.id.select_content;
        } else if (type == 2) {
            destinationId = R.id.connected;
        } else if (type == 3) {
            destinationId = R.id.sending;
        } else if (type == 4) {
            destinationId = R.id.receiving;
        } else if (type == 5) {
            destinationId = R.id.send_result;
        } else if (type == 6) {
            destinationId = R.id.receive_result;
        }
        // Runs on every resume, so coming back to this activity navigates to the same destination
        // again.
        hostNavController.navigate(destinationId, null,null);
    }


    @Override
    public void onStart() {
        super.onStart();

        NavigationHelper navigationHelper = NavigationHelper.NavigationHelperHolder.instance;
        NavController navController = navigationHelper.findNavController(this);
        if (navController != null) {
            navigationHelper.navController = navController;
        }
    }

    /**
     * The type is put in the intent extra that onResume reads; values 1 to 6 select a specific
     * screen.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, DebugTransferActivity.class);
        intent.putExtra("type", type);
        ActivityHelper.startActivity(context, intent);
    }
}
