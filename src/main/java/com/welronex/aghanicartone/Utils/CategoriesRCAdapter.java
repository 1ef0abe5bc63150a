/*
 * A RecyclerView adapter that shows category names. Tapping a category without child categories
 * opens a CategoryAudios fragment for its id through MainActivity.switchContent. The Context must
 * be a MainActivity, because the click handler casts it.
 */
package com.welronex.aghanicartone.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronex.aghanicartone.CategoryAudios;
import com.welronex.aghanicartone.MainActivity;
import com.welronex.aghanicartone.R;

import java.util.List;

public class CategoriesRCAdapter extends RecyclerView.Adapter<CategoriesRCAdapter.ViewHolder> {
    List<Category> catDataset;
    Context Ctx;
    /**
     * As in the audio adapter, the item goes to the end of the list, whatever position is passed
     * to the notification.
     */
    public void add(int position, Category Item) {
        catDataset.add(Item);
        notifyItemInserted(position);
    }

    public CategoriesRCAdapter(List<Category> catsdataset,Context ctx) {
        catDataset = catsdataset;
        Ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Declared final so the click listener can capture the category bound at this position.
        final Category cat = catDataset.get(position);
        holder.CategoryName.setText(cat.getName());
        holder.ViewData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Categories flagged as having children ignore the tap entirely; no fragment is
                // opened.
                if (!cat.isHasChilds()) {
                    CategoryAudios fragment = new CategoryAudios();
                    Bundle args = new Bundle();
                    // The id is stored as a string because CategoryAudios reads "CatID" with
                    // getString and parses it back to an int.
                    args.putString("CatID",String.valueOf(cat.getId()));
                    fragment.setArguments(args);
                    ((MainActivity)Ctx).switchContent(fragment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {return catDataset.size();}

    /**
     * Holds the two views looked up once per row: the name text and the clickable container.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView CategoryName;
        public RelativeLayout ViewData;

        public ViewHolder(View v) {
            super(v);
            CategoryName = v.findViewById(R.id.CategoryName);
            ViewData = v.findViewById(R.id.rev_data);
        }
    }
}
