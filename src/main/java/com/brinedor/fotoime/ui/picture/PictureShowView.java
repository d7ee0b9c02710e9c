/*
 * Keyboard panel that shows a grid of pictures listed in the asset "picture_url.json", with back
 * and backspace buttons that forward to an EventListener. The grid is filled once the UI thread
 * first goes idle after inflation. Tapping a picture either copies its Fresco disk-cache file and
 * sends it to AppConfig.sharePackage, when that package appears in a resource array, or inserts
 * the picture URL as text. The listener and that package list are static, so every instance shares
 * them and the last setEventListener call wins. A long press on backspace repeats delete every 50
 * ms until the finger lifts.
 */
package com.brinedor.fotoime.ui.picture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.brinedor.fotoime.ui.gif.GifItem;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DeviceAppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureShowView extends LinearLayout {
	
	private PictureAdapter adapter;
	
	private List<GifItem> items;

	private GridView gridView;
	
	private ImageButton backButton;
	
	/**
	 * Static so that the static sharePicture can reach it; setting it through any instance
	 * replaces it for all of them.
	 */
	private static EventListener eventListener;
	
	private ImageButton backspaceButton;
	
    /**
     * Bound to the main looper, so repeated deletes run on the UI thread. Field initializers run
     * after super(), so getContext() is already set here.
     */
    private Handler handler = new Handler(getContext().getMainLooper());
	
	private boolean longPressing;
	
	/**
	 * Assigned in loadPictures right after the grid items are set; sharePicture reads it on every
	 * tap.
	 */
	private static List<String> sharedPackages;
	
	private OnClickListener backspaceClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(eventListener != null)
            	eventListener.onDeleteClicked();
		}
	};
	
	private OnLongClickListener backspaceLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			if(eventListener != null) {
				longPressing = true;
				// The first delete runs on the next pass of the loop, and repeatRunnable then
				// schedules itself again.
				handler.post(repeatRunnable);
            }
			// Consumed, so the click listener does not fire after a long press as well.
			return true;
		}
	};
	
	private Runnable repeatRunnable = new Runnable() {
		public void run() {
			// The flag is checked on each run, so clearing it also stops a run that is already
			// queued.
			if(longPressing) {
				eventListener.onDeleteClicked();
				// 50 ms between runs gives about 20 deletes per second while held.
				handler.postDelayed(this, 50);
			}
		}
	};
	
	private OnTouchListener backspaceTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
           
                // When no long press is active, control falls through to default, which also just
                // breaks.
                if (longPressing) {
				    longPressing = false;
				    handler.removeCallbacks(repeatRunnable);
                    break;
				}
			default:
                break;
            }
			// Returns false so the button still sees the event and its click and long-click
			// detection keep working.
			return false;
		}
	};
	
	public EventListener getEventListener() {
		return eventListener;
	}

	public interface EventListener {
		
		void onBackClicked();
		
		void onInsertText(String text);
		
		void onDeleteClicked();
	}

	public PictureShowView(Context context) {
		super(context);
		initView();
	}

	public PictureShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PictureShowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	/*
	 * set Listener
	 * 
	 */
	public void setEventListener(EventListener mEventListener) {
		PictureShowView.eventListener = mEventListener;
	}
	
	private void initView() {
		View rootView = inflate(getContext(),R.layout.foto_pic_layout, this);
		// An empty listener makes the root clickable, so taps on empty space are consumed rather
		// than passed to whatever lies beneath.
		rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		backButton = (ImageButton)rootView.findViewById(R.id.pic_back_keyboard);
		gridView = (GridView)rootView.findViewById(R.id.pic_layout_gridview);
		backspaceButton = (ImageButton)rootView.findViewById(R.id.pic_back_space);
		backspaceButton.setOnClickListener(backspaceClickListener);
    	backspaceButton.setOnLongClickListener(backspaceLongClickListener);
    	backspaceButton.setOnTouchListener(backspaceTouchListener);
		
		// Load the pictures once the UI thread is idle
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			
			@Override
			public boolean queueIdle() {
				loadPictures();
				// Returning false removes this idle handler, so loading happens only once per
				// view.
				return false;
			}
		});
		
	}
	
	private void loadPictures() {
		items = new ArrayList<GifItem>();
		// Starts with an empty list; the parsed list replaces it through setItems below.
		adapter =  new PictureAdapter(items, getContext());
		gridView.setAdapter(adapter);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (eventListener != null) {
					eventListener.onBackClicked();
				}
			}
		});
		// readAsset returns an empty string on read failure, which the JSONObject constructor
		// rejects, leaving the grid empty.
		String picJsonString = AssetTextReader.readAsset(getContext(), "picture_url.json");
		try {
			JSONObject jsonObject = new JSONObject(picJsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("urls");
			List<GifItem> imgUrlArray =  new ArrayList<GifItem>();
			for (int i = 0; i < jsonArray.length(); ++i) {
				// Each entry must be a JSON string, or the cast throws.
				String url = (String) jsonArray.get(i);
				GifItem item = new GifItem("", url);
				imgUrlArray.add(item);
			}
			adapter.setItems(imgUrlArray);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String[] arraySharepackage = getResources().getStringArray(R.array.emoji_shared_packages_pic_file);
		sharedPackages = Arrays.asList(arraySharepackage);
	}
	
	public static class PictureAdapter extends BaseAdapter{
		
		private List<GifItem> data;
		
		private Context context;
		
		public PictureAdapter(List<GifItem> items, Context context) {
			// Keeps the caller's list itself; setItems swaps in another list rather than copying.
			this.data = items;
			this.context = context;
		}

		public void setItems( List<GifItem> items) {
			this.data = items;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is inflated only when there is no recycled view to reuse; the holder saves
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = inflate(context, R.layout.foto_pic_gridview_item, null);
				ViewHolder holder = new ViewHolder();
				holder.image = (SimpleDraweeView) convertView.findViewById(R.id.pic_draweeview);
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder)convertView.getTag();
			GifItem gifItem = (GifItem)getItem(position);
			gifItem.getStaticUrl();
			final String imageUrl = gifItem.getUrl();
			ImageRequest request = ImageRequest.fromUri(imageUrl);
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setImageRequest(request).setOldController(holder.image.getController()).build();
			holder.image.setController(controller);
			// A listener is set on every bind, so a recycled cell always shares the URL of its
			// current position.
			holder.image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					PictureShowView.sharePicture(context, imageUrl);
				}
			});
			return convertView;
		}
		
	}
	
	private static void sharePicture(Context context, String imageUrl) {
		// A package in the list gets the image file; any other package gets the URL inserted as
		// text, padded with a space on each side.
		if(sharedPackages.contains(AppConfig.sharePackage)) {
			ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
            // The key is built from a request for the same URL the grid cell loaded, so the lookup
            // finds that image's disk-cache entry.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            // Null means the image is not in the disk cache yet: the user is told to wait, a fetch
            // starts, and nothing is shared for this tap.
            if(resource != null) {
            	File orignalFile = ((FileBinaryResource)resource).getFile();
            	
                String fileName = orignalFile.getName();
                // Keeps the base name and forces a .png extension, for example "1234.bin" becomes
                // "1234.png".
                String destFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
                String cachePath = context.getExternalCacheDir().getAbsolutePath() + "/share/pic/";
                File destFile = new File(cachePath, destFileName);
                
                try {
					DeviceAppUtils.copyFile(orignalFile, destFile);
				} catch (IOException e) {
					e.printStackTrace();
					// Nothing is sent for a missing or stale copy; the user is told.
					Toast.makeText(context, R.string.load_failed, Toast.LENGTH_SHORT).show();
					return;
				}
                
                launchShareIntent(context, destFile, AppConfig.sharePackage);
            } else {
            	Toast.makeText(context, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
            	Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, context);
            }
        } else {
        	if(eventListener != null) {
            	eventListener.onInsertText(" " + imageUrl + " ");
            }
        }
	}
	
	private static void launchShareIntent(Context ctx, File file, String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setPackage(packageName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Starting an activity from a context that is not an Activity requires this flag.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");

        ctx.startActivity(shareIntent);
    }

	/**
	 * Holds the drawee view of one grid cell so it is found only once per inflated view.
	 */
	static class ViewHolder{
		SimpleDraweeView image;
	}

}
