/*
 * A RecyclerView adapter that draws one row per Audio, with artist, title, an optional image from
 * assets, and a heart menu item that toggles the favourite flag. Heart taps update both the Audio
 * object and the database through the DatabaseHelper it is given. Tapping a row asks MainActivity
 * to play the audio, but only when a network connection is active or starting. The Context must be
 * a MainActivity, because the click handler casts it.
 */
package com.welronex.aghanicartone.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welronex.aghanicartone.MainActivity;
import com.welronex.aghanicartone.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AudiosRCAdapter extends RecyclerView.Adapter<AudiosRCAdapter.ViewHolder>{
    List<Audio> audioDataSet;
    Context Ctx;
    DatabaseHelper dbHelper;

    /**
     * The item is always appended to the end of the list. position is only passed to the change
     * notification, so it should be the new last index for the rows to match.
     */
    public void add(int position, Audio Item) {
        audioDataSet.add(Item);
        notifyItemInserted(position);
    }

    public AudiosRCAdapter(List<Audio> audiosdataset,Context ctx,DatabaseHelper dbhelper) {
        audioDataSet = audiosdataset;
        Ctx = ctx;
        dbHelper = dbhelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Audio audio = audioDataSet.get(position);
        holder.AudioArtist.setText(audio.getArtist());
        holder.AudioTitle.setText(audio.getTitle());
        // Holders are reused, so the icon is set on every bind from this audio's flag instead of
        // keeping a previous row's state.
        holder.AudioToolbar.getMenu().findItem(R.id.action_add_favorite).setIcon(ResourcesCompat.getDrawable(Ctx.getResources(), audio.isFavorited() ? R.drawable.heart : R.drawable.heart_outline, null));
        // A new listener is set on each bind, so a tap acts on the audio currently shown in this
        // holder.
        holder.AudioToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
           @Override
            public boolean onMenuItemClick(MenuItem item){
               if (item.getItemId() == R.id.action_add_favorite) {
                   // Both the in-memory flag and the database row change, so a later rebind of
                   // this row draws the same state the tap set.
                   if (audio.isFavorited()) {
                       audio.setFavorited(false);
                       dbHelper.removeFromFavorites(audio.getId());
                       item.setIcon(ResourcesCompat.getDrawable(Ctx.getResources(), R.drawable.heart_outline, null));
                   } else {
                       audio.setFavorited(true);
                       dbHelper.addToFavorites(audio.getId());
                       item.setIcon(ResourcesCompat.getDrawable(Ctx.getResources(), R.drawable.heart, null));
                   }
               }
               return false;
           }

        });
        // The image name is resolved under the assets folder; for example, "a.png" opens
        // "img/a.png". The stream is closed by try-with-resources.
        if (audio.getImage() != null && !audio.getImage().equals("")) {
            try (InputStream in = Ctx.getAssets().open(APPCONFIG.IMAGES_FOLDER + "/" + audio.getImage())) {
                Drawable d = Drawable.createFromStream(in, null);
                holder.AudioImage.setImageDrawable(d);
                // a recycled row may have hidden the image earlier
                holder.AudioImage.setVisibility(View.VISIBLE);
            } catch (IOException ex) {
                // A missing or unreadable asset hides the image view instead of failing the row.
                holder.AudioImage.setVisibility(View.GONE);
                Log.d("Load Post Image : ", ex.getMessage());
            }
        } else {
            holder.AudioImage.setVisibility(View.GONE);
        }
        // The click checks connectivity at tap time, not at bind time. Offline, it shows a toast
        // and does not call into MainActivity.
        holder.ContentData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    ((MainActivity) Ctx).playAudio(audio);
                }else{
                    Toast.makeText(Ctx, Ctx.getResources().getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A connecting network also counts as online. When there is no active network,
     * getActiveNetworkInfo gives null and this returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) Ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public int getItemCount() {return audioDataSet.size();}

    /**
     * The views are looked up once per holder, and the menu is inflated once here. Inflating it on
     * each bind would add the menu items again every time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView AudioImage;
        public TextView AudioArtist,AudioTitle;
        public RelativeLayout ContentData;
        public Toolbar AudioToolbar;

        public ViewHolder(View v) {
            super(v);
            AudioImage = v.findViewById(R.id.AudioImage);
            AudioArtist = v.findViewById(R.id.AudioArtist);
            AudioTitle = v.findViewById(R.id.AudioTitle);
            ContentData = v.findViewById(R.id.contentData);
            AudioToolbar = v.findViewById(R.id.AudioToolbar);
            AudioToolbar.inflateMenu(R.menu.audio_card_menu);
        }
    }
}
