/*
 * Hosts the main screen: a toolbar with a drawer toggle, a locality label, and a fragment
 * container that starts with the home fragment. Drawer entries open the profile screen, or swap in
 * the request history or appointments fragment unless that one is already on top, which is found
 * by the tag of the newest back stack entry. When only one entry remains, back asks for a second
 * press within two seconds, and a local broadcast on intent-dashboard with intent-back-press set
 * runs the same path. The locality label is reread from stored user data on each resume, so a
 * change made in the location screen shows on return.
 */
package com.lorberix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorberix.app.R;
import com.lorberix.app.fragment.HomeFragment;
import com.lorberix.app.fragment.MyAppointmentFragment;
import com.lorberix.app.fragment.RequestHistoryFragment;
import com.lorberix.app.helper.UserData;

public class DashboardActivity extends AppCompatActivity {

    private Toolbar toolbarHome;
    private TextView textLocalities, textNameDrawer;
    private LinearLayout linearProfile, linearReqHisNav, linearMyAppoNav;
    private UserData userData;
    private FragmentManager fragmentManager;
    /**
     * Set to true in toolbarInitialize during onCreate, before any resume, so every onPostResume
     * refreshes the locality label.
     */
    private boolean updateLocalities = false;
    private DrawerLayout drawer;
    /**
     * Stays true for two seconds after a back press on the last entry; a second press within that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        toolbarInitialize();
        initialize(savedInstanceState);

    }

    /**
     * Also looks up the profile and appointments entries that events uses, so it must run before
     * initialize.
     */
    private void toolbarInitialize() {
        updateLocalities = true;

        //finding the ids
        toolbarHome = findViewById(R.id.toolbarHome);
        linearProfile = findViewById(R.id.linearProfile);
        linearMyAppoNav = findViewById(R.id.linearMyAppoNav);

        setSupportActionBar(toolbarHome);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar icon to the drawer state; syncState after adding the
        // listener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbarHome, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(android.R.color.white));
        drawer.addDrawerListener(toggle);
        toggle.syncState();

    }

    private void initialize(Bundle savedInstanceState) {

        userData = new UserData(getApplicationContext());

        //finding the ids
        textLocalities = findViewById(R.id.textLocalities);
        textNameDrawer = findViewById(R.id.textNameDrawer);
        linearReqHisNav = findViewById(R.id.linearReqHisNav);

        textLocalities.setText(userData.getStringData("user-locality-name"));

        // The first fragment also goes on the back stack, so a count of one means the home screen
        // is showing. A recreated screen gets its home back with the restored state.
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            displayFragment(new HomeFragment(this));
        }
        textNameDrawer.setText(userData.getStringData("user-full-name"));

        events();

        // Registered here and removed in onDestroy, so the receiver lives exactly as long as the
        // activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver,
                new IntentFilter("intent-dashboard"));

    }

    private void events() {

        linearProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                startActivity( new Intent(DashboardActivity.this, UserProfileActivity.class));
            }
        });

        textLocalities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(DashboardActivity.this, SelectLocationActivity.class);
                // The extra tells the location screen that it was opened from the dashboard.
                localIntent.putExtra("intent-key-from-dashboard", true);
                startActivity(localIntent);
            }
        });

        linearReqHisNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the top fragment keeps a second copy of the same page off the back
                // stack when its entry is tapped again; in both branches the drawer closes.
                if (getCurrentFragment() instanceof RequestHistoryFragment){
                    drawer.closeDrawer(Gravity.START);
                }else {
                    drawer.closeDrawer(Gravity.START);
                    replaceFragment(RequestHistoryFragment.newInstance(DashboardActivity.this));
                }
            }
        });

        linearMyAppoNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFragment() instanceof MyAppointmentFragment){
                    drawer.closeDrawer(Gravity.START);
                }else {
                    drawer.closeDrawer(Gravity.START);
                    replaceFragment(MyAppointmentFragment.newInstance(DashboardActivity.this));
                }
            }
        });

    }

    /**
     * Needs fragmentManager, which initialize sets.
     */
    private void replaceFragment(Fragment mFragment) {

        // Uses the class simple name as both tag and back stack name, which getCurrentFragment
        // relies on to find the top fragment.
        fragmentManager.beginTransaction().replace(R.id.fragmentContainorHome, mFragment,
                mFragment.getClass().getSimpleName()).addToBackStack(mFragment.getClass().getSimpleName()).commit();
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.demo_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logout){
            // Logout wipes stored preferences, opens the login screen and finishes this activity,
            // so back from login does not return here.
            userData.clearSharedPreference();
            startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses add rather than replace. setCustomAnimations comes before add, as it only applies to
     * operations added after it.
     */
    public void displayFragment(Fragment mFragment){

        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().
                setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).
                add(R.id.fragmentContainorHome, mFragment
                        ,mFragment.getClass().getSimpleName())
                .addToBackStack(mFragment.getClass().getSimpleName())
                .commit();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (updateLocalities)
            textLocalities.setText(userData.getStringData("user-locality-name"));

    } //onPostResume

    @Override
    public void onBackPressed() {
        backpress();
    }

    private void backpress() {
        // A count of one means only the first fragment is left, so the press is treated as an exit
        // request; otherwise the default handling pops the newest fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1){

            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                // After the default handling, the whole process is ended, not just this activity.
                System.exit(0);
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(getApplicationContext(), "Press again to exit",
                    Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so presses further apart than two seconds each just
            // show the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }else {
            super.onBackPressed();
        }
        
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Defaults to false, so a broadcast without this extra does nothing.
            boolean intentBack = intent.getBooleanExtra("intent-back-press", false);
            if (intentBack){
                backpress();
            }

        }
    };

    /**
     * Expects at least one back stack entry. The newest entry's name doubles as its fragment tag,
     * because displayFragment and replaceFragment set both to the class simple name.
     */
    private Fragment getCurrentFragment(){
        int count = fragmentManager.getBackStackEntryCount();
        return fragmentManager.findFragmentByTag(
                fragmentManager.getBackStackEntryAt(count - 1).getName());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
