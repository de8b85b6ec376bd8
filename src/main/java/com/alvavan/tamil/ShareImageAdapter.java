/*
 * Binds a list of image records, each a map of strings, to RecyclerView cards that can be shared
 * or downloaded. onBindViewHolder copies the record's id, counts and author fields into the
 * holder, loads the picture with Glide and installs three listeners. A thumbnail tap toggles the
 * downloads bar. Share renders the thumbnail to a PNG in the cache and sends it through a chooser,
 * and download enqueues a DownloadManager request into the public Downloads folder. Both actions
 * share the static ad counter and interstitial in DailyImages, and LikeShareTask also reports each
 * share to the server on a background thread.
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
import android.os.AsyncTask;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareImageAdapter extends RecyclerView.Adapter< ShareImageAdapter.ImageViewHolder> {
    /**
     * Keeps the row's widgets and the strings its click listeners read; listeners take values from
     * here rather than from the adapter fields, which every bind overwrites.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView shareButton, downloadButton;
        ImageView thumbnail, divider;
        /**
         * Set in onBindViewHolder from the record; shareCount is also raised in place by each
         * share tap, so repeated shares from one card keep counting up.
         */
        String itemId, shareCount, downloadCount, label, authorId, authorName, authorLabel;
        TextView downloadCountView, shareCountView;
        LinearLayout downloadsLayout;

        public ImageViewHolder(View view) {
            super(view);
            Log.d("Adapteritemcounth", "Yes");
            ImageView imageView = (ImageView) view.findViewById(R.id.likee);
            downloadsLayout = view.findViewById(R.id.layoutdownloads);
            TextView textView = (TextView) view.findViewById(R.id.likee1);
            ImageView imageView2 = (ImageView) view.findViewById(R.id.dislikee);
            TextView textView2 = (TextView) view.findViewById(R.id.dislikee1);
            ImageView imageView3 = (ImageView) view.findViewById(R.id.download);
            downloadCountView = (TextView) view.findViewById(R.id.download1);
            TextView textView3 = (TextView) view.findViewById(R.id.text1);
            TextView textView4 = (TextView) view.findViewById(R.id.authorname1);
            thumbnail = (ImageView) view.findViewById(R.id.imageView);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.taglayout);
            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.taglayout1);
            LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.rootContainer1);
            shareButton = (ImageView) view.findViewById(R.id.share);
            downloadButton = (ImageView) view.findViewById(R.id.downloads);
            LinearLayout linearLayout4 = (LinearLayout) view.findViewById(R.id.authorLayout);
            TextView textView5 = (TextView) view.findViewById(R.id.authorprofession);
            ImageView imageView4 = (ImageView) view.findViewById(R.id.tag);
            TextView textView6 = (TextView) view.findViewById(R.id.tagtext);
            shareCountView = (TextView) view.findViewById(R.id.sharecount);
            LinearLayout linearLayout5 = (LinearLayout) view.findViewById(R.id.layoutlike);
            LinearLayout linearLayout6 = (LinearLayout) view.findViewById(R.id.layoutdownload);
            LinearLayout linearLayout7 = (LinearLayout) view.findViewById(R.id.layoutshare);
            LinearLayout linearLayout8 = (LinearLayout) view.findViewById(R.id.layouttag);
        }
    }

    /**
     * Per-bind scratch values: each onBindViewHolder overwrites them, so after binding they
     * describe the most recently bound row, not the one a user taps.
     */
    String imageId, imagePath, itemKey, category;
    /**
     * Set to false only when building or enqueueing a download throws.
     */
    boolean downloadStarted;
    ArrayList< HashMap< String, String>> items = null;
    DownloadManager downloadManager;
    /**
     * Replaced with the current row's map at the start of every bind.
     */
    HashMap< String, String> currentItem = new HashMap< >();
    Context context;
    ImageViewHolder lastHolder;

    /**
     * Reports a share to the server: the GET runs in doInBackground, and onPostExecute then reacts
     * on the main thread to the code left in resultCode.
     */
    class LikeShareTask extends AsyncTask<Void, Void, Void> {
        int shareValue, itemId;
        /**
         * Stays -1 unless the server answers 200, in which case it takes shareValue, so -1 covers
         * both a failed request and a non-200 reply.
         */
        int resultCode = -1;
        HttpURLConnection connection = null;
        URL url = null;

        LikeShareTask(int shareValue, int itemId) {
            this.shareValue = shareValue;
            this.itemId = itemId;
        }

        @Override 
        protected void onPreExecute() {
        }

        @Override 
        protected Void doInBackground(Void... voidArr) {
            try {
                Log.d("sharecount", "=" + ShareImageAdapter.this.itemKey + "=" + this.itemId + "+" + ShareImageAdapter.this.category + this.shareValue);
                // The base URL is the trendLikeShare string resource; for item 12 and value 1 the
                // query is "?id=12&mode=share&value=1".
                this.url = new URL(ShareImageAdapter.this.context.getString(R.string.trendLikeShare) + "?id=" + this.itemId + "&mode=share&value=" + this.shareValue);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                this.connection = (HttpURLConnection) this.url.openConnection();
                this.connection.setRequestMethod("GET");
                this.connection.setRequestProperty("User-Agent", "user");
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(this.connection.getResponseCode());
                Log.d("Response", sb.toString());
                // A 500 reply, for example, leaves resultCode at -1 and leads to the "Network
                // busy!" toast.
                if (this.connection.getResponseCode() == 200) {
                    this.resultCode = this.shareValue;
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override 
        protected void onPostExecute(Void voidR) {
            // With shareValue 1, a 200 reply lands here; the log shows adapter fields, which hold
            // the last bound row rather than the shared one.
            if (this.resultCode == 1) {
                Log.d("YesValue512", "=" + ShareImageAdapter.this.itemKey + "=" + ShareImageAdapter.this.imageId + "+" + ShareImageAdapter.this.category);
            }
            if (this.resultCode == -1) {
                Toast.makeText(ShareImageAdapter.this.context, "Network busy!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override 
    public int getItemCount() {
        // The list passed to the constructor is used directly; changing it needs the matching
        // notify call before RecyclerView sees the new size.
        return this.items.size();
    }

    ShareImageAdapter(ArrayList<HashMap<String, String>> arrayList, Context context) {
        this.items = arrayList;
        this.context = context;
    }

    
    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current size, background first and
     * then the view's own content on top. The view must already be laid out, since a zero width or
     * height makes createBitmap throw.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            // A view without a background gets a white backdrop instead of transparency.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    @Override 
    public void onBindViewHolder(final ShareImageAdapter.ImageViewHolder imageViewHolder, int position) {
        // Each record is read by the CinemaActivity value constants as keys; a missing key gives a
        // null string.
        this.currentItem = this.items.get(position);
        this.imagePath = this.currentItem.get("path");
        // The download icon is only ever switched to the check mark and never reset, so keeping
        // this holder out of reuse stops a check mark from showing on another item's card.
        imageViewHolder.setIsRecyclable(false);
        Log.d("YesValue2", "=" + this.imagePath + "Position" + this.currentItem.toString());
        this.itemKey = this.currentItem.get(CinemaActivity.valueFive);
        String shareCount = this.currentItem.get(CinemaActivity.valueSix);
        this.imageId = this.currentItem.get(CinemaActivity.valueZero);
        this.category = this.currentItem.get(CinemaActivity.valueTen);
        String authorName = this.currentItem.get(CinemaActivity.valueEight);
        imageViewHolder.authorId = this.currentItem.get(CinemaActivity.valueSeven);
        Log.d("AUthorId", "="+ imageViewHolder.authorId);
        imageViewHolder.authorName = this.currentItem.get(CinemaActivity.valueEight);
        imageViewHolder.authorLabel = this.currentItem.get(CinemaActivity.valueNine);
        imageViewHolder.downloadCount = this.currentItem.get(CinemaActivity.valueFour);
        imageViewHolder.shareCount = this.currentItem.get(CinemaActivity.valueSix);
        imageViewHolder.label = this.currentItem.get(CinemaActivity.valueFive);
        Log.d("authornamevalue", "="+imageViewHolder.authorName);
        Log.d("authornamevalue", "="+imageViewHolder.authorLabel);

        imageViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                // Flips the downloads bar between VISIBLE and INVISIBLE; INVISIBLE keeps its space
                // in the layout.
                imageViewHolder.downloadsLayout.setVisibility(imageViewHolder.downloadsLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });
        if (position == this.items.size()) {
            imageViewHolder.divider.setVisibility(View.GONE);
        }
        imageViewHolder.downloadCountView.setText(this.currentItem.get(CinemaActivity.valueFour));
        imageViewHolder.itemId = this.currentItem.get(CinemaActivity.valueZero);
        imageViewHolder.shareCountView.setText(this.currentItem.get(CinemaActivity.valueSix));
        // imagesbackground2 shows until Glide has loaded the image at the record's "path" value.
        Glide.with(this.context).load(this.imagePath).placeholder(R.drawable.imagesbackground2).into(imageViewHolder.thumbnail);
        new ImageDatabaseHelper(this.context);
        imageViewHolder.shareButton.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                // The shared picture is whatever the thumbnail currently draws, not a fresh
                // download, so a still-loading image shares the placeholder.
                Bitmap bitmapFromView = ShareImageAdapter.this.getBitmapFromView(imageViewHolder.thumbnail);
                try {
                    // A non-numeric id or share count throws here, and the catch at the end then
                    // skips the whole share, including the server report.
                    int statusId = Integer.parseInt(imageViewHolder.itemId);
                    // The count shown goes up on tap, e.g. "7" becomes "8", before the server is
                    // told.
                    imageViewHolder.shareCount = Integer.toString(Integer.parseInt(imageViewHolder.shareCount) + 1);
                    imageViewHolder.shareCountView.setText(imageViewHolder.shareCount);
                    File cachePath = new File(ShareImageAdapter.this.context.getCacheDir(), "images");
                    cachePath.mkdirs();
                    // A single fixed file name is used, so each share overwrites the previous
                    // image.
                    FileOutputStream fileOutputStream = new FileOutputStream(cachePath + "/image.png");
                    bitmapFromView.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    File imagesDir = new File(ShareImageAdapter.this.context.getCacheDir(), "images");
                    // The authority and the cache images folder have to be declared for this
                    // FileProvider; otherwise getUriForFile throws IllegalArgumentException and
                    // the catch skips the share.
                    Uri contentUri = FileProvider.getUriForFile(ShareImageAdapter.this.context, "com.alvavan.tamil.fileprovider", new File(imagesDir, "image.png"));
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // Lets the receiving app read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, ShareImageAdapter.this.context.getContentResolver().getType(contentUri));
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    intent.putExtra(Intent.EXTRA_TEXT, "Shared via: images.sample-host.example/app");
                    // Needed when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Intent.setType clears the data set above, leaving EXTRA_STREAM to carry the
                    // image URI.
                    intent.setType("image/png");
                    // An interstitial ad is shown on every fourth action when one is loaded
                    if (DailyImages.interstitialAd == null || DailyImages.refreshCount % 4 != 0 || !DailyImages.interstitialAd.isLoaded()) {
                        Log.d("ADmobADisloading2", "Success");
                        DailyImages.refreshCount++;
                        ShareImageAdapter.this.context.startActivity(Intent.createChooser(intent, "Share image via"));
                    } else {
                        DailyImages.interstitialAd.show();
                        DailyImages.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override 
                            public void onAdClosed() {
                                Log.d("ADmobADisloading1", "Success");
                                ShareImageAdapter.this.context.startActivity(Intent.createChooser(intent, "Share image via"));
                                // Runs after the chooser has been started, handing ad setup back
                                // to DailyImages.initAds.
                                DailyImages.initAds(ShareImageAdapter.this.context);
                            }
                        });
                        DailyImages.refreshCount++;
                    }
                    // Runs right after the ad or chooser is started, so the server is told before
                    // the user picks a target, and also when the share is cancelled.
                    new LikeShareTask(1, statusId).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Both here and in the click handler, the expected file is the public Downloads folder
        // plus the item id and a fixed suffix.
        String downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        File downloadedFile = new File(downloadsDir + imageViewHolder.itemId + "_sample-host.example.jpg");
        Log.d("AlreadyExists1", "=" + downloadedFile.getAbsolutePath());
        // A file left by an earlier download shows the check mark at bind time.
        if (downloadedFile.exists()) {
            imageViewHolder.downloadButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_check_circle_green_24dp));
        }
        imageViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view) {
                String downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
                File downloadedFile = new File(downloadsDir + imageViewHolder.itemId + "_sample-host.example.jpg");
                Log.d("AlreadyExists1", "=" + downloadedFile.getAbsolutePath());
                // A directory of that name does not count as a finished download.
                if (downloadedFile.exists() && !downloadedFile.isDirectory()) {
                    Uri fileUri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + imageViewHolder.itemId + "_sample-host.example.jpg");
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(fileUri, "resource/folder");
                    ShareImageAdapter.this.context.startActivity(Intent.createChooser(intent, "Open folder"));
                } else {
                    // The ad rule here matches sharing: it applies only when refreshCount is a
                    // multiple of 4, an ad exists and isLoaded() returns true.
                    if (DailyImages.interstitialAd == null || DailyImages.refreshCount % 4 != 0 || !DailyImages.interstitialAd.isLoaded()) {
                        Toast.makeText(ShareImageAdapter.this.context, ShareImageAdapter.this.context.getResources().getString(R.string.downloadstarted), Toast.LENGTH_SHORT).show();
                        DailyImages.refreshCount++;
                        // When no ad is shown, an existing interstitial is asked to load again so
                        // that a later ad turn can show one.
                        if (DailyImages.interstitialAd != null) {
                            DailyImages.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                        }
                    } else {
                        DailyImages.interstitialAd.show();
                        DailyImages.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override 
                            public void onAdClosed() {
                                Toast.makeText(ShareImageAdapter.this.context, ShareImageAdapter.this.context.getResources().getString(R.string.downloadstarted), Toast.LENGTH_SHORT).show();
                                DailyImages.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                            }
                        });
                        DailyImages.refreshCount++;
                    }
                    // The icon and count change right away, before the request is even built.
                    imageViewHolder.downloadButton.setImageDrawable(ShareImageAdapter.this.context.getResources().getDrawable(R.drawable.ic_check_circle_green_24dp));
                    // The new count is the holder's download value plus one, e.g. "41" becomes
                    // "42", and is also stored in the static CategoryFragment.keyIndex2.
                    CategoryFragment.keyIndex2 = Integer.toString(Integer.parseInt(imageViewHolder.downloadCount) + 1);
                    imageViewHolder.downloadCountView.setText(CategoryFragment.keyIndex2);
                    try {
                        ShareImageAdapter.this.downloadManager = (DownloadManager) ShareImageAdapter.this.context.getSystemService(Context.DOWNLOAD_SERVICE);
                        // The remote file name uses the id and the id plus 98765432; for id 12
                        // that is "save_12_98765444.jpg".
                        int downloadKey = Integer.parseInt(imageViewHolder.itemId) + 98765432;
                        Log.d("AlreadyExists3", "https://images.sample-host.example/trend/save_" + imageViewHolder.itemId + "_" + downloadKey + ".jpg");
                        Uri downloadUri = Uri.parse("https://images.sample-host.example/trend/save_" + imageViewHolder.itemId + "_" + downloadKey + ".jpg");
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        // The notification stays after completion. The destination name must match the exists() check
                        // above.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setMimeType("image/jpeg").setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + imageViewHolder.itemId + "_sample-host.example.jpg");
                        Log.d("AlreadyExists2", downloadsDir + imageViewHolder.itemId + "_sample-host.example.jpg");
                        // DownloadManager runs the transfer outside the app; enqueue only queues
                        // it and returns an id, which is not kept.
                        ShareImageAdapter.this.downloadManager.enqueue(request);
                    } catch (Exception unused) {
                        // Any failure while building or queueing the request is swallowed after
                        // this flag is cleared.
                        ShareImageAdapter.this.downloadStarted = false;
                    }
                }
            }
        });
    }

    @Override 
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, but the parent is
        // passed so the layout's params are applied.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singleitemmemes, viewGroup, false);
        Log.d("Adapter2", "Yes");
        // Each call replaces lastHolder, so it points to the most recently created card.
        this.lastHolder = new ImageViewHolder(itemView);
        return this.lastHolder;
    }

}
