/*
 * A fragment that lists the audios of one category. It parses the "CatID" argument, requests an
 * interstitial ad that shows as soon as it loads, and opens the database. It then sets the action
 * bar title to the category name, or to a fallback text when the category is not found, and fills
 * the RecyclerView with an AudiosRCAdapter.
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

import com.welronex.aghanicartone.Utils.Audio;
import com.welronex.aghanicartone.Utils.AudiosRCAdapter;
import com.welronex.aghanicartone.Utils.Category;
import com.welronex.aghanicartone.Utils.DatabaseHelper;
import com.welronex.aghanicartone.Utils.DividerItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class CategoryAudios extends Fragment {

    public CategoryAudios() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_audios, container, false);
        // The id arrives as a string, as CategoriesRCAdapter stores it. A missing argument or a
        // non-numeric value throws here, outside the try block.
        int catId = Integer.parseInt(this.getArguments().getString("CatID"));
        DatabaseHelper DBHelper = new DatabaseHelper(getActivity());
        final InterstitialAd mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The listener shows the ad the moment it finishes loading, interrupting whatever screen
        // is visible at that time.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
        // A SQLException is only logged. The inflated view is returned with no adapter, so the
        // list appears empty.
        try {
            DBHelper.openDataBase();
            Category cat = DBHelper.getCategory(catId);
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(cat != null ? cat.getName() : getResources().getString(R.string.no_category));
            List<Audio> audios = DBHelper.getAudios(catId);
            RecyclerView audios_rcv = view.findViewById(R.id.audios_rcv);
            audios_rcv.setHasFixedSize(true);
            audios_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
            audios_rcv.addItemDecoration(new DividerItem(getActivity()));
            // The adapter gets this same helper, so favourite toggles in the rows write through
            // the database opened here.
            audios_rcv.setAdapter(new AudiosRCAdapter(audios, getActivity(), DBHelper));
        } catch (SQLException e) {
            Log.d("Error", e.getMessage());
        }
        return view;
    }
}
