/*
 * Lists video files from the directory named by R.string.directory in a RecyclerView, starting
 * each card's VideoView on bind, with a download and a share button per card. Download copies the
 * file into the public Download folder through copyFile and, on success, asks the media scanner to
 * index it. Share sends the file itself to WhatsApp as a FileProvider content URI. The position
 * field is shared state that binds, prepared callbacks and clicks all overwrite, so each click
 * handler sets it before copyFile or the share reads it.
 */
package com.alvavan.tamil;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder>{
    Context context;
    List items;
    /**
     * Kept in a field because onAdClosed starts it later; it holds whichever intent the latest
     * share click built.
     */
    Intent shareIntent;
    /**
     * Last position written by a bind, a prepared callback or a click; it is not tied to any one
     * row.
     */
    int position=0;
    VideoAdapter(List items, Context context){
        this.items=items;
        this.context=context;
        Log.d("listvalue",""+items.toString());
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardviewvideo,parent,false);
        VideoViewHolder ImageViewHolder = new VideoViewHolder(v);
        return ImageViewHolder;

    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        // RecyclerView binds rows as they scroll into view, so after scrolling this field names
        // the last bound row, not the clicked one, until a click resets it.
        this.position=position;
        String path = holder.itemView.getContext().getString(R.string.directory);
        Uri videoUri = Uri.parse(path+items.get(position).toString());
        holder.videoView.setVideoURI(videoUri);
        // Playback is requested now and again in onPrepared once the player has loaded the video.
        holder.videoView.start();

        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                holder.videoView.start();
                // Preparation can finish after later binds, so this puts the field back to this
                // row's position at that moment.
                VideoAdapter.this.position=position;
            }



        });

        View v2 = holder.itemView;

        LinearLayout lineardownload = (LinearLayout)v2.findViewById(R.id.lineardownload);
        LinearLayout linearshare = (LinearLayout)v2.findViewById(R.id.linearshare);
        lineardownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // copyFile names its output from the field, so the field must point at this row
                // before the copy below.
                VideoAdapter.this.position=position;
                if(DailyImages.interstitialAd!=null){

                    if(DailyImages.refreshCount%4==0 ||DailyImages.refreshCount==0) {
                        if (DailyImages.interstitialAd.isLoaded()) {
                            DailyImages.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    DailyImages.initAds(context);
                                }
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    Log.d("aderror",String.valueOf(i));
                                }

                            });

                            DailyImages.interstitialAd.show();
                            DailyImages.refreshCount++;
                        }
                    }

                }
                // From 0 the ad shows and the count ends at 2; from 1 no ad shows and it simply
                // becomes 2.
                DailyImages.refreshCount++;
                // The source uses the captured parameter, which equals the field just set, so
                // input and output name the same file.
                String sourcePath = v.getContext().getString(R.string.directory)+items.get(position).toString();
                // For an item "a.mp4" this copies the directory string plus "a.mp4" to
                // /storage/emulated/0/Download/a.mp4.
                boolean copied = copyFile(sourcePath,"/storage/emulated/0/Download/");
                 Log.d("position","="+sourcePath);
                // A failed copy has already been logged by copyFile, so the user sees nothing.
                if (copied) {
                    holder.itemView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///storage/emulated/0/Download/"
                            + items.get(position).toString())));
                    Toast.makeText(holder.itemView.getContext(), "Download complete", Toast.LENGTH_SHORT).show();
                }

            }

        });

        linearshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                 VideoAdapter.this.position=position;
                                 try {

                                    // This is the directory string alone; the item name is
                                    // appended to it with no separator.
                                    final String sourcePath = v.getContext().getString(R.string.directory);
                                    // The status file goes out as a content URI of the app's
                                    // FileProvider (its "statuses" root), readable by the receiver.
                                    Uri contentUri = FileProvider.getUriForFile(v.getContext(), "com.alvavan.tamil.fileprovider", new File(sourcePath + items.get(VideoAdapter.this.position).toString()));
                                    shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setPackage("com.whatsapp");
                                    // The wildcard video type lets the receiver accept whatever
                                    // video format the file has.
                                    shareIntent.setType("video/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    // FLAG_ACTIVITY_NEW_DOCUMENT opens the target as its own
                                    // document task in the recent-apps list.
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                                            v.getContext().getResources().getString(R.string.shareTxt));
                                    // Here the share waits for the ad: the intent is started from
                                    // onAdClosed through the adapter's context.
                                    if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0
                                            && DailyImages.interstitialAd.isLoaded()) {
                                                DailyImages.interstitialAd.setAdListener(new AdListener() {
                                                    @Override
                                                    public void onAdClosed() {
                                                        // Reads the shareIntent field when the ad closes,
                                                        // not when the ad was shown.
                                                        context.startActivity(shareIntent);
                                                        DailyImages.initAds(context);
                                                    }
                                                    @Override
                                                    public void onAdFailedToLoad(int i) {
                                                        Log.d("aderror", String.valueOf(i));
                                                    }

                                                });

                                                DailyImages.interstitialAd.show();
                                                DailyImages.refreshCount++;

                                    } else {
                                                // share right away when no interstitial is shown
                                                if (DailyImages.interstitialAd != null) {
                                                    // This listener has no onAdClosed, so it replaces
                                                    // any earlier listener that would start a share or
                                                    // call initAds when an ad closes.
                                                    DailyImages.interstitialAd.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdFailedToLoad(int i) {
                                                            Log.d("aderror", String.valueOf(i));
                                                        }

                                                    });
                                                }
                                                v.getContext().startActivity(shareIntent);
                                                DailyImages.refreshCount++;
                                    }

                                } catch (Exception e) {
                                    // Any exception, including a file outside the FileProvider's
                                    // roots or WhatsApp not being installed, ends in the same
                                    // no-WhatsApp toast.
                                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.nowhatsapp), Toast.LENGTH_SHORT).show();
                                }


            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * The output file name comes from items.get(position) using the field, not from sourcePath.
     * Failures are only logged and not rethrown; the result tells whether the copy succeeded.
     */
    private boolean copyFile(String sourcePath,String destinationPath) {

        try {

            // The folder is created when missing; a failure there shows up as a
            // FileNotFoundException when the output opens, and the method returns false.
            File destFile = new File(destinationPath);
            if (!destFile.exists()) {
                destFile.mkdirs();
            }

            InputStream in = new FileInputStream(sourcePath);
            // An existing file of that name is truncated and overwritten.
            OutputStream out = new FileOutputStream(destinationPath+items.get(position).toString());

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks, writing only the bytes read: a 3000-byte video goes as
            // 1024, 1024 and 952.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }


            in.close();

            out.flush();
            out.close();
            // Returns true only after both streams are closed, so the caller scans a complete
            // file.
            return true;

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return false;
    }
    public static class VideoViewHolder extends RecyclerView.ViewHolder{
        VideoView videoView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            CardView cv= (CardView) itemView.findViewById(R.id.cardView);
            videoView = (VideoView) itemView.findViewById(R.id.videoView);

        }
    }
}
