/*
 * A fragment showing the audios marked as favourites. It requests an interstitial ad that is shown
 * on load, opens the database and sets the title. It then either fills the list through
 * AudiosRCAdapter or, when there are no favourites, hides the list and shows the no-items text.
 */
package com.welronex.aghanicartone;

import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronex.aghanicartone.Utils.Audio;
import com.welronex.aghanicartone.Utils.AudiosRCAdapter;
import com.welronex.aghanicartone.Utils.DatabaseHelper;
import com.welronex.aghanicartone.Utils.DividerItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class FavoritesActivity extends Fragment {
	
	 public FavoritesActivity(){
		 
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.favorited_audios,container, false);
		DatabaseHelper DBHelper = new DatabaseHelper(getActivity());
        final InterstitialAd mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // As in the category screen, the ad is shown as soon as it loads.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
		// On a SQLException neither branch runs, so both the list and the no-items text keep their
		// layout defaults.
		try{
			DBHelper.openDataBase();
			((MainActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.favorites));
			List<Audio> audios = DBHelper.getFavorites();
			RecyclerView audios_rcv = view.findViewById(R.id.audios_rcv);
			TextView no_items = view.findViewById(R.id.no_items);
			// With zero favourites the RecyclerView is hidden and gets no adapter. Rows
			// un-favourited while the screen is open stay listed until the fragment is recreated.
			if (audios.size() > 0) {
				audios_rcv.setHasFixedSize(true);
				audios_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
				audios_rcv.addItemDecoration(new DividerItem(getActivity()));
				// Passing the helper lets a heart tap in a row update the favourites table
				// directly.
				audios_rcv.setAdapter(new AudiosRCAdapter(audios, getActivity(), DBHelper));
			}else{
				no_items.setVisibility(View.VISIBLE);
				audios_rcv.setVisibility(View.GONE);
			}
		} catch(SQLException e) {
			Log.d("Error",e.getMessage());
		}
		return view;
	}
}
