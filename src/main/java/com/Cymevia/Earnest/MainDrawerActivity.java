/*
 * Hosts the signed-in home screen inside a side drawer. Each drawer entry either starts another
 * screen or swaps a fragment into the content container through show. Invite fills the container
 * on a fresh start, and the action bar's home button opens and closes the drawer through the
 * toggle.
 */
package com.Cymevia.Earnest;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

/**
 * Signed-in home: the drawer's menu opens the dashboard, the offer wall, the jackpot, how it
 * works and the jackpot admin, and hosts the Invite and Payouts fragments in the content area, Invite first.
 */
public class MainDrawerActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle listens to the drawer so the home icon follows its open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Enabling the home button gives the toggle a place to show its icon;
        // onOptionsItemSelected routes the taps there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState puts the icon in line with the drawer's current state, for instance after a
        // restore with the drawer open.
        toggle.syncState();

        ListView menu = findViewById(R.id.drawer_list);
        menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.drawer_items)));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order follows the drawer_items array.
                switch (position) {
                    // Positions 0 and 3 to 6 start separate screens, while 1 and 2 replace the
                    // fragment in this one.
                    case 0: startActivity(new Intent(MainDrawerActivity.this, Bet_dashboard_main.class)); break;
                    case 1: show(new Invite()); break;
                    case 2: show(new Payouts()); break;
                    case 3: startActivity(new Intent(MainDrawerActivity.this, OfferWall.class)); break;
                    case 4: startActivity(new Intent(MainDrawerActivity.this, JackpotActivity.class)); break;
                    case 5: startActivity(new Intent(MainDrawerActivity.this, AboutWorks.class)); break;
                    case 6: startActivity(new Intent(MainDrawerActivity.this, JackpotAdmin.class)); break;
                }
                // The drawer closes with no animation after any tap, including a position with no
                // case.
                drawerLayout.closeDrawer(GravityCompat.START, false);
            }
        });

        // Only a fresh start adds Invite; after recreation the fragment manager restores the one
        // last shown, and replacing it here would discard that.
        if (savedInstanceState == null) {
            show(new Invite());
        }
    }

    /**
     * replace removes whatever fragment the container holds, so it only ever shows one.
     */
    void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home button taps to open or close the drawer; other items fall
        // through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
