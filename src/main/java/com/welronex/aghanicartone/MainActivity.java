/*
 * Shows the category list read from the bundled database, swaps other screens into R.id.content on
 * the back stack, and hosts the player toolbar. onCreate opens DatabaseHelper, gives
 * BackgroundPlayer every audio, fills the list, then starts and binds BackgroundPlayer. onDestroy
 * undoes that and removes the player's notification. loadingAudio and PlayerAudioToolbar are
 * static and are set in onCreate, so showAudioTask and toggleAudioTaskStatus need an activity
 * created first, and they act on the views of the latest one created.
 */
package com.welronex.aghanicartone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.SQLException;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.welronex.aghanicartone.Utils.Audio;
import com.welronex.aghanicartone.Utils.CategoriesRCAdapter;
import com.welronex.aghanicartone.Utils.DatabaseHelper;
import com.welronex.aghanicartone.Utils.DividerItem;

/**
 * Lists the categories, shows the other screens in their place, and holds the player bar that
 * BackgroundPlayer drives through the static members.
 */
public class MainActivity extends AppCompatActivity {
    public static ProgressBar loadingAudio;
    public static Toolbar PlayerAudioToolbar;
    RecyclerView categories_rcv;
    Intent playIntent;
    /**
     * Both callbacks are empty; the object is kept so that onDestroy can pass the same connection
     * to unbindService.
     */
    ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadingAudio = findViewById(R.id.loadingAudio);
        PlayerAudioToolbar = findViewById(R.id.PlayerAudioToolbar);
        PlayerAudioToolbar.inflateMenu(R.menu.player_menu);
        PlayerAudioToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The branch follows BackgroundPlayer.isAudioPlaying at tap time, not the icon,
                // and then sets the icon to match.
                if (item.getItemId() == R.id.action_play_pause) {
                    if (BackgroundPlayer.isAudioPlaying()) {
                        BackgroundPlayer.pauseAudio();
                        toggleAudioTaskStatus(false);
                    } else {
                        BackgroundPlayer.startAudio();
                        toggleAudioTaskStatus(true);
                    }
                } else {
                    // Repeat and shuffle are checkable: the check flips first and its new state
                    // goes to BackgroundPlayer. Any id other than play/pause or repeat is handled
                    // as shuffle.
                    item.setChecked(!item.isChecked());
                    if (item.getItemId() == R.id.action_repeat) {
                        BackgroundPlayer.Repeat_Audio = item.isChecked();
                    } else {
                        BackgroundPlayer.Shuffle(item.isChecked());
                    }
                }
                return true;
            }
        });
        categories_rcv = findViewById(R.id.categories_rcv);
        DatabaseHelper DBHelper = new DatabaseHelper(this);
        // On SQLException the message is logged and the steps after the failing call are skipped,
        // which can leave the list without an adapter.
        try {
            DBHelper.openDataBase();
            // Every audio, in id order, becomes the player's list; BackgroundPlayerTest shows
            // shuffle reordering this same list.
            BackgroundPlayer.audios = DBHelper.getAllAudios();
            categories_rcv.setLayoutManager(new LinearLayoutManager(this));
            categories_rcv.addItemDecoration(new DividerItem(this));
            categories_rcv.setAdapter(new CategoriesRCAdapter(DBHelper.getCategories(), this));
        } catch (SQLException e) {
            Log.d("Error", e.getMessage());
        }
        // The categories show only when no other screen is on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Zero entries means the categories are on screen again, so the title returns to
                // the app name, which stacked screens replace.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    categories_rcv.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(R.string.app_name);
                } else {
                    categories_rcv.setVisibility(View.GONE);
                }
            }
        });
        playIntent = new Intent(this, BackgroundPlayer.class);
        // Starting the service before binding makes it a started service, so unbinding alone would
        // not end it; onDestroy stops it explicitly.
        startService(playIntent);
        bindService(playIntent, playerConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchResults fragment = new SearchResults();
                Bundle args = new Bundle();
                // SearchResults reads the query under key "q". Each submit stacks a new results
                // screen, and returning false leaves the SearchView's default handling in place.
                args.putString("q", query);
                fragment.setArguments(args);
                switchContent(fragment);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            // Each tap stacks another favorites screen, even over an existing one.
            switchContent(new FavoritesActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows fragment in place of the current screen, on the back stack.
     */
    public void switchContent(Fragment fragment) {
        // commit is asynchronous: the new screen and the back-stack listener only run once the
        // main looper processes the transaction, which is why the tests idle after navigating.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(null).commit();
    }

    public void playAudio(Audio audio) {
        BackgroundPlayer.playAudio(audio);
    }

    /**
     * Needs PlayerAudioToolbar set by an earlier onCreate; otherwise it throws a
     * NullPointerException.
     */
    public static void showAudioTask(Audio audio) {
        PlayerAudioToolbar.setTitle(audio.getTitle());
        PlayerAudioToolbar.setSubtitle(audio.getArtist());
    }

    /**
     * The play/pause control shows pause while the audio plays, play otherwise.
     */
    public static void toggleAudioTaskStatus(boolean playing) {
        // For example, toggleAudioTaskStatus(true) shows R.drawable.pause, offering the pause
        // action.
        PlayerAudioToolbar.getMenu().findItem(R.id.action_play_pause).setIcon(playing ? R.drawable.pause : R.drawable.play);
    }

    @Override
    protected void onDestroy() {
        // The service was both started and bound, so it takes unbinding and stopping together to
        // end it. The tests expect the notification gone and the foreground stopped afterwards.
        unbindService(playerConnection);
        stopService(playIntent);
        BackgroundPlayer.removeNotification();
        super.onDestroy();
    }
}
