/*
 * Fills a RecyclerView of status images from string maps, one row per map, and wires each row's
 * like, share, long-press save, download, author and tag controls. Likes are kept in
 * ImageDatabaseHelper and, like shares and saves, reported through LikeCountTask or
 * ShareCountTask, which send a GET to the likeShare URL in the background. Each action that can
 * show an interstitial checks the shared DailyImages.refreshCount gate. Author and tag taps park
 * their intent in an adapter field so the ad's onAdClosed() can start it afterwards. The tag
 * listener classes reach back into this adapter for context and tagIntent.
 */
package com.alvavan.tamil;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each item map to a row with like, share, save, download, author and tag actions. Item
 * fields are read with the CinemaActivity value* keys and "path". currentItem, imagePath,
 * itemLikeCount, itemId and catId are overwritten on every bind, so they hold the most recently
 * bound item, not the row a listener belongs to.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {
	/**
	 * Indexed directly by adapter position; getItemCount treats null as empty. Like taps write
	 * updated counts back into these maps, so a later rebind shows them.
	 */
	ArrayList<HashMap<String, String>> items = null;
	HashMap<String, String> currentItem = new HashMap<String, String>();
	String itemLikeCount;
	String itemId;
	/**
	 * Re-created on every bind; the like listener reads this field at tap time, so it uses the
	 * instance made by the latest bind.
	 */
	ImageDatabaseHelper favouriteStore;
	String imagePath;
	/**
	 * Assigned on each download tap that queues a request.
	 */
	DownloadManager downloadManager;
	Context context;
	String catId;
	boolean shareFailed;
	/**
	 * Set to the holder most recently made by onCreateViewHolder; the holder parameter of
	 * onBindViewHolder shadows it inside that method.
	 */
	StatusViewHolder holder;
 /**
  * Written by an author tap and read by that tap's ad callback in onAdClosed(), so the intent
  * survives until the ad is dismissed.
  */
 Intent authorIntent;
 /**
  * Written by every tag click listener and read by the matching ad callback; a second tag tap
  * before the ad closes replaces the intent that callback will start.
  */
 Intent tagIntent;

	/**
	 * Creates the parent directories and an empty destination if they are missing, then copies the
	 * whole source through channels from position 0 for inChannel.size() bytes. FileOutputStream
	 * truncates an existing destination first.
	 */
	public static void copyFile(File src, File dst) throws IOException {

		if (!dst.getParentFile().exists())
			dst.getParentFile().mkdirs();

		if (!dst.exists()) {
			dst.createNewFile();
		}

		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} finally {
			// Both channels are closed in finally, so the streams are released even when the
			// transfer throws; the exception still reaches the caller.
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}

	}


	/**
	 * Keeps the caller's list itself, so addItems and like taps change that same list.
	 */
	StatusAdapter(ArrayList<HashMap<String, String>> items, Context cx) {
		this.items = items;
		this.context = cx;
	}

	@Override
	public int getItemCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		// Item ids are plain positions, so they change whenever items are inserted before a row.
		return position;
	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size, painting the background
	 * drawable first or filling white when there is none, so transparent areas come out opaque. A
	 * view with zero width or height makes createBitmap throw; both callers catch it.
	 */
	public Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		return bitmap;
	}

	@Override
	public void onBindViewHolder(final StatusViewHolder holder, final int position) {

		currentItem = items.get(position);
		imagePath = currentItem.get("path");
		// Stops RecyclerView from reusing this holder for another position, so the dynamic tag
		// views and the tagsCollapsed and favouriteState flags stay with this row.
		holder.setIsRecyclable(false);
		Log.d("YesValue2", "=" + imagePath + "Position" + currentItem.toString());
		itemLikeCount = currentItem.get(CinemaActivity.valueFive);
		String itemAlt = currentItem.get(CinemaActivity.valueSix);
		itemId = currentItem.get(CinemaActivity.valueZero);
		catId = currentItem.get(CinemaActivity.valueTen);
		String authorNameValue = currentItem.get(CinemaActivity.valueEight);
		// Row values are copied onto the holder so each listener reads its own row instead of the
		// adapter fields, which the next bind overwrites.
		holder.authorId = currentItem.get(CinemaActivity.valueSeven);
		Log.d("AUthorId", "=" + holder.authorId);
		holder.authorName = currentItem.get(CinemaActivity.valueEight);
		holder.authorPhoto = currentItem.get(CinemaActivity.valueNine);
		holder.downloadCount = currentItem.get(CinemaActivity.valueFour);
		holder.shareCount = currentItem.get(CinemaActivity.valueSix);
		holder.likeCount = currentItem.get(CinemaActivity.valueFive);
		Log.d("authornamevalue", "=" + holder.authorName);
		Log.d("authornamevalue", "=" + holder.authorPhoto);

		Log.d("authornamevalue", "=" + catId);
		Log.d("loadsloads", "=" + currentItem.toString());


		if (position == items.size()) {
			holder.divider.setVisibility(View.GONE);
		}


		holder.likeCountView.setText(currentItem.get(CinemaActivity.valueFive));
		// Starts every row in the "not liked" colour; the store check below repaints it if the id
		// is saved.
		holder.likeButton.setColorFilter(context.getResources().getColor(R.color.bgGreen));

		holder.downloadCountView.setText(currentItem.get(CinemaActivity.valueFour));

		// A known author shows the name and the valueNine text; "Unknown" shows "Unknown Author"
		// and hides the profession line.
		if(!holder.authorName.equals("Unknown"))
		{
		holder.authorNameView.setText(currentItem.get(CinemaActivity.valueEight));
		holder.authorProfessionView.setText(currentItem.get(CinemaActivity.valueNine));
}
		else
		{
			holder.authorNameView.setText(currentItem.get(CinemaActivity.valueEight)+" Author");
			holder.authorProfessionView.setVisibility(View.GONE);
		}
		holder.id = currentItem.get(CinemaActivity.valueZero);
		holder.shareCountView.setText(currentItem.get(CinemaActivity.valueSix));
		holder.tagsText = currentItem.get(CinemaActivity.valueTwo);

		// Glide loads the image asynchronously, so statusImage can still be empty when share or
		// save capture it.
		com.bumptech.glide.Glide.with(context).load(imagePath).into(holder.statusImage);

		// tagsText must be non-null. Empty text shows 0 tags and resets the row's flag to
		// collapsed. The shown count is capped at 6 to match the six colours and the i<6 limit in
		// the tag listeners. Example: "a,b,c,d,e,f,g" shows 6. split drops trailing empties, so
		// "a,b," shows 2.
		if (holder.tagsText.equals("")){
			holder.tagCountView.setText("0");
			holder.tagsCollapsed = 1;
		} else {
			holder.tags = holder.tagsText.split(",");
			if(holder.tags.length>6)
			{
				holder.tagCountView.setText("6");
			}
			else
			{
			holder.tagCountView.setText(Integer.toString(holder.tags.length));
		}}
		// INVISIBLE keeps the space of both tag rows reserved. An expanded row keeps its current
		// visibility.
		if (holder.tagsCollapsed == 1) {
			holder.tagsLayoutFirst.setVisibility(View.INVISIBLE);
			holder.tagsLayoutSecond.setVisibility(View.INVISIBLE);
		}

		// Set on click listener for tag box in the views
		holder.tagButton.setOnClickListener(new TagBoxClickListener(this, holder));

		// Set on click listener for tags layout in the views
		holder.tagsContainer.setOnClickListener(new TagLayoutClickListener(this, holder));

		// Initialize data store
		favouriteStore = new ImageDatabaseHelper(context);

		// Check if image has been favourited
		if (favouriteStore.isImageSaved(holder.id)) {
			// Mark image as favourited
			holder.likeButton.setColorFilter(context.getResources().getColor(R.color.colorAccent));
		}

		// Set on click listener to favourite button
		holder.likeButton.setOnClickListener(new View.OnClickListener() {
			// Toggle driven by the store and favouriteState: a saved id is removed and the count
			// drops; an unsaved id is added only while favouriteState is 1. An unsaved id with
			// favouriteState 0 makes the tap do nothing.
			@Override
			public void onClick(View v) {
				// Check if image has been favourited
				if (favouriteStore.isImageSaved(holder.id)) {
					// Change favourite state
					holder.favouriteState = 1;
					// Mark image as not favourited
					holder.likeButton.setColorFilter(context.getResources().getColor(R.color.bgGreen));
                              //Decrement likecount
					Toast.makeText(context, "Removed from favourites", Toast.LENGTH_SHORT).show();
					// Example: "12" becomes "11".
					int oldLikeCount = Integer.parseInt(holder.likeCount);
					int likeCountVal=oldLikeCount-1;

					Log.d("YesValueAdapter1", "=" + Integer.toString(likeCountVal));
					holder.likeCount=Integer.toString(likeCountVal);
					holder.likeCountView.setText(holder.likeCount);
					// Writes the new count back into the item map so a rebind of this position
					// shows it instead of the stale value.
					items.get(position).put(CinemaActivity.valueFive, holder.likeCount);

					// Remove image from favourites
					favouriteStore.deleteImage(holder.id);
					int statusId=Integer.parseInt(holder.id);
					Log.d("HolderIdValueD","="+holder.id);
					// Value 0 reports an un-like to the server; the add path below sends 1.
					LikeCountTask likeCountTask = new LikeCountTask(0,statusId);
					likeCountTask.execute();
				} else {
					if (holder.favouriteState == 1) {
						// Change favourite state
						holder.favouriteState = 0;
						Log.d("HolderIdValuecheck","="+holder.id+"catid="+catId);
						// Mark image as favourited
						holder.likeButton.setColorFilter(context.getResources().getColor(R.color.colorAccent));
						Toast.makeText(context, "Added to favourites", Toast.LENGTH_SHORT).show();

						//Increment likecount
						int oldLikeCount = Integer.parseInt(holder.likeCount);
						// Example: "11" becomes "12".
						int likeCountVal=oldLikeCount+1;
						holder.likeCount=Integer.toString(likeCountVal);
						holder.likeCountView.setText(holder.likeCount);
						items.get(position).put(CinemaActivity.valueFive, holder.likeCount);
						Log.d("YesValueAdapter212", "="+itemId+"HOlderid="+holder.id);

						//Add image to favourites
						int statusId=Integer.parseInt(holder.id);
						// The category comes from items.get(position), not from catId, which holds
						// the most recently bound item's value.
						favouriteStore.insertImage(holder.id,items.get(position).get(CinemaActivity.valueTen),"Y");
						LikeCountTask likeCountTask = new LikeCountTask(1,statusId);
						likeCountTask.execute();
					}
				}
			}
		});

		// Captures the visible image as a PNG in cache/images/image.png, bumps the shown share
		// count, builds an ACTION_SEND intent and then reports the share. Any exception skips
		// every remaining step, including the report.
		holder.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Share My Status image to any app
				Bitmap image = captureView(holder.statusImage);
				try {

					// A non-numeric id or shareCount throws before the cache file is written, so
					// nothing is shared or counted.
					int statusId=Integer.parseInt(holder.id);

					//Increment Sharecount
					int oldShareCount = Integer.parseInt(holder.shareCount);
					int sharecountVal=oldShareCount+1;
					holder.shareCount=Integer.toString(sharecountVal);
					// The new share count lives only on the holder and the view; the item map
					// keeps its old valueSix, which a rebind would show again.
					holder.shareCountView.setText(holder.shareCount);

					File cachePath = new File(context.getCacheDir(), "images");
					cachePath.mkdirs(); // don't forget to make the directory
					FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
					image.compress(Bitmap.CompressFormat.PNG, 100, stream);
					stream.flush();
					stream.close();
					File imagePath = new File(context.getCacheDir(), "images");
					File newFile = new File(imagePath, "image.png");


					// getUriForFile turns the cache file into a content URI under this authority,
					// and FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
					Uri contentUri = FileProvider.getUriForFile(context, "com.alvavan.tamil.fileprovider", newFile);
					final Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
					intent.putExtra(Intent.EXTRA_STREAM, contentUri);
					intent.putExtra(Intent.EXTRA_TEXT, "Shared via: images.example/app");
					// setType clears the data URI set above, so receivers get the image through
					// EXTRA_STREAM with type image/png.
					intent.setType("image/png");

					// The ad path is taken only when refreshCount % 4 == 0 (for example at 0, 4,
					// 8), interstitialAd is non-null and isLoaded() is true. On that path the chooser
					// opens only from the callback's onAdClosed(); onAdFailedToLoad(int) just logs. refreshCount advances
					// on both paths.
					if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0 && DailyImages.interstitialAd.isLoaded()) {
						DailyImages.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
							@Override
							public void onAdClosed() {
								context.startActivity(Intent.createChooser(intent, "Share image via"));

								//Create new ad
								DailyImages.initAds(context);
							}

							@Override
							public void onAdFailedToLoad(int i) {
								Log.d("aderror", "" + i);

							}

						});
						DailyImages.interstitialAd.show();
						DailyImages.refreshCount++;
					}
					else
					{
						DailyImages.refreshCount++;
						context.startActivity(Intent.createChooser(intent, "Share image via"));
					}

					// Update share count in server
					final ShareCountTask shareCountTask = new ShareCountTask(1, statusId, "share");
					shareCountTask.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// A file named <id>_statusDP.jpg already in Downloads marks the row as downloaded when it
		// is bound.
		String fullpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		Log.d("DirectoryDownloads","="+fullpath);
		File dir = new File(fullpath + "/" + holder.id + "_statusDP.jpg");
		Log.d("AlreadyExists1","="+dir.getAbsolutePath());
		if (dir.exists()) {
			holder.downloadButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle_green_24dp));
		}


		// Saves a medium-quality copy as <id>_statusDP-MQ.jpg in Downloads unless it already
		// exists. Returns false, so the long press is not consumed.
		holder.statusImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {

					String fullpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

					File dir = new File(fullpath + "/" + holder.id + "_statusDP-MQ.jpg");

					if (!(dir.exists())) {

						Bitmap image = captureView(holder.statusImage);
						File cachePath = new File(context.getCacheDir(), "images");
						cachePath.mkdirs(); // don't forget to make the directory
						FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
						// JPEG bytes go into the same cache file the share action uses, so each
						// action overwrites the other's output.
						image.compress(Bitmap.CompressFormat.JPEG, 95, stream);
						stream.flush();
						stream.close();
						File imagePath = new File(context.getCacheDir(), "images");
						File newFile = new File(imagePath, "image.png");
						int statusId=Integer.parseInt(holder.id);
						// Reported before the copy, so the server count rises even if copyFile
						// then throws.
						final ShareCountTask shareCountTask = new ShareCountTask(1, statusId, "save");
						shareCountTask.execute();

						copyFile(newFile, dir);
						// Registers the new file with the media store so gallery apps can list it.
						MediaScannerConnection.scanFile(context, new String[]{dir.getPath()}, new String[]{"image/jpeg"}, null);

						Toast.makeText(context, "Medium quality image is saved in 'Downloads'.", Toast.LENGTH_SHORT).show();

						try {

							int curCount = 0;

							// Example: "7" shows 8, and an empty or non-digit count shows 1.
							// holder.downloadCount is not updated, so a second save or download
							// shows the same number again.
							if (!TextUtils.isEmpty(holder.downloadCount) && TextUtils.isDigitsOnly(holder.downloadCount)) {

								curCount = Integer.parseInt(holder.downloadCount);

								curCount++;
							} else {

								curCount = 1;
							}

							holder.downloadCountView.setText(String.valueOf(curCount));
						} catch (Exception e) {

							e.printStackTrace();
						}

						// This uses the same every-fourth gate. Here onAdClosed() only calls
						// interstitialAd.loadAd with a new request, and no activity starts.
						if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0 && DailyImages.interstitialAd.isLoaded()) {
							DailyImages.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
								@Override
								public void onAdClosed() {

									DailyImages.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
								}

								@Override
								public void onAdFailedToLoad(int i) {
									Log.d("aderror", "" + i);

								}

							});
							DailyImages.interstitialAd.show();
							// Only this branch advances refreshCount; a save with no ad shown
							// leaves it unchanged.
							DailyImages.refreshCount++;
						}
					} else {
						// An existing copy only shows this toast: no ad, no report and no count
						// change.
						Toast.makeText(context, "This image was already saved in 'Downloads'.", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//Check Image Already Exists in Downloads or not
				String fullpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

				File dir = new File(fullpath + "/" + holder.id + "_statusDP.jpg");
				// The same file name that DownloadManager writes below, so a finished download
				// turns later taps into the folder view.
				if (dir.exists() && !dir.isDirectory()) {

					//Open Downloads in Filemanager
					Uri selectedUri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setDataAndType(selectedUri, "resource/folder");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(Intent.createChooser(intent, "Open folder"));
				} else {
					//Download Image
					Toast.makeText(context, context.getResources().getString(R.string.downloadstarted), Toast.LENGTH_SHORT).show();


					//Updating download Count
					try {

						int curCount = 0;

						// Same rule as the long press: "7" shows 8, anything non-numeric shows 1.
						if (!TextUtils.isEmpty(holder.downloadCount) && TextUtils.isDigitsOnly(holder.downloadCount)) {

							curCount = Integer.parseInt(holder.downloadCount);

							curCount++;
						} else {

							curCount = 1;
						}

						holder.downloadCountView.setText(String.valueOf(curCount));
					} catch (Exception e) {

						e.printStackTrace();
					}

					if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0 && DailyImages.interstitialAd.isLoaded()) {
						DailyImages.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
							@Override
							public void onAdClosed() {

								DailyImages.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
							}

							@Override
							public void onAdFailedToLoad(int i) {
								Log.d("aderror", "" + i);

							}

						});
						DailyImages.interstitialAd.show();
						// Unlike the long-press save, refreshCount advances on both paths here.
						DailyImages.refreshCount++;
					} else {
						DailyImages.refreshCount++;
					}

					// The check icon is set before the request is queued, so it shows even if
					// enqueue fails.
					holder.downloadButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle_green_24dp));
					Log.d("AlreadyExists1412","=Success");

					try {
						downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
						// int arithmetic: id "15" gives key 98765447 and the URL
						// save_15_98765447.jpg. Ids above 2048718215 wrap to negative keys, and a
						// non-numeric id throws into the catch below.
						int downloadKey = Integer.parseInt(holder.id) + 98765432;
						Log.d("AlreadyExists3","https://images.example/dp/save_" + holder.id + "_" + downloadKey + ".jpg");
						Uri downloadUri = Uri.parse("https://images.example/dp/save_" + holder.id + "_" + downloadKey + ".jpg");
						DownloadManager.Request request = new DownloadManager.Request(downloadUri);
						// The completion notification stays visible, and the file lands in
						// Downloads under the name the existence checks look for.
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setMimeType("image/jpeg").setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + holder.id + "_statusDP.jpg");
						downloadManager.enqueue(request);
					} catch (Exception e) {
						// Any failure while setting up or queuing the request is swallowed; only
						// shareFailed is written.
						shareFailed = false;
					}
				}
			}
		});


		// Add click listener for author layout
		holder.authorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				authorIntent = new Intent(context, AuthorActivity.class);

				// "authprof" carries authorPhoto. The intent is kept in an adapter field, and the
				// callback's onAdClosed() reads it from there.
				authorIntent.putExtra("authid",holder.authorId);
				authorIntent.putExtra("authname",holder.authorName);
				authorIntent.putExtra("authprof",holder.authorPhoto);

				// Check if interstitial ad is set to display
				if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0 && DailyImages.interstitialAd.isLoaded()) {
					// Start activity after ad is dismissed
					DailyImages.interstitialAd.show();
					// The listener is attached after show(); closing the ad reloads ads and then
					// starts the intent kept in authorIntent.
					DailyImages.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdClosed() {

							//Create new ad
							DailyImages.initAds(context);
							// Start author activity
							context.startActivity(authorIntent);
						}
					});
				} else {
					// Open author activity
					context.startActivity(authorIntent);
				}

				// Advances once per author tap, whichever path ran.
				DailyImages.refreshCount++;
			}
		});

	}

	/**
	 * Reports a share or save to the likeShare URL with id, mode and value. result stays -1 unless
	 * the server answers 200, in which case it becomes value.
	 */
	class ShareCountTask extends AsyncTask<Void, Void, Void> {

		int result = -1;

		HttpURLConnection connection = null;
		URL url = null;
		String mode;
		int id;
		int value;

		ShareCountTask(int value, int id, String mode) {
			this.value = value;
			this.id = id;
			this.mode = mode;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.d("sharecount","="+itemLikeCount+"="+id+"+"+catId+mode);
				url = new URL( context.getString(R.string.likeShare) + "?id=" + id + "&mode="+mode+"&value=" + value);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("User-Agent", "user");
				// The first getResponseCode() sends the request; the second returns the code
				// already read.
				Log.d("Response",""+connection.getResponseCode());

				if (connection.getResponseCode() == 200) {
					this.result = value;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			if (result == 1) {
				Log.d("YesValue512", "=" + itemLikeCount + "=" + itemId + "+" + catId);
			}

			// Only -1, meaning no 200 reply, shows the toast; with the callers' value of 1,
			// success just logs.
			if (result == -1) {
				Toast.makeText(context, "Network busy!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same request as ShareCountTask with mode fixed to "like"; value 1 adds a like and 0 removes
	 * one.
	 */
	class LikeCountTask extends AsyncTask<Void, Void, Void> {

		int result = -1;

		HttpURLConnection connection = null;
		URL url = null;
		int id;
		int value;

		LikeCountTask(int value, int id) {
			this.value = value;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.d("YesValue4", "=" + itemLikeCount + "=" + id + "+" + catId + value);
				url = new URL( context.getString(R.string.likeShare) + "?id=" + id + "&mode=like&value=" + value);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("User-Agent", "user");
				Log.d("Response",""+connection.getResponseCode());

				if (connection.getResponseCode() == 200) {
					this.result = value;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			if (result == 1) {
				Log.d("YesValue512", "=" + itemLikeCount + "=" + itemId + "+" + catId);
			}

			// A successful removal leaves result 0, so neither branch runs; only a failed request
			// shows the toast.
			if (result == -1) {
				Toast.makeText(context, "Network busy!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public StatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singleitemviewpage, viewGroup, false);
		Log.d("Adapter2","Yes");
		StatusViewHolder svh = new StatusViewHolder(v);
		// Also stored in the adapter field, which always names the most recently created holder.
		holder = svh;
		return holder;
	}

	/**
	 * Appends to the shared list and calls notifyDataSetChanged, so every visible row is rebound
	 * rather than just the new range.
	 */
	public void addItems(ArrayList<HashMap<String, String>> more) {

		items.addAll(more);

		notifyDataSetChanged();
	}


	/**
	 * Holds the row's views plus string copies of its item fields, which the row's listeners read
	 * at tap time.
	 */
	public class StatusViewHolder extends RecyclerView.ViewHolder {
		TextView likeCountView,downloadCountView,authorNameView,authorProfessionView,tagCountView,shareCountView;
		ImageView likeButton,downloadButton,shareButton,tagButton;
		ImageView statusImage;
    ImageView divider;
		LinearLayout authorLayout,tagsLayoutFirst,tagsLayoutSecond,tagsContainer;
		String id,tagsText,authorName,authorId,likeCount,downloadCount,authorPhoto,shareCount;
		String[] tags;
		public StatusViewHolder(View v) {
			super(v);
			Log.d("Adapteritemcounth","Yes");

			likeButton = (ImageView) v.findViewById(R.id.likee);
			likeCountView = (TextView) v.findViewById(R.id.likee1);
			ImageView dislikeButton = (ImageView) v.findViewById(R.id.dislikee);
			TextView dislikeCountView = (TextView) v.findViewById(R.id.dislikee1);
			ImageView downloadIcon = (ImageView) v.findViewById(R.id.download);
			downloadCountView = (TextView) v.findViewById(R.id.download1);
			TextView titleTextView = (TextView) v.findViewById(R.id.text1);
			authorNameView = (TextView) v.findViewById(R.id.authorname1);
			statusImage = (ImageView) v.findViewById(R.id.imageView);


			// Runs once per holder: it removes itself, then sets the minimum height to the
			// measured width so the image is at least square (1080 wide gives a minimum of 1080
			// tall). Returning true lets this frame draw.
			statusImage.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Remove after the first run so it doesn't fire forever
						statusImage.getViewTreeObserver().removeOnPreDrawListener(this);
						int finalHeight = statusImage.getMeasuredHeight();
						int finalWidth = statusImage.getMeasuredWidth();

						statusImage.setMinimumHeight(finalWidth);
						Log.d("www","h="+ finalHeight +" w="+ finalWidth);
						return true;
					}
				});

			tagsLayoutFirst = (LinearLayout) v.findViewById(R.id.taglayout);
			tagsLayoutSecond = (LinearLayout) v.findViewById(R.id.taglayout1);
			LinearLayout itemLayout = (LinearLayout) v.findViewById(R.id.rootContainer1);
			shareButton = (ImageView) v.findViewById(R.id.share);
			downloadButton = (ImageView) v.findViewById(R.id.downloads);
			authorLayout = (LinearLayout) v.findViewById(R.id.authorLayout);
			authorProfessionView = (TextView) v.findViewById(R.id.authorprofession);
			tagButton = (ImageView) v.findViewById(R.id.tag);
			tagCountView = (TextView) v.findViewById(R.id.tagtext);
			shareCountView = (TextView) v.findViewById(R.id.sharecount);
			LinearLayout layoutLike = (LinearLayout) v.findViewById(R.id.layoutlike);
			LinearLayout layoutDownload = (LinearLayout) v.findViewById(R.id.layoutdownload);
			LinearLayout layoutShare = (LinearLayout) v.findViewById(R.id.layoutshare);
			tagsContainer = (LinearLayout) v.findViewById(R.id.layouttag);
		}

		/**
		 * 1 means this row's tag boxes are collapsed and 0 means expanded; both tag listeners read
		 * and write it.
		 */
		int tagsCollapsed = 1;

		/**
		 * 1 lets an unsaved image be added on a like tap; adding sets it to 0 and a removal sets
		 * it back to 1.
		 */
		int favouriteState = 1;
	}
}
