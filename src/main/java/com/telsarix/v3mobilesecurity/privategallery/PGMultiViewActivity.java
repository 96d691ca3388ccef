/*
 * Hosts a grid fragment and a swappable single-item fragment for one bucket of gallery items. It
 * holds the selection state they share (the item list, checked count and byte total, selected
 * index, and busy and changed flags), which the fragments and task classes read and update through
 * the public methods. Items come from one of three loaders (pincode mugshot files, a media bucket,
 * or database records), each storing a size in the item's sync-time field and summing a total.
 * Bulk work starts in showProgress, loadMediaAsync or scanMediaFiles, which mark the screen busy
 * and start DeleteTask, EncryptTask or, through the media scanner, RestoreTask. The screen closes
 * with 300 if anything changed, 200 otherwise, and 400 when it stops with no child activity
 * pending.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;
import com.telsarix.v3mobilesecurity.privategallery.callback.ToggleCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own media scanner client, so connecting the scanner in scanMediaFiles leads back to
 * onMediaScannerConnected, where RestoreTask starts.
 */
public class PGMultiViewActivity extends android.support.v7.app.AppCompatActivity
		implements MediaScannerConnection.MediaScannerConnectionClient
{
	/**
	 * 0 makes the methods here use an item's getPgOriPath; any other value uses getOriPath.
	 * hideSelectedItem also treats 2 differently from 1.
	 */
	int showType;
	ArrayList<PGalleryItem> items;
	int selectedCount;
	/**
	 * Running sum of the sync-time values of checked items, which loadFilesFromPincode and
	 * loadFilesFromDb fill with file lengths.
	 */
	long selectedSize;
	ToggleCallback callback;

	/**
	 * Set when a bulk action starts. While it is true, back presses are ignored and the three
	 * bulk-action methods do nothing.
	 */
	boolean busy;
	boolean stopped;
	RelativeLayout backgroundLayout;
	RelativeLayout progressLayout;
	ProgressBar progressBar;
	TextView contentsText;
	EncryptTask fileLoadTask;
	DeleteTask listLoadTask;
	MediaScannerConnection scanner;

	private RestoreTask mediaLoadTask;

	/**
	 * Child activities started for a result and not yet answered. It keeps onStop from closing
	 * this screen when a child covers it.
	 */
	private int pendingResults;
	/**
	 * -1 means no item is selected; the hide methods check for a non-negative value before
	 * indexing items.
	 */
	private int selectedIndex;
	private long totalSize;

	private int mugshotType;
	private String bucketName;

	private boolean hidden;
	private boolean loaded;
	private boolean changed;

	//----------------------------------------------------------------
	// 초기화
	//----------------------------------------------------------------

	private void readIntentExtras()
	{
		// With no extras, showType is 0 and mugshotType is 3, so a missing bucket name becomes the
		// PASW_ERR_PIC_LIST_TTL02 string. A mugshot type outside 1 to 4 leaves bucketName null.
		Intent intent = getIntent();

		this.showType = intent.getIntExtra( "ACTIVITY_SEND_SHOW_TYPE", 0 );
		this.bucketName = intent.getStringExtra( "ACTIVITY_SEND_BUCKET_NAME" );
		this.mugshotType = intent.getIntExtra( "ACTIVITY_SEND_MUGSHOT_TYPE", 3 );

		if(this.bucketName == null)
		{
			switch(this.mugshotType)
			{
				case 1:
					this.bucketName = getString( R.string.PASW_ERR_PIC_LIST_TTL01 );
					break;
				case 2:
					this.bucketName = getString( R.string.PASW_ERR_PIC_LIST_TTL04 );
					break;
				case 3:
					this.bucketName = getString( R.string.PASW_ERR_PIC_LIST_TTL02 );
					break;
				case 4:
					this.bucketName = getString( R.string.PASW_ERR_PIC_LIST_TTL03 );
					break;
			}
		}
	}

	private void initViews()
	{
		// Resets all counters and flags before any fragment exists. The scanner is created here
		// but only connects in scanMediaFiles.
		this.pendingResults = 0;

		this.selectedCount = 0;
		this.selectedIndex = -1;
		this.selectedSize = 0L;
		this.totalSize = 0L;

		this.loaded = false;
		this.changed = false;
		this.stopped = false;
		this.busy = false;
		this.hidden = false;

		this.items = new ArrayList<PGalleryItem>();
		this.scanner = new MediaScannerConnection( this.getApplicationContext(), this );

		this.backgroundLayout = (RelativeLayout)this.findViewById( R.id.layout_pg_multiview_background );
		this.progressLayout = (RelativeLayout)this.findViewById( R.id.layout_pg_multiview_progress );
		this.progressBar = (ProgressBar)this.findViewById( R.id.progress_pg_multiview );
		this.contentsText = (TextView)this.findViewById( R.id.text_pg_multiview_contents );

		TextView cancelText = (TextView)this.findViewById( R.id.text_pg_multiview_cancel );

		if(cancelText != null)
		{
			cancelText.setOnClickListener( new ActivityFlagClickListener( this ) );
		}
	}

	private void showListFragment()
	{
		PrivateGalleryGridFragment fragment = new PrivateGalleryGridFragment();
		FragmentTransaction transaction = this.getFragmentManager().beginTransaction();

		transaction.replace( R.id.layout_pg_multiview, fragment );
		transaction.commit();
	}

	//----------------------------------------------------------------
	// 기타
	//----------------------------------------------------------------

	private long getMaxItemSize()
	{
		// Feeds each checked item's size to PGFileUtils.spaceLeftAfter and keeps the largest
		// result. A positive result makes loadMediaAsync and scanMediaFiles show the size dialog
		// instead of starting work. No checked items gives 0, which lets them proceed.
		long maxFileSize = 0L;
		long fileSize = 0L;

		for(PGalleryItem item : this.items)
		{
			if(item.isChecked())
			{
				fileSize = PGFileUtils.spaceLeftAfter( item.getSyncTime() );

				if(fileSize > maxFileSize)
					maxFileSize = fileSize;
			}
		}

		return maxFileSize;
	}

	//----------------------------------------------------------------
	// 접근자, getter & setter
	//----------------------------------------------------------------

	public int getShowType()
	{
		return this.showType;
	}

	public void setShowType(int type)
	{
		this.showType = type;
	}

	public void addSelected(long size)
	{
		++this.selectedCount;
		this.selectedSize += size;
	}

	public void setCallback(ToggleCallback callback)
	{
		this.callback = callback;
	}

	public void setLoaded(boolean isLoaded)
	{
		this.loaded = isLoaded;
	}

	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
	}

	public void removeSelected(long size)
	{
		// Both totals are clamped at zero, so an extra removal cannot drive them negative.
		--this.selectedCount;

		if(this.selectedCount < 0)
		{
			this.selectedCount = 0;
		}

		this.selectedSize -= size;

		if(this.selectedSize < 0)
		{
			this.selectedSize = 0;
		}
	}

	public void setHidden(boolean flag)
	{
		this.hidden = flag;
	}

	public boolean isChanged()
	{
		return this.changed;
	}

	public int getSelectedCount()
	{
		return this.selectedCount;
	}

	public void clearSelection()
	{
		this.selectedCount = 0;
		this.selectedSize = 0L;
	}

	public void selectAll()
	{
		// Relies on totalSize from the last loader, so it matches the list only after a load.
		this.selectedCount = this.items.size();
		this.selectedSize = this.totalSize;
	}

	public int getMugshotType()
	{
		return this.mugshotType;
	}

	@Override
	public void finish()
	{
		// Plays the slide-back animation, mirroring the slide-in set in onCreate.
		super.finish();
		this.overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
	}

	public String getBucketName()
	{
		return this.bucketName;
	}

	public int getSelectedIndex()
	{
		return this.selectedIndex;
	}

	public boolean isLoaded()
	{
		return this.loaded;
	}

	public boolean isHidden()
	{
		return this.hidden;
	}

	public ArrayList<PGalleryItem> getItems()
	{
		if(this.items == null)
		{
			this.items = new ArrayList<PGalleryItem>();
		}

		return this.items;
	}

	public int getItemCount()
	{
		return this.items.size();
	}

	//----------------------------------------------------------------
	// 이벤트 핸들러
	//----------------------------------------------------------------

	public void hideSelectedItem()
	{
		// Requires selectedIndex to be below the list size. The item leaves the list before its
		// file is deleted. showType 2 also removes a preference entry keyed by the original path,
		// then falls into the showType 1 branch, which deletes the original file. Any other type
		// deletes the pg-side file. The toast string is a format filled with the item's name.
		if(this.items != null && !this.items.isEmpty() && this.selectedIndex >= 0)
		{
			PGalleryItem item = this.items.remove( this.selectedIndex );
			this.changed = true;

			String toastStr = "";

			switch(this.showType)
			{
				case 2:
					new PreferenceStore( this ).remove( item.getOriPath() );
					// falls through
				case 1:
					PGFileUtils.deleteFile( item.getOriPath() );
					toastStr = this.getString( R.string.HIDE_TOAST_TOST04 );
					break;

				default:
					PGFileUtils.deleteFile( item.getPgOriPath() );
					toastStr = this.getString( R.string.HIDE_TOAST_TOST03 );
					break;
			}

			Toast.makeText( this, String.format( Locale.getDefault(), toastStr, item.getName() )
					, Toast.LENGTH_SHORT ).show();
		}
	}

	public void showProgress()
	{
		// Below API 16 the overlays appear at once and DeleteTask starts here. On later versions
		// the background fades in over 150 ms and RevealOverlayListener takes over from there.
		if(this.items != null && !this.items.isEmpty() && (!this.busy))
		{
			this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
			this.busy = true;
			this.changed = true;

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				this.backgroundLayout.setVisibility( View.VISIBLE );
				this.progressLayout.setVisibility( View.VISIBLE );

				if(this.listLoadTask != null)
					this.listLoadTask.cancel( true );

				this.listLoadTask = new DeleteTask( this );
				this.listLoadTask.execute();
			}
			else
			{
				this.backgroundLayout.setVisibility( View.VISIBLE );
				this.backgroundLayout.setAlpha( 0f );
				this.backgroundLayout.animate().setDuration( 150 ).alpha( 1f ).setListener(
						new RevealOverlayListener( this ) ).start();
			}
		}
	}

	public void hideCurrentItem()
	{
		if(this.items != null && !this.items.isEmpty() && this.selectedIndex >= 0)
		{
			// Checks the current item and adds its size to the selection, then runs the same path
			// as a bulk action through loadMediaAsync.
			this.items.get( this.selectedIndex ).setChecked( true );
			this.addSelected( this.items.get( this.selectedIndex ).getSyncTime() );

			this.loadMediaAsync();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode, resultCode, data );

		// Each result answers one launch counted in pendingResults. A child returning 400 is
		// passed upward and closes this screen. Request 0 (the selection screen) returning 300
		// marks the data changed and closes with 300.
		--this.pendingResults;

		if(resultCode == 400)
		{
			this.setResult( resultCode );
			this.finish();
		}
		else
		{
			switch(requestCode)
			{
				case 0:
					if(resultCode == 300)
					{
						this.changed = true;
						this.finishWithResult();
					}
					break;
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Does nothing while busy. A registered callback gets onHide instead of the screen
		// closing, so an open detail view can close first.
		if(!this.busy)
		{
			if(this.callback == null)
			{
				this.finishWithResult();

			}
			else
			{
				callback.onHide();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

		this.overridePendingTransition( R.anim.slide_in_from_right, R.anim.slide_out_to_left );
		this.setContentView( R.layout.activity_pg_multiview );

		this.readIntentExtras();
		this.initViews();
		this.showListFragment();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Each running task is cancelled with interruption so none outlives the activity.
		if(this.fileLoadTask != null)
			this.fileLoadTask.cancel( true );
		if(this.mediaLoadTask != null)
			this.mediaLoadTask.cancel( true );
		if(this.listLoadTask != null)
			this.listLoadTask.cancel( true );
	}

	@Override
	public void onMediaScannerConnected()
	{
		if(this.mediaLoadTask != null)
			this.mediaLoadTask.cancel( true );

		// Replaces any earlier RestoreTask. This runs only after scanner.connect in scanMediaFiles
		// succeeds.
		this.mediaLoadTask = new RestoreTask( this );
		this.mediaLoadTask.execute();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Does not call super; no instance state is saved.
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		this.stopped = true;

		// Launching a child raises pendingResults first, so the onStop it causes keeps the screen.
		// Any other stop, such as leaving the app, closes it with 400.
		if(this.pendingResults <= 0)
		{
			this.setResult( 400 );
			this.finish();
		}
	}

	//----------------------------------------------------------------
	// 외부 호출
	//----------------------------------------------------------------

	public void loadMediaAsync()
	{
		if(this.items != null && !this.items.isEmpty() && (!this.busy))
		{
			// Same flow as showProgress, but it first consults getMaxItemSize, and its
			// older-version path starts EncryptTask while its newer path uses
			// RevealSecondOverlayListener.
			long maxFileSize = this.getMaxItemSize();

			if(maxFileSize > 0)
			{
				PGFileUtils.showDeletedSizeDialog( this, maxFileSize );
			}
			else
			{
				this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
				this.busy = true;
				this.changed = true;

				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				{
					this.backgroundLayout.setVisibility( View.VISIBLE );
					this.progressLayout.setVisibility( View.VISIBLE );

					if(this.fileLoadTask != null)
						this.fileLoadTask.cancel( true );

					this.fileLoadTask = new EncryptTask( this );
					this.fileLoadTask.execute();
				}
				else
				{
					this.backgroundLayout.setVisibility( View.VISIBLE );
					this.backgroundLayout.setAlpha( 0f );
					this.backgroundLayout.animate().setDuration( 150 ).alpha( 1f ).setListener(
							new RevealSecondOverlayListener( this ) ).start();
				}
			}
		}
	}

	public void hideCurrentAndNext()
	{
		// Unlike hideCurrentItem, it also checks the index against the list size before checking
		// the item and starting scanMediaFiles.
		if(this.items != null && !this.items.isEmpty() && this.selectedIndex >= 0
				&& (this.items.size() - 1) >= this.selectedIndex)
		{
			this.items.get( this.selectedIndex ).setChecked( true );
			this.addSelected( this.items.get( this.selectedIndex ).getSyncTime() );

			this.scanMediaFiles();
		}
	}

	public void scanMediaFiles()
	{
		if(this.items != null && !this.items.isEmpty() && (!this.busy))
		{
			long maxFileSize = this.getMaxItemSize();

			if(maxFileSize > 0L)
			{
				PGFileUtils.showDeletedSizeDialog( this, maxFileSize );
			}
			else
			{

				this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
				this.busy = true;
				this.changed = true;

				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				{
					this.backgroundLayout.setVisibility( View.VISIBLE );
					this.progressLayout.setVisibility( View.VISIBLE );

					// RestoreTask starts only once the connection is up, in
					// onMediaScannerConnected.
					this.scanner.connect();
				}
				else
				{
					this.backgroundLayout.setVisibility( View.VISIBLE );
					this.backgroundLayout.setAlpha( 0f );
					this.backgroundLayout.animate().setDuration( 150 ).alpha( 1f ).setListener(
							new RevealThirdOverlayListener( this ) ).start();
				}

			}
		}
	}

	public void loadFilesFromPincode()
	{
		this.totalSize = 0L;

		PincodeMugshotStore mugshotStore = new PincodeMugshotStore( this, this.mugshotType );
		// Each mugshot file becomes an item of file type 0. Its name is the file's modification
		// time formatted with the COM_TIME pattern, and its sync-time is the file length, which is
		// also added to totalSize.
		File[] files = mugshotStore.getMugshotFiles( 9 );

		if(files != null)
		{
			PGalleryItem item;
			String formatString = this.getString( R.string.COM_TIME );

			for(File file : files)
			{
				item = new PGalleryItem();

				item.setOriPath( file.getAbsolutePath() );
				item.setFileType( 0 );
				item.setName( new SimpleDateFormat( formatString, Locale.getDefault() ).format( file.lastModified() ) );
				item.setSyncTime( file.length() );

				this.totalSize += file.length();
				this.items.add( item );
			}
		}
	}

	public void loadFilesFromBucket()
	{
		// The one-element array lets PGFileUtils.queryBucketFiles return the byte total alongside
		// the list.
		long[] totalSize =
		{ 0L };

		if(this.items == null)
		{
			this.items = new ArrayList<PGalleryItem>();
		}

		this.items.addAll(
				PGFileUtils.queryBucketFiles( this.getApplicationContext(), this.bucketName, totalSize ) );

		this.totalSize = totalSize[0];
	}

	public void loadFilesFromDb()
	{
		this.totalSize = 0L;

		SecurityDbManager manager = new SecurityDbManager();
		ArrayList<PGalleryItem> dbItems = manager.loadGalleryItems();

		if(dbItems != null && dbItems.size() > 0)
		{
			if(this.items == null)
			{
				this.items = new ArrayList<PGalleryItem>();
			}

			String parentName;
			long fileSize;

			for(PGalleryItem item : dbItems)
			{
				parentName = item.getThumbnailPath();

				// An item's bucket is its thumbnail path field. If that is null or starts with
				// PGFileUtils.STORAGE_ROOT, the parent name of the original path is used instead.
				// Only items whose bucket equals bucketName are kept, sized from the pg-side file.
				if(parentName == null || parentName.startsWith( PGFileUtils.STORAGE_ROOT ))
				{
					parentName = PGFileUtils.getParentName( item.getOriPath() );
				}

				if(parentName.equals( this.bucketName ))
				{
					fileSize = PGFileUtils.getFileLength( item.getPgOriPath() );

					this.totalSize += fileSize;
					item.setSyncTime( fileSize );

					this.items.add( item );
				}
			}
		}
	}

	public void showDetailFragment()
	{
		PGSingleFragment fragment = new PGSingleFragment();
		FragmentTransaction transaction = this.getFragmentManager().beginTransaction();

		transaction.setCustomAnimations( R.animator.slide_in_from_left_pg, R.animator.slide_out_to_right_pg
				, R.animator.slide_in_from_right_pg, R.animator.slide_out_to_left_pg );

		transaction.replace( R.id.layout_pg_multiview, fragment );
		transaction.addToBackStack( null );
		// commitAllowingStateLoss does not throw if state has already been saved. The back-stack
		// entry lets popBackStack2 return to the grid.
		transaction.commitAllowingStateLoss();
	}

	public void popBackStack2()
	{
		this.getFragmentManager().popBackStack();
	}

	public void finishWithResult()
	{
		Intent intent = new Intent();
		intent.putExtra( "ACTIVITY_SEND_SHOW_TYPE", this.showType );

		// Only the changed case carries data, an intent with showType. 200 is sent with no intent.
		if(this.changed)
			this.setResult( 300, intent );
		else
			this.setResult( 200 );

		this.finish();
	}

	public void openSelectionActivity()
	{
		Intent intent = new Intent( this, PGSelectionActivity.class );
		intent.putExtra( "ACTIVITY_SEND_SHOW_TYPE", 1 );

		this.startActivityForResult( intent, 0 );
		// Counted after launch so that onStop, which runs later on the main thread, sees the child
		// as pending.
		++this.pendingResults;
	}

	public void openVideoPlayer()
	{
		Intent intent = new Intent( this, PGVideoPlayerActivity.class );

		intent.putExtra( "ACTIVITY_SEND_SHOW_TYPE", this.showType );
		intent.putExtra( "ACTIVITY_SEND_DISPLAY_NAME", this.items.get( this.selectedIndex ).getName() );

		// showType picks the path the same way as elsewhere: 0 uses the pg-side path, others the
		// original. The item's pin code is passed too. Request 2 has no case of its own in
		// onActivityResult, where only a 400 result acts.
		if(this.showType == 0)
		{
			intent.putExtra( "ACTIVITY_SEND_PATH", this.items.get( this.selectedIndex ).getPgOriPath() );
		}
		else
		{
			intent.putExtra( "ACTIVITY_SEND_PATH", this.items.get( this.selectedIndex ).getOriPath() );
		}

		intent.putExtra( "ACTIVITY_SEND_PIN", this.items.get( this.selectedIndex ).getPinCode() );

		this.startActivityForResult( intent, 2 );
		++this.pendingResults;

		AnalyticsReporter.sendEvent( "\uac24\ub7ec\ub9ac\uc7a0\uae08"
				, "\uac24\ub7ec\ub9ac \uc7a0\uae08"
				, "\uac24\ub7ec\ub9ac \uc7a0\uae08\uc5d0\uc11c \ube44\ub514\uc624 \ud50c\ub808\uc774\uc5b4 \uc2e4\ud589", null );
	}
}
