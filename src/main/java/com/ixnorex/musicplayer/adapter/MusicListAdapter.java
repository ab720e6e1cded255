/*
 * Binds songs to the built-in two-line row, title in text1 and artist in text2. A tap sends the
 * song through playSong, which broadcasts to a running PlayServic or starts it, then finishes the
 * host when the context is an Activity. playSong is static and needs only a Context, so it works
 * without an adapter.
 */
package com.ixnorex.musicplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnorex.musicplayer.controller.PlayServic;
import com.ixnorex.musicplayer.model.Song;

import java.util.ArrayList;

/**
 * One row per song with its title and artist. A tap plays that song and closes the list.
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.SongHolder> {
    /**
     * Kept by reference, not copied, so the caller's list and this adapter share one list.
     */
    private final ArrayList<Song> songs;
    /**
     * Used to inflate rows and, when it is an Activity, closed after a tap.
     */
    private final Context context;

    public MusicListAdapter(ArrayList<Song> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 supplies the text1 and text2 views that SongHolder looks up.
        return new SongHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        // Captured as final, so the listener plays the song bound now; a recycled row gets a new
        // listener on its next bind.
        final Song song = songs.get(position);
        holder.titleText.setText(song.getTitle());
        holder.artistText.setText(song.getArtist());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong(context, song);
                // Only an Activity can be finished; any other context just starts playback.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Hands the song to PlayServic: a running service gets it by broadcast, otherwise the service
     * is started with it.
     */
    public static void playSong(Context context, Song mSong) {
        /*check service....*/
        if (PlayServic.serviceRunning == true) {
            try {
                // The same string serves as the broadcast action and as the key of the song extra.
                Intent broadIntent = new Intent("gingerteam.play_song_when_service_live");
                broadIntent.putExtra("gingerteam.play_song_when_service_live", mSong);
                context.sendBroadcast(broadIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                Intent intent = new Intent(context, PlayServic.class);
                // A fresh start passes the song under "id_song", a different key from the
                // broadcast path.
                intent.putExtra("id_song", mSong);
                // From API 26 on, starting a service from the background needs
                // startForegroundService. The service must then call
                // startForeground shortly after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the two text views once per row, so binding does not search the view tree again.
     */
    static class SongHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView artistText;

        SongHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(android.R.id.text1);
            artistText = itemView.findViewById(android.R.id.text2);
        }
    }
}
