/*
 * Binds a list of string maps to RecyclerView rows, each showing an image that Glide loads from
 * the map's "path" entry. Each row has a share button and a download button. Share draws the shown
 * image into a PNG in the app cache and sends it through a FileProvider URI. Download either opens
 * the Downloads folder, when the row's file is already there, or queues the file with
 * DownloadManager. Both buttons read and advance the static ad state in DailyImages, so the
 * interstitial shows only when the shared counter is a multiple of four.
 */
package com.alvavan.tamil;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ItemViewHolder> {
    /**
     * Holds the holder most recently made in onCreateViewHolder; binding uses its own parameter,
     * not this field.
     */
    ImageAdapter.ItemViewHolder holder;
    ArrayList<HashMap<String, String>> items = null;
    /**
     * currentItem and path are overwritten on every bind, so after scrolling they describe the
     * last bound row, not any particular one.
     */
    HashMap<String, String> currentItem = new HashMap<String, String>();
    String path;
    Context context;
    DownloadManager downloadManager;

    /**
     * Only the image, the two buttons, label and itemId outlive the constructor; the other views
     * looked up here are locals and are not kept.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        String label, itemId;
        ImageView image, shareButton, downloadButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            Log.d("Adapteritemcounth", "Yes");
            TextView count = itemView.findViewById(R.id.likee1);
            TextView statusText = itemView.findViewById(R.id.text1);
            TextView author = itemView.findViewById(R.id.authorname1);
            image = itemView.findViewById(R.id.imageView);
            shareButton = itemView.findViewById(R.id.share);
            downloadButton = itemView.findViewById(R.id.downloads);
            LinearLayout lylAuthor = itemView.findViewById(R.id.authorLayout);
            ImageView tag = itemView.findViewById(R.id.tag);
            TextView dispTag = itemView.findViewById(R.id.tagtext);
            LinearLayout lylLike = itemView.findViewById(R.id.layoutlike);
            LinearLayout lylDownload = itemView.findViewById(R.id.layoutdownload);
            LinearLayout lylShare = itemView.findViewById(R.id.layoutshare);
            LinearLayout lylTag = itemView.findViewById(R.id.layouttag);
        }
    }

    /**
     * The list is kept by reference, so addItems grows the caller's list as well.
     */
    ImageAdapter(ArrayList<HashMap<String, String>> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The bitmap takes the view's current size, so the view must be laid out; a zero width or
     * height makes Bitmap.createBitmap throw. Drawing the background, or white when there is none,
     * first means transparent areas of the image come out filled rather than clear in the PNG.
     */
    public Bitmap captureView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        // get the views background
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the views on the canvas
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Appends the next page to the same list and refreshes the rows; items must be non-null.
     */
    public void addItems(ArrayList<HashMap<String, String>> more) {
        // notifyDataSetChanged rebinds every row, not only the appended ones.
        items.addAll(more);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        currentItem = items.get(position);
        path = currentItem.get("path");
        // The download icon below is only ever switched to the green check and never reset.
        // Keeping holders out of the recycle pool stops one row's check from showing on another
        // row.
        holder.setIsRecyclable(false);
        Log.d("YesValue2", "=" + path + "Position" + position);
        holder.label = currentItem.get(CinemaActivity.valueFive);
        // itemId names both the downloaded file and its remote URL further down, so every row
        // needs the valueZero entry.
        holder.itemId = currentItem.get(CinemaActivity.valueZero);
        Log.d("HolderIdValue2", "=" + holder.itemId);

        Log.d("ValueData1", "=" + items.toString());
        Log.d("ValueData2", "=" + holder.itemId);

        Glide.with(context).load(path).into(holder.image);

        new ImageDatabaseHelper(context);
        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares the image as it is currently drawn in the row, at the view's size, not
                // the original file.
                Bitmap b = captureView(holder.image);
                try {
                    File file = new File(context.getCacheDir(), "images");
                    file.mkdirs();
                    // Each share writes over the same cache/images/image.png, so only the latest
                    // shared image is kept.
                    FileOutputStream out = new FileOutputStream(file + "/image.png");
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();

                    File imagePath = new File(context.getCacheDir(), "images");
                    File newFile = new File(imagePath, "image.png");
                    // FileProvider.getUriForFile throws if the authority or the file's location is
                    // not configured for the provider; the catch below then swallows it and no
                    // share opens.
                    Uri contentUri = FileProvider.getUriForFile(context, "com.alvavan.tamil.fileprovider", newFile);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Lets the receiving app read the content URI without holding any storage
                    // permission itself.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Shared via: images.example/app");
                    sendIntent.setType("image/png");

                    //admob
                    if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0 && DailyImages.interstitialAd.isLoaded()) {
                        DailyImages.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                context.startActivity(Intent.createChooser(sendIntent, "Share image via"));
                                DailyImages.initAds(context);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                String message = "" + errorCode;
                                Log.d("aderror",message);
                            }
                        });
                        DailyImages.interstitialAd.show();
                        DailyImages.refreshCount++;
                        //admob end
                    } else {
                        context.startActivity(Intent.createChooser(sendIntent, "Share image via"));
                    }
                    // The counter moves on every share, so the ad condition changes with each
                    // button press.
                    DailyImages.refreshCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This local path hides the field of the same name; it is the public Downloads directory.
        final String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        Log.d("DirectoryDownloads", "=" + path);
        // The file name <itemId>_statusDP.jpg is the same one the download request writes, so a
        // finished download shows the green check the next time the row is bound.
        File file = new File(path + "/" + holder.itemId + "_statusDP.jpg");
        Log.d("AlreadyExists1","="+file.getAbsolutePath());
        if (file.exists()) {
            holder.downloadButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle_green_24dp));
        }
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                File file = new File(path + "/" + holder.itemId + "_statusDP.jpg");
                // An existing file opens a chooser on the Downloads folder instead of downloading
                // the file again.
                if (file.exists() && !file.isDirectory()) {
                    Uri uri = Uri.parse(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(uri, "resource/folder");
                    context.startActivity(Intent.createChooser(intent, "Open folder"));
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.downloadstarted), Toast.LENGTH_SHORT).show();
                    // This uses the same ad rule as share, but the download below starts at once
                    // instead of waiting for the ad to close.
                    if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0 && DailyImages.interstitialAd.isLoaded()) {
                        DailyImages.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                DailyImages.initAds(context);
                            }
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                String message = "" + errorCode;
                                Log.d("aderror",message);
                            }
                        });
                        DailyImages.interstitialAd.show();
                    }
                    else if (DailyImages.interstitialAd != null) {
                        DailyImages.interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                String message = "" + errorCode;
                                Log.d("aderror",message);
                            }
                        });
                    }
                    DailyImages.refreshCount++;
                    Log.d("IDvalue", "=" + holder.itemId);
                    // The check icon is set when the download is queued, before it has finished.
                    holder.downloadButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle_green_24dp));

                    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Integer.parseInt throws NumberFormatException on a non-numeric itemId, and
                    // nothing here catches it. For example, itemId "1200" gives 1200 + 98765432 =
                    // 98766632, which then appears in the URL.
                    int additionalID = Integer.parseInt(holder.itemId) + 98765432;
                    Uri uri = Uri.parse("https://images.example/dp/save_" + holder.itemId + "_" + additionalID + ".jpg");
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The system notification stays up through the download and after it
                    // completes; the file goes to Downloads under the name that the existence
                    // checks look for.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setMimeType("image/jpeg")
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + holder.itemId + "_statusDP.jpg");
                    downloadManager.enqueue(request);
                }

            }
        });

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.likeitemviewpage, parent, false);
        Log.d("Adapter2like", "Yes");
        // The holder is also stored in the holder field, which each new row overwrites.
        holder = new ItemViewHolder(itemView);
        return holder;
    }
}
