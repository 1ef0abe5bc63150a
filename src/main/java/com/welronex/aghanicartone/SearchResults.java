/*
 * A fragment listing the audios that match the "q" argument, read through
 * DatabaseHelper.getSearchAudios. Unlike the category and favourite screens, it loads no ad. It
 * shows either the result list or an empty-data text.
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

import java.util.List;

public class SearchResults extends Fragment {
    public SearchResults() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_results, container, false);
        // The term is passed to the helper as given, so how it is matched depends on
        // getSearchAudios.
        String search_term = this.getArguments().getString("q");
        DatabaseHelper DBHelper = new DatabaseHelper(getActivity());
        try {
            TextView nodata = view.findViewById(R.id.emptyData);
            DBHelper.openDataBase();
            List<Audio> audios = DBHelper.getSearchAudios(search_term);
            RecyclerView audios_rcv = view.findViewById(R.id.audios_rcv);
            audios_rcv.setHasFixedSize(true);
            audios_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
            audios_rcv.addItemDecoration(new DividerItem(getActivity()));
            // Both visibilities are set in each branch, so the result does not depend on the
            // layout defaults. For zero results only the empty text is visible.
            if (audios.size() > 0){
                audios_rcv.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                audios_rcv.setAdapter(new AudiosRCAdapter(audios, getActivity(), DBHelper));
            }else{
                audios_rcv.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        } catch(SQLException e) {
            Log.d("Error",e.getMessage());
        }
        return view;
    }
}
