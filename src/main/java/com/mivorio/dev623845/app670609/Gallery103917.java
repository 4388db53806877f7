/*
 * Shows the photos listed in this gallery's string arrays as a grid of square thumbnails. Tapping
 * a tile opens the matching content screen. A long press offers set-as-wallpaper and share. The
 * wallpaper route first secures storage permission, keeping the chosen position in selectedItemId
 * while the request is pending. It then copies the asset to the public Pictures folder, resolves
 * or inserts its MediaStore row and offers an attach-data chooser, falling back to
 * WallpaperManager. The static flags shareEnabled and wallpaperEnabled are read both by the
 * activity and by the static holder class that builds the context menu.
 */
package com.mivorio.dev623845.app670609;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery103917 extends MivorioActivity implements ItemClickListener
{
	/**
	 * Static so the static ThumbnailHolder can read it without an activity reference; it gates
	 * both the context-menu entry and shareIntent.
	 */
	private static boolean shareEnabled = true;
	
	/**
	 * One gate shared by every instance of this activity; shouldShowAds asks it with the key
	 * "none".
	 */
	private static MivorioActivity.AdGate adGate = new MivorioActivity.AdGate();
	
	/**
	 * -1 means the theme is not yet resolved; onCreate looks it up only while the value is still
	 * -1.
	 */
	int themeId = -1;
	private int lastPosition = -1;
	/**
	 * Evaluated once, when the class loads, so a change in ShareIntentFactory later in the process
	 * is not picked up.
	 */
	private static boolean wallpaperEnabled = !ShareIntentFactory.isWallpaperDisabled();
	/**
	 * Set just before a direct setStream call and cleared on failure or by WallpaperReceiver, so
	 * the success toast appears only for changes this activity started.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	@Override
	protected String getActivityType()
	{
		return "Photo Index";
	}

	@Override
	protected boolean shouldShowAds()
	{
		return adGate.isAllowed(this, "none");
	}
	
	private Uri prepareImageUri(int position, boolean forWallpaper)
	{
		String assetPath = getAssetPath(position);
		File targetFile = null;
        Uri out = null;
		if (assetPath != "")
		{
			Uri input = Uri.parse(assetPath);
			if (input != null)
			{
				String filePart = input.getLastPathSegment();
				// The extension includes the dot, taken from the last '.' in the segment.
				String fileExt = filePart.substring(filePart.lastIndexOf("."));
				if (forWallpaper)
				{
					if (filePart == null || "".equals(filePart))
					{
						filePart = "wallpaper";
						fileExt = ".jpg";
					}
					else
					{
						fileExt = filePart.substring(filePart.lastIndexOf("."));
						filePart = "wallpaper";
					}
				}
				else
				{
					if (filePart == null || "".equals(filePart))
					{
						filePart = "image";
						fileExt = ".jpg";
					}
				}
			    File storageDir;
			    // getExternalStoragePublicDirectory exists only from API 8, so older devices build
			    // the same Pictures path by hand.
			    if (Build.VERSION.SDK_INT >= 8)
			    	storageDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Flower Wallpaper");
			    else
			    	storageDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Flower Wallpaper");
			    // mkdirs also creates missing parents, so the FileOutputStream in copyAssetToFile
			    // can open the target.
			    if (!storageDir.exists())
			    {
			    	storageDir.mkdirs();
			    }
			    
				String targetLocation = storageDir.getAbsolutePath();
				if (targetLocation != null) {
					targetLocation = uniqueFileName(targetLocation, filePart, fileExt);
				}
				if (targetLocation != null) {
					out = Uri.parse(targetLocation);
					if (out != null) targetFile = new File(out.getPath());
				}
				if (targetFile != null)
				{
					// Copy the asset to the target location each time
					try {
						// openFd works only for assets stored uncompressed; otherwise it throws an
						// IOException, which lands in the catch and makes the method return null.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
						// The scan request lets the copy get a MediaStore row, which
						// setAsWallpaper then looks up by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, out));
					} catch (IOException e) { e.printStackTrace(); out = null; }
				}
				return out;
			}	
		}
		return null;
	}
	
	private static String uniqueFileName(String basePath, String baseName, String suffix) 
	{
		String fileName = baseName+suffix;
        File file = new File(basePath,fileName);
        int count = 0;
        while (file.exists()) 
        {
        	count++;
        	fileName = baseName+count+suffix;
        	file = new File(basePath,fileName);
        }

        return ("file://")+ basePath + File.separator + fileName;
	}
	
	/**
	 * Streams the asset into the target file in 8192-byte chunks, closing both streams in finally.
	 * Any IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File target) throws IOException
	{
	    InputStream in = null;
	    OutputStream out = null;

	    try {
	        in = new BufferedInputStream(source.createInputStream());
	        out = new BufferedOutputStream(new FileOutputStream(target));

	        byte[] buf = new byte[8192];
	        int len;
	        while ((len = in.read(buf)) != -1) out.write(buf, 0, len);

	    } catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    } finally {
	    	try
	    	{
	            if (in != null) in.close();
	            // Closing the BufferedOutputStream flushes its buffer; without it the last partial
	            // buffer would never reach the file.
	            if (out != null) out.close();
	    	}
	    	catch (IOException e) {  e.printStackTrace(); throw e; }
	    }
	}
	
	/**
	 * Maps an adapter position to an entry of the photo_files array, prefixed with the gallery's
	 * asset folder. An empty entry yields "", which callers treat as no image. A position outside
	 * the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int pos)
	{
		String[] files = getResources().getStringArray(R.array.Gallery103917_photo_files);
		String file = files[pos];
		if (!"".equals(file))
        {
            return "Gallery103917/gallery_670609_623845_103917/" + file;
        }
		else
            return "";
	}
	/**
	 * Below API 9, when WallpaperSupport reports no chooser, the asset is streamed straight into
	 * WallpaperManager. Otherwise the asset is copied to storage and a content Uri for it is
	 * resolved from MediaStore. That Uri is offered through an ACTION_ATTACH_DATA chooser. If no
	 * activity can take it, the code either shows the permission prompt or falls back to the
	 * direct stream.
	 */
	private void setAsWallpaper(int position)
	{
		if (!wallpaperEnabled) return;
		if (android.os.Build.VERSION.SDK_INT < 9 && !WallpaperSupport.isChooserAvailable())
		{
			String assetPath = getAssetPath(position);
			if (assetPath != "")
			{
				try
				{
					// Set wallpaper
					wallpaperPending = true;
					InputStream ims = getResources().getAssets().open(assetPath);
					WallpaperManager.getInstance(this).setStream(ims);
					ims.close();

				} catch (IOException e) { wallpaperPending = false; Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); }
			}
		}
		else
		{
			if (wallpaperEnabled)
    		{
    			String assetPath = getAssetPath(position);
				if (assetPath != "")
				{
					// Copy the asset to user storage and use the URI of the copy
	            	Uri target = prepareImageUri(position, wallpaperEnabled);
	            	if (target == null) { Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); return; }
                    File targetFile = new File(target.getPath());
                    
                    Uri targetUri = null;
                    String filePath = targetFile.getAbsolutePath();
                    // Looks for the MediaStore row whose DATA column equals the copy's absolute
                    // path. The scan broadcast is asynchronous, so the row may not exist yet; the
                    // else branch then inserts one.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
					        new String[] { filePath }, null );
                    if (cur != null && cur.moveToFirst())
					{
						int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
						// With id 42 this yields EXTERNAL_CONTENT_URI followed by "/42".
						targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
					}
                    else
                    {
                    	// A row is inserted only for a file that is really on disk; otherwise
                    	// targetUri stays null and nothing is launched.
                    	if (targetFile.exists())
						{
                    		ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
					        targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
                    }
                    if (cur != null) cur.close();
					if (targetUri != null)
					{				    	
    					Intent dataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
    					dataIntent.setDataAndType(targetUri, "image/*");
    					dataIntent.putExtra("mimeType", "image/*");
    					// The grant flags let whichever app handles the chooser open the
    					// MediaStore Uri.
    					dataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    					
    					Intent intent = Intent.createChooser(dataIntent, getString(R.string.set_as_chooser_title));
    					// NEW_TASK lets the chooser start as its own task.
    					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					
    					try
    					{
    						startActivity(intent);
    					} catch (ActivityNotFoundException e) {
							// Reached only when no activity handles the chooser; WallpaperSupport
							// decides whether a permission prompt replaces the direct fallback.
							if (WallpaperSupport.isPermissionRequired()) {
								WallpaperSupport.showPermissionPrompt(this);
							} else {
								try {
									if (assetPath != "")
									{
										try
										{
											// Set wallpaper
											wallpaperPending = true;
											InputStream ims = getResources().getAssets().open(assetPath);
											WallpaperManager.getInstance(this).setStream(ims);
											ims.close();
										} catch (IOException e2) { wallpaperPending = false; Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); }
									}
								} catch (NullPointerException e3) {}
							}
    					}
					}
				}
    		}
		}
	}
	
	/**
	 * Static, so it keeps no hidden reference to the activity. It reads the thumbnail names from
	 * photo_index_files once, in the constructor. Every tile is a square itemSize pixels wide.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder>{
		private final LayoutInflater inflater;
        /**
         * Used as the bitmap cache and loader for thumbnails.
         */
        private SettingsStore imageLoader = null;
        private int itemSize;
		int photoArrayId = R.array.Gallery103917_photo_index_files;
		private ItemClickListener clickListener;

		String[] photoFiles;
		Resources resources;
		
		public ThumbnailAdapter(Context context, int itemSize, ItemClickListener clickListener) 
		{
            inflater = LayoutInflater.from(context);
            imageLoader = SettingsStore.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
		}
		
		@Override
		public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View rowView = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.index_grid_entry, parent, false);

			// Each holder gets the square size and the listener so it can size its image and
			// forward taps.
			return new ThumbnailHolder(rowView, itemSize, clickListener);
		}
		
		@Override
		public void onBindViewHolder(ThumbnailHolder holder, int position) {

			if (holder != null && holder.thumbnail != null) {
				final String assetSubDirectory = "Gallery103917/gallery_670609_623845_103917/";
				String thumbnailPath = assetSubDirectory + photoFiles[position];
			    ThumbnailTask task = new ThumbnailTask(holder.thumbnail, thumbnailPath);

			    // Tag the view with its asset path
			    holder.thumbnail.setTag(thumbnailPath);
			    // On a cache hit the drawable is shown at once and the tag is cleared. On a miss
			    // the view keeps its path tag, and the ThumbnailTask built above for this view was
			    // handed to loadBitmap.
			    BitmapDrawable cached = imageLoader.loadBitmap(thumbnailPath, task);
			    if (cached != null)
			    {
			    	holder.thumbnail.setImageDrawable(cached);
			    	holder.thumbnail.setTag(null);
			    }
			}
		}

		@Override
		public int getItemCount() {
			// Positions index photo_index_files. The same position later goes to getAssetPath,
			// which reads photo_files, so both arrays must keep the same order and length.
			return photoFiles.length;
		}

		/**
		 * Forwards taps to the ItemClickListener and builds the long-press menu for its tile.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail;
	        private ItemClickListener clickListener;

	        public ThumbnailHolder(View itemView, int itemSize, ItemClickListener clickListener) {
	            super(itemView);

	            this.clickListener = clickListener;
	            itemView.setOnClickListener(this);
                // The menu listener is attached only when at least one of the two actions is
                // available, so a long press does nothing otherwise.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                                                           
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                	// LinearLayout params assume the thumbnail sits inside a LinearLayout in
                	// index_grid_entry.
                	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
					thumbnail.setLayoutParams(params);
                }
	        }

	        @Override
	        public void onClick(View view) {
	            if (clickListener != null) {
	                // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the item is being
	                // removed; the value is passed on unchanged.
	                int position = getAdapterPosition();
	                clickListener.onItemClick(position);
	            }
	        }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The adapter position becomes the menu item id, which onContextItemSelected reads
                // back. A -1 from a detached item is sent to the superclass there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) menu.add(GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
            }
		}
	}

	/**
	 * Resolves the content activity by name at run time and passes the tapped position as
	 * "index_position". CLEAR_TOP reuses an existing instance in the back stack. If the class is
	 * absent, the tap does nothing.
	 */
	@Override
	public void onItemClick(final int position) 
	{
		try
		{
			Class<?> contentClass = Class.forName("com.mivorio.dev623845.app670609.Gallery103917_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
    		ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException ex) { }
		
	}

	
	
	// MivorioActivity overrides
	@Override
	protected boolean isHomeActivity() { return false; }

	@Override
	public String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.Gallery103917_activity_title);
	}
	
	@Override
    protected void setContentLayout()
    {
    	setContentView(R.layout.photo_index_main);
    }
	
	@Override
	public void reloadAds()
	{
		super.reloadAds();
		// After the base reload, the content-placement ad is shown again in contentAdLayout.
		AdHelper.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps the chosen position while the asynchronous permission request runs, so
	 * onRequestPermissionsResult can retry with it.
	 */
	private int selectedItemId;
	/**
	 * The value 2 must match the request code checked in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int position = item.getItemId();
		if (position == -1)
			return super.onContextItemSelected(item);
		switch (item.getGroupId())
		{
		case GROUP_WALLPAPER:
			if (!wallpaperEnabled) return true;
			permissionRequestCode = 2;
			selectedItemId = position;
		    // The wallpaper route writes a copy into public Pictures, so storage permission is
		    // required first. Without it the method requests permission and returns. The wallpaper
		    // is then set from onRequestPermissionsResult if the user grants it.
		    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		    {
		        // Permission is not granted
		        // Should we show an explanation?
		        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
		        {
		        	String alertTitle = getString(R.string.file_save_permission_request);
		            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {	
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    switch (which)
		                    {
		                    case DialogInterface.BUTTON_POSITIVE:
								// permissionRequestCode is read when the button is clicked, still
								// 2 from the assignment above.
								ActivityCompat.requestPermissions(Gallery103917.this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
		                        break;

	                        case DialogInterface.BUTTON_NEGATIVE:
		                        break;
		                    }
		                }


		            };
		            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		            dialogBuilder.setMessage(alertTitle).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener);
		            AlertDialog alertDialog = dialogBuilder.create();
		            alertDialog.show();
		        } else {
					ActivityCompat.requestPermissions(Gallery103917.this,
							new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							permissionRequestCode);
		        }
		        return true;
		    }
            setAsWallpaper(selectedItemId);
			return true;
		case 2:
			break;
		case GROUP_SHARE:
			if (!shareEnabled) return true;
			// A null intent, from an empty asset path, falls to the break and the item still
			// counts as handled.
			Intent share = shareIntent(position);
			if (share != null)
			{
		    	startActivity(share);
		    	return true;  
	    	}
			break;
		default:
    		return super.onContextItemSelected(item);
		}
    	return true;  		
	}
	
	/**
	 * Builds an ACTION_SEND image/jpeg intent wrapped in a chooser. Returns null when sharing is
	 * off or the asset path is empty.
	 */
	private Intent shareIntent(int position)
	{
		Intent shareIntent = null;
		if (shareEnabled)
		{
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String assetPath = getAssetPath(position);
			if (assetPath != "")
			{
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app670609.provider.FileAssetProvider/"+assetPath));
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
			else shareIntent = null;
		}
		return shareIntent;
	}
	
	/**
	 * An inner class, so it reads and clears the activity's wallpaperPending flag; changes made
	 * elsewhere produce no toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	Gallery103917.ThumbnailAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Registered for the activity's whole lifetime; onDestroy removes it.
		IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		if (themeId == -1) themeId = MenuItemHandler.getThemeId(this);
		setupActivity();
	
		// findViewById here relies on setupActivity having already put the content layout in
		// place.
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null)
        {
	        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        // The tile size is derived from the shorter third of the screen, and the column count
	        // is rounded up. On a 1000x1920 display: min(333,640)=333, 1000/333=3 but 3.003>3 so
	        // spanCount=4, and itemSize=1000/4=250. On 1080x1920: 360, exactly 3 columns, itemSize
	        // 360.
	        itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
	        
	        spanCount = display.getWidth()/itemSize;
	        if (spanCount < (double)display.getWidth()/itemSize) spanCount++;
	        itemSize = display.getWidth()/spanCount;
	
	        recyclerView.setHasFixedSize(true);
	
	        // layoutMode defaults to 1, so the grid with spanCount columns is used.
	        switch (layoutMode) {
	            case 0:
	                layoutManager = new LinearLayoutManager(this);
	                break;
	            case 1:
	                layoutManager = new GridLayoutManager(this, spanCount);
	                break;
	            default:
	                layoutManager = new LinearLayoutManager(this);
	        }
	
	        recyclerView.setLayoutManager(layoutManager);
	
	        adapter = new ThumbnailAdapter(this, itemSize, this);
	        if (layoutMode == 1) {
	            // Spacing is added only in grid mode, where tiles sit side by side.
	            SpacingDecoration spacingDecoration = new SpacingDecoration(this, 4.0F);
	            recyclerView.addItemDecoration(spacingDecoration);
	        }
	
	        recyclerView.setAdapter(adapter);
        }
        
        // The ad is shown even when the layout has no recycler.
        AdHelper.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
		 
	/**
     * layout mode (0: list, 1: grid, otherwise list)
     */
    private int layoutMode = 1;

	/**
     * item size in grid view
     */
    private int itemSize = 0;

    /**
     * Column count for the grid, computed in onCreate together with itemSize.
     */
    private int spanCount = 0;
    
    
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
    protected void onStart() 
    {
        super.onStart();
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering pairs with the registration in onCreate; leaving it registered would leak
		// the receiver past the activity.
		unregisterReceiver(wallpaperReceiver);
	}
	
	/**
	 * Group ids tell the two context actions apart, since the item id carries the adapter
	 * position.
	 */
	private static final int GROUP_SHARE = 3;  
	private static final int GROUP_WALLPAPER = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Only request code 2, set by the wallpaper menu action, is handled here; every other code
        // goes to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        	// Permission granted, retry setting the wallpaper
			setAsWallpaper(selectedItemId);
        }
    }
}
