/*
 * Shows image files from the directory named by R.string.directory in a RecyclerView, loads each
 * with Glide, and gives every card a download and a share button. Download copies the file into
 * the public Download folder and asks the media scanner to index it. Share renders the card's
 * ImageView into a PNG in the cache and sends it to WhatsApp as a FileProvider URI. Both buttons
 * drive the static DailyImages.refreshCount and DailyImages.interstitialAd: each click advances
 * the counter, and an interstitial comes first when the counter is a multiple of 4 and the ad is
 * loaded.
 */
package com.alvavan.tamil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImageAdapter2  extends RecyclerView.Adapter<ImageAdapter2.ImageViewHolder>  {

    private Context context;
    /**
     * Raw list whose elements' toString() values are file names, appended directly to the
     * directory string for loading, copying and scanning.
     */
    List items;

    ImageAdapter2(List list,Context context){
        this.items = list;
        this.context=context;
    }
    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardviewlayout,parent,false);
        ImageViewHolder imageViewHolder = new ImageViewHolder(v);
        return imageViewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        String path = holder.itemView.getContext().getString(R.string.directory);
        // The path is the directory string followed by the item name with no separator added, so
        // the directory resource has to end with one.
        Glide.with(context).load("file://"+path+items.get(position).toString()).into(holder.imageView);

        View v1 = holder.itemView;
        // The buttons are looked up on every bind, so each bind replaces the listeners set for the
        // row this holder showed before.
        LinearLayout lineardownload = (LinearLayout)v1.findViewById(R.id.lineardownload);
        LinearLayout linearshare = (LinearLayout)v1.findViewById(R.id.linearshare);
        holder.getAdapterPosition();

        lineardownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(DailyImages.interstitialAd!=null){

                    // With the counter at 0 the ad shows, this branch adds one and the step after
                    // the block adds another, leaving 2; a click at 2 only moves it to 3, so the
                    // next ad waits until clicks bring it to 4.
                    if(DailyImages.refreshCount%4==0 ||DailyImages.refreshCount==0) {
                        if (DailyImages.interstitialAd.isLoaded()) {
                            DailyImages.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // Runs when the user dismisses the ad; the copy below does not
                                    // wait for it.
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
            DailyImages.refreshCount++;
                // The position is read at click time through getAdapterPosition, so it names the
                // item the holder shows now rather than the one it was bound with.
                String sourcePath = v.getContext().getString(R.string.directory) + items.get(holder.getAdapterPosition()).toString();
                String destinationPath = "/storage/emulated/0/Download/";

                try {
                    Log.d("ImagesADapD", "Success");

                    // The mkdirs result is not checked; a folder that cannot be made surfaces as a
                    // FileNotFoundException when the output stream opens.
                    File destFile = new File(destinationPath);
                    if (!destFile.exists()) {
                        destFile.mkdirs();
                    }

                    InputStream in = new FileInputStream(sourcePath);
                    // FileOutputStream truncates an existing file of the same name, so downloading
                    // an image again overwrites the earlier copy.
                    OutputStream out = new FileOutputStream(destinationPath + items.get(holder.getAdapterPosition()).toString());

                    byte[] buffer = new byte[1024];
                    int read;
                    // Only the bytes actually read are written, so the last short chunk is not
                    // padded: a 2500-byte file goes out as 1024, 1024 and 452.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }


                    in.close();

                    out.flush();
                    out.close();

                    // Only a finished copy gets here: the media scanner indexes it so gallery
                    // apps list it, and the toast reports it.
                    holder.itemView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///storage/emulated/0/Download/"
                            + items.get(holder.getAdapterPosition()).toString())));
                    Toast.makeText(holder.itemView.getContext(), "Download complete", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException fnfe1) {
                    // Failures are only logged; the user sees no toast and no media scan is
                    // requested.
                    Log.e("tag", fnfe1.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
            }

        });
        linearshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.imageViewPhoto);
                // The share sends the view as drawn on screen, at its current size, not the
                // original file.
                Bitmap bitmap = createViewBitmap(imageView);

                try {
                    File file = new File(v.getContext().getCacheDir(), "images");
                    file.mkdirs();
                    // Every share writes the same cache/images/image.png, replacing the previous
                    // one.
                    FileOutputStream out = new FileOutputStream(file + "/image.png");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();

                    File newFile = new File(v.getContext().getCacheDir(), "images");
                    File newfile2 = new File(newFile, "image.png");
                    // getUriForFile throws unless this authority and the cache images folder are
                    // declared for the app's FileProvider; the catch below turns that into the
                    // no-WhatsApp toast.
                    Uri contentUri = FileProvider.getUriForFile(v.getContext(), "com.alvavan.tamil.fileprovider", newfile2);
                    final Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // setPackage limits the send to WhatsApp; when it is not installed,
                    // startActivity throws ActivityNotFoundException, which the catch reports.
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            v.getContext().getResources().getString(R.string.shareTxt));
                    shareIntent.setType("image/png");

                    // Unlike download, the share waits for the ad: the intent is started from
                    // onAdClosed with the adapter's context.
                    if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0
                            && DailyImages.interstitialAd.isLoaded()) {
                        DailyImages.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                context.startActivity(shareIntent);
                                DailyImages.initAds(context);
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                Log.d("aderror",String.valueOf(i));
                            }

                        });

                        DailyImages.interstitialAd.show();
                        DailyImages.refreshCount++;
                    }else {
                        // share right away when no interstitial is shown
                        if (DailyImages.interstitialAd != null) {
                            // This listener has no onAdClosed, so it replaces any earlier listener
                            // that would start a share or call initAds when an ad closes.
                            DailyImages.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    Log.d("aderror",String.valueOf(i));
                                }

                            });
                        }
                        v.getContext().startActivity(shareIntent);
                        DailyImages.refreshCount++;
                    }

                } catch (Exception e) {
                    // Any failure in this block, including a bitmap or file error, shows the same
                    // no-WhatsApp message.
                    Toast.makeText(v.getContext(),v.getContext().getString(R.string.nowhatsapp),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Draws the view over its background, or over white when it has none, onto an ARGB_8888 bitmap
     * of the view's size; zero width or height makes createBitmap throw IllegalArgumentException,
     * which the share handler catches.
     */
    private Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = v.getBackground();

        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        v.draw(canvas);

        return bitmap;
    }
    public static class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            CardView cv= (CardView) itemView.findViewById(R.id.cardView);
            imageView = (ImageView)itemView.findViewById(R.id.imageViewPhoto);

        }
    }
}
