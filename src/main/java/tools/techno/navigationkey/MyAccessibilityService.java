/*
 * Runs as an accessibility service that draws overlay windows sized from the navigation bar
 * height: a colour view recoloured for each foreground app, an image view that can replace it, a
 * battery strip whose length follows the battery level, and a strip container holding an emoji
 * view and a music visualizer. onServiceConnected reads SqliteHelper settings into fields, builds
 * and adds the overlays, then registers the receivers. Window-state events then choose a colour
 * from per-app overrides, the launcher list, static colours or ColorUtils lookups. Battery,
 * configuration, music and local broadcasts change fields, rerun the layout helpers or add and
 * remove windows. The layout helpers only mutate shared LayoutParams objects, and updateViewLayout
 * pushes them to the screen.
 */
package tools.techno.navigationkey;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tools.techno.navigationkey.audio.VisualizerAction;
import tools.techno.navigationkey.audio.VisualizerView;
import tools.techno.navigationkey.audio.graphics.JOS_BARLW_BarsVisualizer;

public class MyAccessibilityService extends  AccessibilityService
{
	private LocalPreference localPreference;

	private MyAnimatingView myAnimatingView;

	private int staticColor;

	private int imageIndex;

	/**
	 * 1 for portrait, 2 for phone landscape and 3 for tablet landscape, as set by
	 * updateOrientation and ConfigurationChangedReceiver; refreshLayout and loadImage branch on
	 * it.
	 */
	private int orientation;

	/**
	 * Read from setting key 2: 0 takes each app's colour through ColorUtils, 1 applies
	 * staticColor, and 2 shows imageView in place of the colour view.
	 */
	private int backgroundMode;

	/**
	 * 1 means the battery window is added and kept updated; other values leave it off screen.
	 */
	private int batteryViewShown;

	private int batteryLevel;

	/**
	 * 1 lets addOverlayViews and updateOverlayLayouts touch the colour and image windows; any
	 * other value skips both.
	 */
	private int overlayShown;

	private int batteryColor;

	private int batteryAppsFilter;

	private int imageAppsFilter;

	private int batterySize;

	private int emojiFlag;

	private int barStyle;

	private int barSize;

	private int defaultColor;

	private int musicFlag;

	private int navBarFlag;

	private int batteryPosition;

	private boolean colorChangeFlag;

	/**
	 * Set only in applyBackgroundColor, so onAccessibilityEvent can skip recolouring for the
	 * package that was coloured last.
	 */
	private String lastPackage;

	private String currentPackage;

	private ColorUtils colorUtils;

	final String className = getClass().getSimpleName();

	WindowManager windowManager;

	/**
	 * Shared by myAnimatingView and imageView, so both windows always get the same size and
	 * position.
	 */
	private WindowManager.LayoutParams animatingLayoutParams;

	private WindowManager.LayoutParams batteryLayoutParams;

	AppPreferences_ preferences;

	private boolean updatePendingFlag;

	public static boolean isRunning;

	private ImageView imageView;

	View batteryView;

	DonutProgress donutProgress;

	/**
	 * Lets anonymous runnables and inner classes reach the service without qualifying this.
	 */
	MyAccessibilityService service = this;

	/**
	 * This broadcast receiver will switch layouts based on orientation of the device
	 */
	BroadcastReceiver configurationChangedReceiver;

	BroadcastReceiver localBroadcastReceiver;

	BroadcastReceiver batteryChangedReceiver;

	BroadcastReceiver musicChangedReceiver;

	AudioManager manager;

	/**
	 * Parameters for the emoji and music strip window, rebuilt each time one of those views is
	 * shown.
	 */
	WindowManager.LayoutParams windowManagerLayoutParams;

	/**
	 * The emoji and music strip never takes input and may extend past its normal area.
	 */
	private static final int STRIP_FLAGS = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

	/**
	 * Container inflated from R.layout.navbar; both the emoji view and any VisualizerView live in
	 * it, so it is added once and shared by the two features.
	 */
	FrameLayout coloringNavigationBar;

	VisualizerView visualizerView;

	EmojiView emojiView;

	EmojiActivity emojiActivity;

	JOS_BARLW_BarsVisualizer renderer;

	/**
	 * Index into the decoded FFT frames fed to the visualizer; it persists between shows of the
	 * music widget.
	 */
	int currentFrame = 0;

	SqliteHelper sqliteHelper;

	/**
	 * Launcher packages from ColorUtils; a package in this list hides the battery and image views
	 * when the per-app filters are on, and is never recoloured.
	 */
	private ArrayList<String> packagesList = new ArrayList<String>();

	/**
	 * Per-package overrides from the database, keyed by package name: a black-list flag or a
	 * custom colour.
	 */
	private HashMap<String, OneAppInfoModel> appInfoMap = new HashMap<String, OneAppInfoModel>();

	/**
	 * Package-to-colour defaults from ColorUtils, checked before any colour is extracted from the
	 * app.
	 */
	private HashMap<String, Integer> staticColorsMap = new HashMap<String, Integer>();

	private SqliteHelper dbHelper;

	/**
	 * Only creates the receivers; registering them waits for onServiceConnected, and onDestroy
	 * unregisters them when navBarFlag is non-zero.
	 */
	public MyAccessibilityService()
	{
		colorChangeFlag = false;
		this.lastPackage = "";
		this.currentPackage = "";
		this.updatePendingFlag = false;
		batteryChangedReceiver = new BatteryChangedReceiver(this);
		configurationChangedReceiver = new ConfigurationChangedReceiver(this);
		localBroadcastReceiver = new LocalBroadcastReceiver(this);
		musicChangedReceiver = new MusicChangedReceiver(this);
	}



	/**
	 * Turns music play-state broadcasts into local show or remove broadcasts for the visualizer.
	 * Both branches act the same: after 300 ms on the receiving thread's looper,
	 * AudioManager.isMusicActive decides. Active music sends the show action only when setting key
	 * 14 is 1; inactive music always sends the remove action.
	 */
	public class MusicChangedReceiver extends BroadcastReceiver {
		MusicChangedReceiver(MyAccessibilityService aService) {
			service = aService;
		}

		/**
		 * This field shadows the outer service field, so inside this class service refers to the
		 * instance passed in.
		 */
		final MyAccessibilityService service;

		@Override
		public void onReceive(final Context context, Intent intent) {
			Log.e("MusicChangedReceiver", "MusicChangedReceiver onReceive");

			// The manager is stored on the outer field, and the delayed runnables read it from
			// there after the 300 ms delay.
			manager = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (sqliteHelper == null) {
				sqliteHelper = SqliteHelper.getInstance(context);
			}
			if (intent.getAction().equals("com.android.music.playstatechanged")) {
				Log.e("service", "playstatechanged");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (manager.isMusicActive()) {
							Log.e("Service", "true" + " isMusicActive = " + manager.isMusicActive());
							int showhide = dbHelper.getSettingInt(14);
							Log.e("service", "showhide = " + showhide);
							if (showhide == 1) {
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(getString(R.string.action_show_music_widget)));
							}
							if (sqliteHelper != null) {
								sqliteHelper = null;
							}
						} else {
							Log.e("Service", "false" + " isMusicActive = " + manager.isMusicActive());
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(getString(R.string.action_remove_music_widget)));
							if (sqliteHelper != null) {
								sqliteHelper = null;
							}
						}
					}
				}, 300);

			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (manager.isMusicActive()) {
							Log.e("Service", "true" + " isMusicActive = " + manager.isMusicActive());
							int showhide = dbHelper.getSettingInt(14);
							Log.e("service", "else showhide = " + showhide);
							if (showhide == 1) {
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(getString(R.string.action_show_music_widget)));
							}
							if (sqliteHelper != null) {
								sqliteHelper = null;
							}
						} else {
							Log.e("Service", "false" + " isMusicActive = " + manager.isMusicActive());
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(getString(R.string.action_remove_music_widget)));
							if (sqliteHelper != null) {
								sqliteHelper = null;
							}
						}
					}
				}, 300);
			}
		}
	}


	/**
	 * Reads the bar style (key 16), bar size (key 15) and colour (key 17) from the database and
	 * applies them to renderer, then broadcasts VisualizerAction.FEATURE_CHANGE. renderer must
	 * already exist; onServiceConnected creates it, and the show-music branch replaces it just
	 * before calling this.
	 */
	@SuppressLint("ResourceType")
	void update() {
		int barWidth = 0;
		int divisions = 0;
		// Key 16 picks the bar style: 0 and 1 give normal spacing, 2 gives wide, and any other
		// value leaves both sizes at 0.
		switch (SqliteHelper.getInstance(service).getSettingInt(16)) {
			case 0: {
				barWidth = getResources().getDimensionPixelSize(R.dimen.music_visualization_barwidth_normal);
				divisions = getResources().getDimensionPixelSize(R.dimen.music_visualization_division_normal);


				break;
			}
			case 1: {
				barWidth = getResources().getDimensionPixelSize(R.dimen.music_visualization_barwidth_normal);
				divisions = getResources().getDimensionPixelSize(R.dimen.music_visualization_division_normal);

				break;
			}
			case 2: {
				barWidth = getResources().getDimensionPixelSize(R.dimen.music_visualization_barwidth_wide);
				divisions = getResources().getDimensionPixelSize(R.dimen.music_visualization_division_wide);
				break;
			}
		}
		int size = 0;
		// Key 15 selects the size from integer resources: 0 small, 1 normal, 2 big; any other
		// value leaves size at 0.
		switch (SqliteHelper.getInstance(service).getSettingInt(15)) {
			case 0: {
				size = getResources().getInteger(R.integer.music_visualization_small);
				break;
			}
			case 1: {
				size = getResources().getInteger(R.integer.music_visualization_normal);
				break;
			}
			case 2: {
				size = getResources().getInteger(R.integer.music_visualization_big);
				break;
			}
		}


		// The stored int is passed on as the bar colour, and setUseStaticColor(false) comes before
		// it.
		int color = SqliteHelper.getInstance(service).getSettingInt(17);
		renderer.setUseStaticColor(false);

		renderer.setColor(color);
		renderer.setBarWidth(barWidth);

		renderer.setDivisions(divisions);


		renderer.setRounded(false);
		renderer.setSize(size);
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VisualizerAction.FEATURE_CHANGE));
	}

	/**
	 * Loads the chosen image into imageView with Picasso, which fills the view later. Orientation
	 * 1 and 3 keep the image upright and 2 turns it 270 degrees to fit the vertical strip; for a
	 * bundled resource, an orientation outside 1 to 3 loads nothing.
	 */
	private void loadImage() {
		Log.e("loadImage", "loadImage() called");
		Log.d(className, "loading Image");
		// imageIndex 7185 selects a user file whose path comes from dbHelper.getSettingString(7). A null
		// path shows nothing, and a missing file only shows a toast. Every other index maps to a
		// bundled resource through AppUtils.getCustomImageResource.
		if (this.imageIndex != 7185) {
			int imageResource = AppUtils.getCustomImageResource(this.imageIndex);
			// fit() scales the bundled image to the view bounds; the user-file branch below does
			// not call it.
			if (this.orientation == 1) {
				Picasso.get().load(imageResource).fit().rotate(0.0f).into(this.imageView, new PortraitImageCallback(this));
			} else if (this.orientation == 3) {
				Picasso.get().load(imageResource).fit().rotate(0.0f).into(this.imageView, new TabletImageCallback(this));
			} else if (this.orientation == 2) {
				Picasso.get().load(imageResource).fit().rotate(270.0f).into(this.imageView, new LandscapeImageCallback(this));
			}
		} else {
			String imagePath = dbHelper.getSettingString(7);
			if (imagePath != null) {
				File file = new File(imagePath);
				if (file.exists()) {
					RequestCreator load = Picasso.get().load(file);
					// Every orientation except 1 and 3 is treated as landscape here and rotated
					// 270 degrees.
					if (this.orientation == 1 || this.orientation == 3) {
						load.rotate(0f).into(this.imageView);
					} else {
						load.rotate(270f).into(this.imageView);
					}
				} else {
					showToast(getString(R.string.image_not_exist));
				}
			}
		}
	}

	/**
	 * Pushes batteryLayoutParams to the window only when the battery view is meant to be shown; a
	 * view that is not attached throws, and the catch only logs the stack trace.
	 */
	private void updateBatteryView() {
		Log.e("updateBatteryView", "updateBatteryView() called");
		if (this.batteryViewShown == 1) {
			try {
				this.windowManager.updateViewLayout(this.batteryView, this.batteryLayoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Re-applies all three overlay windows after a layout change; each call has its own try so one
	 * detached view does not stop the others. The image window reuses animatingLayoutParams, which
	 * keeps it over the colour view.
	 */
	private void updateOverlayLayouts() {
		Log.e("updateOverlayLayouts", "updateOverlayLayouts() called");
		if (this.overlayShown == 1) {
			try {
				this.windowManager.updateViewLayout(this.myAnimatingView, this.animatingLayoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (this.batteryViewShown == 1) {
				try {
					this.windowManager.updateViewLayout(this.batteryView, this.batteryLayoutParams);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			try {
				this.windowManager.updateViewLayout(this.imageView, this.animatingLayoutParams);
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Tablets in landscape keep the bar at the bottom, so they reuse the horizontal battery layout
	 * used in portrait.
	 */
	private void setupBottomNavLayout() {
		Log.e("setupBottomNavLayout", "setupBottomNavLayout() called");
		setupLeftBarLayout();
	}

	/**
	 * Sizes the battery strip from getBatteryThickness and getBatteryLength(true), then anchors it
	 * by batteryPosition. Only the LayoutParams change; callers must push them with
	 * updateViewLayout.
	 */
	private void setupLeftBarLayout() {
		Log.e("setupLeftBarLayout", "setupLeftBarLayout() called");
		int thickness = getBatteryThickness();
		int length = getBatteryLength(true);
		int navigationBarHeight = AppUtils.getNavigationBarHeight(getResources());
		// The battery here is a horizontal strip at the bottom left: its height is the thickness
		// and its width grows with the level across the screen width. Positions other than 0 and
		// 1 keep y at minus the bar height.
		this.batteryLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		this.batteryLayoutParams.height = thickness;
		this.batteryLayoutParams.width = length;
		this.batteryLayoutParams.y = -navigationBarHeight;
		this.batteryLayoutParams.x = 0;

		if (this.batteryPosition == 1) {
			// centre the battery view vertically inside the navigation bar
			int offset = (int) Math.round(navigationBarHeight / 2.0d) - (int) Math.round(thickness / 2.0d);
			Log.e("setupLeftBarLayout", "offset = " + offset);
			this.batteryLayoutParams.y += offset;
			Log.e("setupLeftBarLayout", "batteryLayoutParams.y = " + this.batteryLayoutParams.y);
			return;
		} else if (this.batteryPosition == 0) {
			this.batteryLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			// Position 0 overrides y with minus the thickness, keeping the same bottom-left
			// gravity.
			this.batteryLayoutParams.y = -thickness;
		}
	}

	@SuppressLint({"WrongConstant"})
	private void setupRightBarLayout() {
		Log.e("setupRightBarLayout", "setupRightBarLayout() called");
		int thickness = getBatteryThickness();
		int length = getBatteryLength(false);
		int navigationBarHeight = AppUtils.getNavigationBarHeight(getResources());
		this.batteryLayoutParams.width = thickness;
		this.batteryLayoutParams.height = length;
		// Here the strip is vertical at the bottom end: its width is the thickness and its height
		// grows with the level along the screen height.
		this.batteryLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
		this.batteryLayoutParams.y = 0;
		this.batteryLayoutParams.x = -thickness;
		if (this.batteryPosition == 1) {
			if (this.batterySize == 100) {
				this.batteryLayoutParams.x = -navigationBarHeight;
				return;
			}
			this.batteryLayoutParams.x = -((int) (((double) Math.round(navigationBarHeight / 2.0d)) + Math.round(thickness / 2.0d)));
		} else if (this.batteryPosition == 2) {
			this.batteryLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
			// Position 2 shifts the strip by one full bar height instead of the thickness.
			this.batteryLayoutParams.x = -AppUtils.getNavigationBarHeight(getResources());
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return;
		// From API 25 the strip is anchored top-left at rotation 270.
		if (this.windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
			this.batteryLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		}
	}

	private int getBatteryLength(boolean alongWidth) {
		Log.e("getBatteryLength", "getBatteryLength(boolean) called");
		// alongWidth selects the axis: true measures along the screen width, false along the
		// height. The level is used as a percentage: 1080 px at level 50 gives round(10.8 * 50) =
		// 540 px.
		double screenLength = alongWidth ? AppUtils.getScreenWidth(this.windowManager) : AppUtils.getScreenHeight(this.windowManager);
		double onePercent = screenLength / 100.0d;
		return (int) Math.round(onePercent * this.batteryLevel);
	}

	/**
	 * Thickness is batterySize percent of the bar height: a 144 px bar at size 50 gives round(1.44
	 * * 50) = 72 px. Sizes of 2 or less are raised to 2 and written back to the field, so 0 or a
	 * negative size yields round(2.88) = 3 px.
	 */
	private int getBatteryThickness() {
		Log.e("getBatteryThickness", "getBatteryThickness() called");
		double navigationBarHeight = AppUtils.getNavigationBarHeight(getResources());
		double onePercent = navigationBarHeight / 100.0d;
		if (this.batterySize <= 2) {
			this.batterySize = 2;
		}
		return (int) Math.round(onePercent * this.batterySize);
	}

	private void setupPortraitBarLayout() {
		Log.e("setupPortraitBarLayout", "setupPortraitBarLayout() called");
		applyPortraitImageLayout();
	}

	/**
	 * Lays the colour and image windows across the bottom as a strip one bar tall and one screen
	 * wide, with y at minus the bar height, and clears any rotation left on imageView by
	 * setupLandscapeLayout.
	 */
	private void applyPortraitImageLayout() {
		Log.e("applyPortraitImageLayout", "applyPortraitImageLayout() called");
		this.imageView.setRotation(0.0f);
		this.animatingLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		this.animatingLayoutParams.height = AppUtils.getNavigationBarHeight(getResources());
		this.animatingLayoutParams.width = AppUtils.getScreenWidth(this.windowManager);
		this.animatingLayoutParams.y = -AppUtils.getNavigationBarHeight(getResources());
		this.animatingLayoutParams.x = 0;
	}

	private void registerLocalBroadcastActions() {
		Log.e("MyAccesibility", "registerLocalBroadcastActions called");
		// Every action handled in LocalBroadcastReceiver must be listed here, because an action
		// missing from the filter never reaches the receiver. LocalBroadcastManager.getInstance
		// keeps one instance per application, so senders using any context reach this receiver.
		IntentFilter intentFilter = new IntentFilter(getString(R.string.action_sc_color_changed));
		intentFilter.addAction(getString(R.string.action_remove_all_views));
		intentFilter.addAction(getString(R.string.action_add_all_views));
		intentFilter.addAction(getString(R.string.action_use_static_color));
		intentFilter.addAction(getString(R.string.action_use_opened_app_color));
		intentFilter.addAction(getString(R.string.action_show_battery_view));
		intentFilter.addAction(getString(R.string.action_remove_battery_view));
		intentFilter.addAction(getString(R.string.action_update_values));
		intentFilter.addAction(getString(R.string.action_use_image));
		intentFilter.addAction(getString(R.string.action_fill_AppInfo_Model_HashMap));
		intentFilter.addAction(getString(R.string.action_image_changed));
		intentFilter.addAction(getString(R.string.action_battery_view_size_changed));
		intentFilter.addAction(getString(R.string.action_battery_view_position_changed));
		intentFilter.addAction(getString(R.string.action_battery_view_color_changed));
		intentFilter.addAction(getString(R.string.action_show_music_widget));
		intentFilter.addAction(getString(R.string.action_remove_music_widget));
		intentFilter.addAction(getString(R.string.action_show_emoji_view));
		intentFilter.addAction(getString(R.string.action_remove_emoji_view));
		intentFilter.addAction(getString(R.string.action_bar_color_changed));
		intentFilter.addAction(getString(R.string.action_bar_size_changed));
		intentFilter.addAction(getString(R.string.action_bar_style_changed));
		// This action is a literal rather than a resource; the receiver acts on it only when its
		// title extra equals EmojiActivity.EMOJI_UPDATE.
		intentFilter.addAction("onFeatureChange");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.localBroadcastReceiver, intentFilter);
	}

	/**
	 * Builds the colour, battery, image and donut views, takes LayoutParams from AppUtils, lays
	 * them out for the current display rotation and adds them. It reads backgroundMode,
	 * staticColor and batteryColor, so loadSettings must run first, and windowManager must already
	 * be set.
	 */
	private void createOverlayViews() {
		Log.e("createOverlayViews", "createOverlayViews called");
		this.myAnimatingView = new MyAnimatingView(this);
		if (this.backgroundMode == 0) {
			// Mode 0 starts from a fixed colour that the next window event replaces with the app's
			// colour; mode 2 leaves the default, because imageView covers it.
			this.myAnimatingView.setBackgroundColor(16739122);
		} else if (this.backgroundMode == 1) {
			this.myAnimatingView.setBackgroundColor(this.staticColor);
		}
		this.batteryView = new View(this);
		this.batteryView.setBackgroundColor(this.batteryColor);
		this.imageView = new ImageView(this);
		this.donutProgress = new DonutProgress(this);
		this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// From API 26 AppUtils.getOverlayLayoutParams is used, otherwise getPhoneLayoutParams;
		// each call builds a separate object, so the two windows can be laid out apart.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.animatingLayoutParams = AppUtils.getOverlayLayoutParams();
			this.batteryLayoutParams = AppUtils.getOverlayLayoutParams();
		} else {
			this.animatingLayoutParams = AppUtils.getPhoneLayoutParams();
			this.batteryLayoutParams = AppUtils.getPhoneLayoutParams();
		}
		// This branch reads the live rotation rather than the orientation field, although
		// updateOrientation applies the same test just before this in onServiceConnected.
		if (AppUtils.getRotation(this.windowManager) == 0) {
			setupPortraitBarLayout();
			applyPortraitImageLayout();
		} else if (AppUtils.isTablet(this)) {
			setupPortraitBarLayout();
			setupBottomNavLayout();
		} else {
			setupRightBarLayout();
			setupLandscapeLayout();
		}
		addOverlayViews();
	}


	/**
	 * Adds the colour and image windows, loads the image and shows exactly one of them according
	 * to backgroundMode, then adds the battery window if it is enabled. Without overlay permission
	 * it only shows a toast; with overlayShown other than 1 it adds nothing.
	 */
	private void addOverlayViews() {
		Log.e("addOverlayViews", "addOverlayViews called");
		if (AppUtils.canDrawOverlays(this)) {
			if (this.overlayShown == 1) {
				try {
					this.windowManager.addView(this.myAnimatingView, this.animatingLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					this.windowManager.addView(this.imageView, this.animatingLayoutParams);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				// Loading after addView means Picasso targets a view that is already in its
				// window.
				loadImage();
				if (this.backgroundMode == 2) {
					this.imageView.setVisibility(View.VISIBLE);
					this.myAnimatingView.setVisibility(View.INVISIBLE);
				} else {
					this.imageView.setVisibility(View.INVISIBLE);
					this.myAnimatingView.setVisibility(View.VISIBLE);
				}
				if (this.batteryViewShown == 1) {
					try {
						this.windowManager.addView(this.batteryView, this.batteryLayoutParams);
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				}
			}
			return;
		}
		Toast.makeText(this, getString(R.string.draw_over_apps_permission_dialog_summery), Toast.LENGTH_SHORT).show();
	}
	/**
	 * Posts to the main looper, so the toast can be requested from any thread.
	 */
	private void showToast(final String msg) {
		Log.e("showToast", "showToast(String) called");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(service, msg, Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void setupLandscapeLayout() {
		Log.e("setupLandscapeLayout", "setupLandscapeLayout called");
		this.imageView.setRotation(0.0f);
		// This makes a vertical strip on the right edge, anchored top-right, as wide as the bar
		// height and as tall as the screen, moved right by one bar width.
		this.animatingLayoutParams.width = AppUtils.getNavigationBarHeight(getResources());
		this.animatingLayoutParams.height = AppUtils.getScreenHeight(this.windowManager);
		this.animatingLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		this.animatingLayoutParams.y = 0;
		this.animatingLayoutParams.x = -AppUtils.getNavigationBarHeight(getResources());
		int rotation = this.windowManager.getDefaultDisplay().getRotation();
		// At rotation 270 the strip sits on the opposite side, so the image is turned upside down
		// to keep its orientation relative to the bar.
		if (rotation == Surface.ROTATION_270) {
			this.imageView.setRotation(180.0f);
		}

		// From API 25 the strip is anchored top-left at rotation 270, matching the battery strip
		// in setupRightBarLayout.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N_MR1 )
		{
			if(rotation == Surface.ROTATION_270){
				Log.d("setting", "top left");
				this.animatingLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			} 
		}
	}

	/**
	 * Detaches the colour, battery and image windows. A null window token means the view is not
	 * attached, so it is skipped; each removal has its own try, so one failure leaves the others
	 * unaffected.
	 */
	private void removeOverlayViews() {
		Log.e("removeOverlayViews", "removeOverlayViews() called");

		try {
			if (this.myAnimatingView != null) {
				if (this.myAnimatingView.getWindowToken() != null) {
					this.windowManager.removeView(this.myAnimatingView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (this.batteryView != null) {
				if (this.batteryView.getWindowToken() != null) {
					this.windowManager.removeView(this.batteryView);
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			if (this.imageView != null) {
				if (this.imageView.getWindowToken() != null) {
					this.windowManager.removeView(this.imageView);
				}
			}
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Copies the database settings into fields without touching any view; the new values take
	 * effect when later code reads them, for example on the next window event or layout refresh.
	 * The battery level comes from AppUtils rather than the database, and BatteryChangedReceiver
	 * updates it later.
	 */
	private void loadSettings() {
		Log.e("loadSettings", "loadSettings() called");
		this.backgroundMode = this.dbHelper.getSettingInt(2);
		this.staticColor = this.dbHelper.getSettingInt(5);
		this.batteryViewShown = this.dbHelper.getSettingInt(4);
		this.batteryLevel = AppUtils.getBatteryLevel(this);
		this.overlayShown = this.dbHelper.getSettingInt(1);
		this.imageIndex = this.dbHelper.getSettingInt(6);
		this.batteryPosition = this.dbHelper.getSettingInt(8);
		this.batterySize = this.dbHelper.getSettingInt(9);
		this.batteryColor = this.dbHelper.getSettingInt(10);
		this.batteryAppsFilter = this.dbHelper.getSettingInt(13);
		this.imageAppsFilter = this.dbHelper.getSettingInt(12);
		this.musicFlag = this.dbHelper.getSettingInt(14);
		this.barSize = this.dbHelper.getSettingInt(15);
		this.barStyle = this.dbHelper.getSettingInt(16);
		this.defaultColor = this.dbHelper.getSettingInt(17);
	}

	/**
	 * Rebuilds battery LayoutParams for the stored orientation and pushes only the battery window;
	 * the colour and image windows keep their layout. An orientation outside 1 to 3 changes no
	 * params.
	 */
	private void refreshLayout() {
		Log.e("refreshLayout", "refreshLayout() called");
		if (this.orientation == 1) {
			setupLeftBarLayout();
		} else if (this.orientation == 2) {
			setupRightBarLayout();
		} else if (this.orientation == 3) {
			setupBottomNavLayout();
		}
		updateBatteryView();
	}

	private void loadAppInfoMap() {
		Log.e("loadAppInfoMap", "loadAppInfoMap() called");
		// Replaces the map reference with a new map, so entries from earlier loads that are no
		// longer selected disappear.
		this.appInfoMap = this.dbHelper.getSelectedPackagesMap();
	}

	@Override
	public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
		Log.e("service", "bindService called");
		return super.bindService(intent, serviceConnection, i);
	}

	/**
	 * Picks a background colour for the newly focused window. Image mode (backgroundMode 2) only
	 * toggles imageView. Otherwise the order is: per-app override, same package as last time, this
	 * app itself, launcher, static mode, static map, then colour extraction. Events missing a
	 * package or class name, or any event while navBarFlag is 0, fall through to the final log.
	 */
	@Override
	public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {

		Log.e("onAccessibilityEvent", "onAccessibilityEvent called");

		if (!(accessibilityEvent == null || accessibilityEvent.getPackageName() == null || accessibilityEvent.getClassName() == null)) {
			if (this.navBarFlag != 0) {
				Log.e("Service", "accessibilityEvent = " + accessibilityEvent + "\n");
				Log.e("Service", "navBarFlag = " + this.navBarFlag + "\n");
				Log.e("Service", "accessibilityEvent.getClassName() =  " + accessibilityEvent.getClassName() + "\n");
				this.currentPackage = accessibilityEvent.getPackageName().toString();
				Log.e("Service ", "packagename = " + this.currentPackage + "\n");
				// With the battery filter on, launchers hide the battery strip and every other
				// package shows it again.
				if (this.batteryViewShown == 1 && this.batteryAppsFilter == 1) {
					if (this.packagesList.contains(this.currentPackage)) {
						this.batteryView.setVisibility(View.INVISIBLE);
						Log.e("batteryView", "makin it INVISIBLE");
					} else {
						Log.e("batteryView", "makin it visible");
						this.batteryView.setVisibility(View.VISIBLE);
					}
				}
				if (this.backgroundMode == 2) {
					if (this.imageAppsFilter == 1) {
						if (this.packagesList.contains(this.currentPackage)) {
							this.imageView.setVisibility(View.INVISIBLE);
						} else {
							this.imageView.setVisibility(View.VISIBLE);
						}
					}
				} else if (this.appInfoMap.containsKey(this.currentPackage)) {
					Log.e("Service", "appInfoMap ");
					OneAppInfoModel oneAppInfoModel = this.appInfoMap.get(this.currentPackage);
					// A black-list flag of 1 applies colour 0, which as an ARGB int is fully transparent.
					if (oneAppInfoModel.getBlackList() == 1) {
						Log.e("Service", "getBlackList() == 1");
						applyBackgroundColor(0);
					} else {
						Log.e("Service", "else in appInfoMap");
						applyBackgroundColor(oneAppInfoModel.getCustomColor());
					}

				} else {
					// lastPackage is set only when a colour is applied, so a package that was
					// skipped earlier is still checked in full next time.
					if (currentPackage.equals(lastPackage)) {
						Log.e("returning", "its same package as last");
					} else if (this.currentPackage.equals(getPackageName()) && AppConstants.enabled) {
						Log.e("returning", "returning");
						LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getString(R.string.action_sc_color_changed)));
					} else if (this.packagesList.contains(this.currentPackage)) {
						Log.e(className, "This is a launcher");
					} else {
						// Static mode applies staticColor to every non-launcher package that has
						// no override.
						if (this.backgroundMode == 1) {
							Log.e("wtf", "item is 1 and last was launcher");
							applyBackgroundColor(this.staticColor);
						} else if (this.staticColorsMap.containsKey(this.currentPackage)) {
							Log.e("accessibilityEvent", this.currentPackage + " is in staticColorsMap");
							applyBackgroundColor(this.staticColorsMap.get(this.currentPackage));
						} else {
							Log.e("Service", "backgroundMode = " + this.backgroundMode);
							// com.android.systemui is never passed to the extraction chain; it
							// drops straight to getColorForPackage.
							if (!this.currentPackage.equals("com.android.systemui")) {
								if (this.backgroundMode == 0) {
									try {
										int color = ColorUtils.getInstance(service).get_primarycolor(this.currentPackage);
										Log.e("Service", "color  = " + color);
										// white or dark-grey primary colours fall back to theme, icon and default colours
										if (color == -14540254 || color == Color.WHITE || color == 97) {
											color = ColorUtils.getInstance(service).getColorFromResources(this.currentPackage);
											Log.e("Service", "color from theme = " + color);
											// Each fallback is tried only when the step before
											// gave 0, white or 97. Example: a primary colour of
											// Color.WHITE sends the lookup to theme resources; if
											// those give 0, to the launcher icon; if that gives
											// white, to getColorForPackage.
											if (color == 0 || color == Color.WHITE || color == 97) {
												color = ColorUtils.getInstance(service).loadColorFromIcon(this.currentPackage);
												Log.e("Service", "color from icon = " + color);
												if (color == 0 || color == Color.WHITE || color == 97) {
													Log.e("Service", "No color found default pass");
													color = this.colorUtils.getColorForPackage(this.currentPackage);
												}
											}
										} else {
											Log.e("servive", "No white color current color = " + color);
										}
										applyBackgroundColor(color);
										// Returns after a successful extraction; an exception
										// skips this return and falls to getColorForPackage below.
										return;
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									Log.e("Service", "last applyBackgroundColor() called");
								}
							}
							applyBackgroundColor(this.colorUtils.getColorForPackage(this.currentPackage));
						}
					}
				}
				return;
			}
		}

		Log.e("Service", "Smethingis wrong in event");
	}

	/**
	 * Runs the circle animation and then sets the final background. It records lastPackage only
	 * when the colour view exists, so no colour is remembered before createOverlayViews.
	 */
	private void applyBackgroundColor(int color) {
		Log.e("applyBackgroundColor", "applyBackgroundColor(int) called");
		if (this.myAnimatingView != null) {
			this.lastPackage = this.currentPackage;
			this.myAnimatingView.startCircleAnimation(color);
			this.myAnimatingView.setBackgroundColor(color);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		Log.e("service", "onconfigchanged called");
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
		// With navBarFlag 0, onServiceConnected returned before it added views or registered
		// receivers.
		if (this.navBarFlag == 0) {
			return;
		}
		removeOverlayViews();
		// The shared emoji and music container may be attached or not; its window token tells
		// which.
		if (this.coloringNavigationBar.getWindowToken() != null) {
			this.windowManager.removeView(this.coloringNavigationBar);
		}
		unregisterReceiver(this.configurationChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.localBroadcastReceiver);
		unregisterReceiver(this.batteryChangedReceiver);
		// One unregisterReceiver call removes the music receiver for both filters it was
		// registered with.
		unregisterReceiver(this.musicChangedReceiver);
	}

	@Override
	public void onInterrupt() {
		Log.e("Service", "onInterrupt called ");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e("service", "onLowMemory called");
	}

	@Override
	public void onRebind(Intent intent) {
		Log.e("service", "onRebind called");
		super.onRebind(intent);
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();

		Log.e("onservice", "onServiceconnected called");
		isRunning = true;
		AccessibilityServiceInfo accessibilityServiceInfo = new AccessibilityServiceInfo();
		// Only window changes arrive. A timeout of 0 delivers events without throttling.
		accessibilityServiceInfo.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
		accessibilityServiceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		accessibilityServiceInfo.notificationTimeout = 0;
		// FLAG_INCLUDE_NOT_IMPORTANT_VIEWS exists only from API 16, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			accessibilityServiceInfo.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
		}
		setServiceInfo(accessibilityServiceInfo);
		emojiActivity = new EmojiActivity();
		renderer = new JOS_BARLW_BarsVisualizer();

		Intent intent = new Intent(getApplicationContext(), ColorService.class);
		// Stops ColorService when this service connects, so the two do not run together.
		stopService(intent);
		Log.d(className, "onServiceConnected");
		this.dbHelper = SqliteHelper.getInstance(getApplicationContext());
		this.localPreference = new LocalPreference(getApplicationContext());
		this.preferences = new AppPreferences_(getApplicationContext());
		this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		this.colorUtils = ColorUtils.getInstance(this);
		this.coloringNavigationBar = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.navbar, null, false);
		this.emojiView = (EmojiView) this.coloringNavigationBar.findViewById(R.id.emojiView);
		// The preference defaults to true, so the navigation-bar check runs on the first connect
		// and the flag is then cleared, so it does not repeat.
		if (this.localPreference.getBooleanPref(getString(R.string.pref_is_app_running_first_time), true)) {
			Log.d(className, "app is running first time");
			if (AppUtils.hasNavigationBar(this.windowManager, this)) {
				this.dbHelper.saveSettingInt("DEVICE_HAS_NAV_BAR", 1);
				Log.d(className, "device has soft keys");
			} else {
				this.dbHelper.saveSettingInt("DEVICE_HAS_NAV_BAR", 0);
				Log.d(className, "device does not have soft keys");
			}
			this.localPreference.setBooleanPref(getString(R.string.pref_is_app_running_first_time), false);
		}
		this.navBarFlag = this.dbHelper.getSettingInt(3);
		if (this.navBarFlag == 0) {
			Toast.makeText(this, getString(R.string.device_does_not_have_nav_bar), Toast.LENGTH_SHORT).show();
			return;
		}
		// Orientation must be known before createOverlayViews, and settings must be loaded before
		// it reads backgroundMode and the colours.
		updateOrientation();
		loadSettings();
		createOverlayViews();
		registerReceiver(this.batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(this.configurationChangedReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
		registerReceiver(this.musicChangedReceiver, new IntentFilter("com.android.music.playstatechanged"));
		// The same receiver is registered a second time for the literal customaction broadcast;
		// MusicChangedReceiver handles any action other than playstatechanged through its else
		// branch.
		registerReceiver(this.musicChangedReceiver, new IntentFilter("customaction"));
		registerLocalBroadcastActions();
		// The lists and maps are filled after the receivers are registered, so events arriving
		// before this use the empty defaults from the field initialisers.
		this.packagesList = this.colorUtils.getLauncherPackages();
		this.staticColorsMap = this.colorUtils.getDefaultColors();
		loadAppInfoMap();

	}

	/**
	 * Rotation 0 gives 1; any other rotation gives 3 on a tablet and 2 on a phone.
	 */
	private void updateOrientation() {
		Log.e("updateOrientation", "updateOrientation() called");
		this.orientation = AppUtils.getRotation(this.windowManager) == 0 ? 1 : AppUtils.isTablet(this) ? 3 : 2;
	}

	@Override
	public void onTaskRemoved(Intent intent) {
		super.onTaskRemoved(intent);
		Log.e("service", "onTaskRemoved called");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		isRunning = false;
		return super.onUnbind(intent);
	}

	/**
	 * The three image callbacks only log the result of a Picasso load; the landscape one logs at
	 * error level.
	 */
	class PortraitImageCallback implements Callback {
		final MyAccessibilityService service;

		PortraitImageCallback(MyAccessibilityService aService) {
			this.service = aService;
		}

		@Override
		public void onError(Exception e) {
			Log.d(service.className, AppUtils.decorateLogMessage("LoadingImage", "onError"));
		}

		@Override
		public void onSuccess() {
			Log.d(service.className, AppUtils.decorateLogMessage("LoadingImage", "onSuccess"));
		}
	}

	class TabletImageCallback implements Callback {
		final MyAccessibilityService service;

		TabletImageCallback(MyAccessibilityService aService) {
			this.service = aService;
		}

		@Override
		public void onError(Exception e) {
			Log.d(service.className, AppUtils.decorateLogMessage("LoadingImage", "onError"));
		}

		@Override
		public void onSuccess() {
			Log.d(service.className, AppUtils.decorateLogMessage("LoadingImage", "onSuccess"));
		}
	}
	class LandscapeImageCallback implements Callback {
		final MyAccessibilityService service;

		LandscapeImageCallback(MyAccessibilityService aService) {
			this.service = aService;
		}

		@Override
		public void onError(Exception e) {
			Log.e(service.className, AppUtils.decorateLogMessage("LoadingImage", "onError"));
		}

		@Override
		public void onSuccess() {
			Log.e(service.className, AppUtils.decorateLogMessage("LoadingImage", "onSuccess"));
		}
	}

	/**
	 * Only logs two playback actions and changes no state.
	 */
	class ButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("service", "ButtonReceiver_onReceive");
			if (intent.getAction().equals("fm.last.android.playbackpaused")) {
				Log.e("service", "fm.last.android.playbackpaused");
			} else if (intent.getAction().equals("fm.last.android.playbackcomplete")) {
				Log.e("service", "fm.last.android.playbackcomplete");
			}
		}
	}


	/**
	 * Recomputes orientation from the live rotation and reapplies the matching colour and battery
	 * layouts, then reloads the image so its rotation matches and pushes all windows. It updates
	 * the same fields that updateOrientation sets, so refreshLayout stays consistent.
	 */
	class ConfigurationChangedReceiver extends BroadcastReceiver {
		final MyAccessibilityService service;

		ConfigurationChangedReceiver(MyAccessibilityService aService) {
			this.service = aService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ConfigurationChangedReceiver", "ConfigurationChangedReceiver called");
			Log.d("rotation", ""+service.windowManager.getDefaultDisplay().getRotation());
			if (AppUtils.getRotation(service.windowManager) == 0) {
				service.orientation = 1;
				Log.d(service.className, "ORIENTATION_PORTRAIT");
				service.applyPortraitImageLayout();
				service.setupLeftBarLayout();
			} else {
				Log.d(service.className, "ORIENTATION_LANDSCAPE");
				if (AppUtils.isTablet(service)) {
					Log.d(service.className, "Navigation bar on bottom");
					service.orientation = 3;
					service.setupPortraitBarLayout();
					service.setupBottomNavLayout();
				} else {
					Log.d(service.className, "ORIENTATION_LANDSCAPE_Mobiles");
					service.orientation = 2;
					service.setupLandscapeLayout();
					service.setupRightBarLayout();
				}
			}
			service.loadImage();
			service.updateOverlayLayouts();
		}
	}
	/**
	 * Stores the new level and resizes the battery strip; for example, level 20 on a 1080 px wide
	 * portrait screen gives round(10.8 * 20) = 216 px.
	 */
	class BatteryChangedReceiver extends BroadcastReceiver {
		final MyAccessibilityService service;

		BatteryChangedReceiver(MyAccessibilityService aService) {
			this.service = aService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("BatteryChangedReceiver", "BatteryChangedReceiver onReceive");
			// A broadcast without a level extra falls back to 50, which draws a half-length strip.
			this.service.batteryLevel = intent.getIntExtra("level", 50);
			this.service.refreshLayout();
			Log.d("ReceiverBattery", "" + this.service.batteryLevel);
		}
	}

	/**
	 * Dispatches local actions by case-insensitive comparison with the action strings in
	 * resources. Each branch either updates a field and reapplies the layout, adds or removes
	 * windows, or rebuilds the emoji and music strip.
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {
		final MyAccessibilityService service;

		LocalBroadcastReceiver(MyAccessibilityService aService) {
			this.service = aService;
		}

		@Override
		@SuppressLint({"NewApi"})
		public void onReceive(Context context, Intent intent) {
			Log.e("myacssescibility", "LocalBroadcastReceiver onreceive called");
			if (!(intent == null || intent.getAction() == null)) {
				Log.e(service.className, AppUtils.decorateLogMessage("onReceive", intent.getAction()));
				if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_sc_color_changed))) {
					// Without a color extra the onoffcolortext resource is used; storing it in
					// staticColor means later static-mode events reuse it.
					int color = intent.getIntExtra("color", service.getResources().getColor(R.color.onoffcolortext));
					Log.e("action_sc_color_changed", "action_sc_color_changed");
					myAnimatingView.setBackgroundColor(color);
					service.applyBackgroundColor(color);
					service.staticColor = color;
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_remove_all_views))) {
					service.removeOverlayViews();
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_add_all_views))) {
					// overlayShown is set first because addOverlayViews adds nothing unless it is
					// 1.
					service.overlayShown = 1;
					service.addOverlayViews();
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_use_static_color))) {
					Log.e("action_use_static_color", "action_use_static_color");
					service.imageView.setVisibility(View.INVISIBLE);
					service.myAnimatingView.setVisibility(View.VISIBLE);
					service.applyBackgroundColor(service.staticColor);
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_use_opened_app_color))) {
					Log.e("action_use_openappcolor", "action_use_opened_app_color");
					service.imageView.setVisibility(View.INVISIBLE);
					service.myAnimatingView.setVisibility(View.VISIBLE);
					// Shows the colour view now with the onoffcolortext colour; the next window
					// event replaces it, because backgroundMode is not changed here.
					service.applyBackgroundColor(service.getResources().getColor(R.color.onoffcolortext));
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_show_battery_view))) {
					// When AppUtils.lacksOverlayPermission returns true, the permission toast is shown
					// and the view is not added.
					if (AppUtils.lacksOverlayPermission(service)) {
						service.showToast(service.getString(R.string.draw_over_apps_permission_dialog_summery));
					} else {
						try {
							// batteryViewShown is not set here, so updateBatteryView keeps
							// skipping this window until the setting is reloaded; adding a view
							// that is already attached throws, and the catch logs it.
							service.windowManager.addView(service.batteryView, service.batteryLayoutParams);
						} catch (Exception e3) {
							e3.printStackTrace();
						}
					}
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_remove_battery_view))) {
					try {
						service.windowManager.removeView(service.batteryView);
					} catch (Exception e22) {
						e22.printStackTrace();
					}
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_update_values))) {
					// Only refreshes fields; no layout or visibility changes until something reads
					// them.
					service.loadSettings();
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_use_image))) {
					service.imageView.setVisibility(View.VISIBLE);
					service.myAnimatingView.setVisibility(View.INVISIBLE);
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_fill_AppInfo_Model_HashMap))) {
					service.loadAppInfoMap();
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_image_changed))) {
					// Re-reads setting key 6 before loading, so the broadcast needs no extras.
					service.imageIndex = service.dbHelper.getSettingInt(6);
					service.loadImage();
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_battery_view_size_changed))) {
					// Missing extras fall back to size 100 and position 0.
					service.batterySize = intent.getIntExtra("size", 100);
					Log.d(service.className, AppUtils.decorateLogMessageWithInt("action_battery_view_size_changed", service.batterySize));
					service.refreshLayout();
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_battery_view_position_changed))) {
					service.batteryPosition = intent.getIntExtra("position", 0);
					service.refreshLayout();
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_battery_view_color_changed))) {
					// The new colour is applied to the view at once; no layout change is needed.
					service.batteryColor = intent.getIntExtra("color", -16711809);
					service.batteryView.setBackgroundColor(service.batteryColor);
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_bar_style_changed)) || intent.getAction().equalsIgnoreCase(service.getString(R.string.action_bar_size_changed)) || intent.getAction().equalsIgnoreCase(service.getString(R.string.action_bar_color_changed))) {
					// The three bar actions share update(), which re-reads all three settings from
					// the database, so the extras of these intents are not used.
					MyAccessibilityService.this.update();
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_show_emoji_view))) {
					Log.e("add emoji view", "action_show_emoji_view");
					Point point = new Point();
					// getRealSize includes the system bar area, so the strip spans the full
					// physical width.
					MyAccessibilityService.this.windowManager.getDefaultDisplay().getRealSize(point);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// Apps must use TYPE_APPLICATION_OVERLAY from API 26 in place of
						// TYPE_SYSTEM_ALERT. The window is as wide as the real display and as tall
						// as the bar, with y moved down by one bar height under bottom-left gravity.
						MyAccessibilityService.this.windowManagerLayoutParams = new WindowManager.LayoutParams(point.x, AppUtils.getNavigationBarHeight(getResources()), 0, -AppUtils.getNavigationBarHeight(getResources()), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, STRIP_FLAGS, PixelFormat.TRANSLUCENT);
					} else {
						MyAccessibilityService.this.windowManagerLayoutParams = new WindowManager.LayoutParams(point.x, AppUtils.getNavigationBarHeight(getResources()), 0, -AppUtils.getNavigationBarHeight(getResources()), WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, STRIP_FLAGS, PixelFormat.TRANSLUCENT);
					}
					MyAccessibilityService.this.windowManagerLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// The container is shared with the music widget, so it is added only when it
					// is not yet attached.
					if (coloringNavigationBar.getWindowToken() == null) {
						service.windowManager.addView(coloringNavigationBar, windowManagerLayoutParams);
					}
					emojiView.setVisibility(View.VISIBLE);
					// Emoji data here comes from the table, while the onFeatureChange branch reads
					// it through preferences.
					emojiView.setEmojiPreferencesData(EmojiActivity.getEmojiPreferenceDatafromTable(context));

				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_remove_emoji_view))) {
					Log.e("remove emoji view", "action_remove_emoji_view");
					// When either view is null there is nothing to hide.
					if (coloringNavigationBar == null || emojiView == null) {
						return;
					}
					emojiView.setVisibility(View.GONE);
					if (coloringNavigationBar.getWindowToken() == null) {
						return;
					}
					MyAccessibilityService.this.windowManager.removeView(coloringNavigationBar);
				} else if (intent.getAction().equalsIgnoreCase("onFeatureChange") && EmojiActivity.EMOJI_UPDATE.equals(intent.getStringExtra("title"))) {
					emojiView.setEmojiPreferencesData(EmojiActivity.getEmojiPreferencesData(context, preferences));
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_remove_music_widget))) {
					Log.e("remove_music_widget", "action_remove_music_widget");
					// Returns when no visualizer is showing, leaving the emoji view and its window
					// as they are.
					if(coloringNavigationBar == null || visualizerView == null)
						return;
					// Backwards, so that removing a child skips none of those after it.
					for (int i = coloringNavigationBar.getChildCount() - 1; i >= 0; i--) {
						View childAt = coloringNavigationBar.getChildAt(i);
						if (childAt instanceof VisualizerView) {
							coloringNavigationBar.removeView(childAt);
						}
					}
					// Clearing the field also stops the frame loop, which checks it on each tick.
					visualizerView = null;
					// This detaches the shared container, including the emoji view if it is
					// showing, when it is still on screen: the emoji branch may have removed it.
					if (coloringNavigationBar.getWindowToken() != null) {
						windowManager.removeView(coloringNavigationBar);
					}
				} else if (intent.getAction().equalsIgnoreCase(service.getString(R.string.action_show_music_widget))) {
					Log.e("show_music_widget", "action_show_music_widget");
					try {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						// A new VisualizerView is created on each show, and it is white until the
						// renderer draws.
						visualizerView = new VisualizerView(MyAccessibilityService.this.service);
						visualizerView.updateColor(Color.WHITE);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							visualizerView.setClipToOutline(false);
						}
						Paint paint = new Paint();
						paint.setStrokeWidth(50.0f);
						paint.setAntiAlias(true);
						paint.setColor(Color.WHITE);
						// A new renderer replaces the old one, and update() configures it from the
						// database before it is attached to the view.
						renderer = new JOS_BARLW_BarsVisualizer();
						MyAccessibilityService.this.update();
						visualizerView.addRenderer(renderer);
                        // Five FFT frames held as Base64 text, decoded once per show into byte
                        // arrays that the frame loop replays.
                        List<String> fftFrames = new ArrayList<String>();
                        fftFrames.add("0f/RKGbDNzUEGAcB7yD3ARAE+gL6DwMFAg35//kL9gsC/vkE/gD9AgAG+Qr//gAE8/gFAQgE/QEC/fYDAPv7/vv8Av8QEAT53+kyy/32/gb/AgX+/fcBAf8G/vsFAP4AAAQN/AAD//0N/wQQCP4BFfL5 CQEC/v3+/gD+AQED+gT/+QX8B/78BAH4//b5+wAH/QP2BP37Bg32BvoM+gb+CvgDBAEM+f7/Af/6 AAkH/QD/BP3/9/4B/fr0AQD9A/sBAgEEAvwC/fwBAgEE/AIB/gICAQH+APwB/wYC/wMA/gL7AgQF AwIAAAL8AP3/+/v//gYAAwH4Agb//wH//fj///4C/wH+APwC/wMCAP7+/v//AP77/f38Af0D/wD/ //7//wH/Av8BBP8BAQD/Av/7/fsB/gQABAAB//4C/v/9/v4AAAEAAP8B/Pz/Af8BAPv+/wD9AgAD AQMAAAIBA//+AAECAQEA/v4B+/8BBAIBA/7//wADA/8C/gL/Av7+AP8AAwAA/QD/AAADAgQAAv0A +v7+/v79/f3+/f36Av8D/QIAAf8CAgAB//4ABAH+AQACAAD//wH/AQAB/wD+/v/+AP8AAP8AAAAA AQEC/QD+//7+/v8A/wAAAf8B/wEBAP8AAQAA//////7/AP8B/wABAAAA////AP//AP7+//4A/wEA //8A/gD+AAABAAD/AAAAAAD/AQAAAAAAAAEA/wD/AAD/AP7//v7//gEA/wD/////AAAAAAD/AP8A /wD/Af7//wD/AP8A////////////AP8A/gD//wAA//////7//wD/AP//AP8AAP8A/////v7//gD/ AP8A/wD/AP8B/wAAAQAAAP////8A/wD//gD//////wD//gD/AAAA/wAA/////wABAAD////+AP// AP////8A////AP///wD///8A/gD/AP8A/wD/AP8AAAAA/////wAAAAD/////AAAAAAAAAP///wAA AAD//////wD/////AP8A/wD///8A/wD/AAD//wAAAAD///8AAP////////8A/wD//////wD///// ////AP8AAP////8A/wD//////wAAAAAA////AP8AAP///////wD/AP//////AP8A////AP8A//// //8A/wD//////wD/AP8A////AP8A/wD///8A/wD/AP///wD/AP//////AP8A/wD///8A/wD/AP// /wD/AP//////AP8AAP////8A/wD//////wD/AP//////AP8A/////////wAA////////AP////// //8A/wD///8A/wD/////////AP8A////AP8A//////8A/wD/AP///wD/AP////////8A/////w==");
                        fftFrames.add("7f/j7AY/4jj2TBzvDfcC/AsLCQwI+fT6BxMMAhP8/wTwDBMJ9wH5AgYDCgIHCvv9+vf9Cvr1/ADv 9xj3AwYT7BT7CR/89/r85/Tt6OkN8wQDCgAB/QP1CQYIAvf/CPcNDPYNAvEPAAQMAAj6/f/wBf8C 8wb9AQAC/P0ED/z6+//8/vkB+/73APcH/fb5B/cF+QH+AAT99wIFCQkGCvv7Bf78AAr+Bf8G/wr/ AQEB9gb7CgT/AwkBAv37/QIA//8C/gf9+gED/v8ABAH+/gH/AQH+AwL+AP0B/wL9AP4D+wL7/v8B AP/8//wD+wD+AP0A+wEFAv4D+wT+Bv0D+QICAf0A//8D//sA/gEA//8D/vsBAvwD/QL+AfwA/gH+ Af7+AgD+AP8B/gEA/QIAAf8AAP0AAgABAP7//gD+//4CAv////8BAP/+Af8A/f7//v8A/wD+/v// /gD/AP3//gD//wABAAH/AP3//v8A/wAAAAEAAP4BAAAAAgEA/wAAAP//AAH/AP4A/wEBAAEAAQH+ AP4CAP8A/wAAAP8A/wD/////AAAAAAD/AQAAAAD///3//gH/AP8A/wD/AQAA/wD///4A/wD+//8A /wD/AP8A/wH///8B/wD+Af4BAAD/AP///wEAAQAA/wD/AAABAP//Af8BAAEAAP4A/wH/AP///gD/ /wAB/wD/AP4A/wD///8A/wAAAP8A/wD/AAAA//////4A/wD/AP7////+AP8A////AP8A/wD+AP8B /wAA//7//gAAAP8A////AP8AAAD+AP8B/wAA//8A/wD/AP8A/wD/AP4A/wD/AP4AAAEAAP8A/wD/ AP8A/wD/AP8A/wD/AP8A/wAA/////wD/AAAA/wD/AP8A/wD/AP8A/wAAAP8A/wD//////wD/AP8A /wD/AP8A/wD/AP///wD/AP///wD/AP8A/wD///8A/wD/AP8A/wD/AP8A////AP8A/wD/AP8A/wD/ AP8A/wD/AP8A////AP8A/wD/AP8A/wD/AP///wD/AP8A/wD///8A//////8A/wD//////wD/AP8A ////AP8A/wD///8A/wD/AP///wD/AP//////AP8A/wD///8A/wD//////wD/AP8A////AP8A/wD/ //8A/wD/AP///wD/AP8A////AP8A/wD///8A/wD/AP///wD/AP8A////AP8A//////8A/wD/AP// /wD/AP8A//////8A/wD///8A/wD/AP///wD/AP8A////AP8A/wD//////wD//////wD/AP8A//// AP8A/////////wD/////////AP//////AP8A/wD///8A/wD//////wD/AP//////AP8A/wD//w==");
                        fftFrames.add("0f/RKGbDNzUEGAcB7yD3ARAE+gL6DwMFAg35//kL9gsC/vkE/gD9AgAG+Qr//gAE8/gFAQgE/QEC /fYDAPv7/vv8Av8QEAT53+kyy/32/gb/AgX+/fcBAf8G/vsFAP4AAAQN/AAD//0N/wQQCP4BFfL5 CQEC/v3+/gD+AQED+gT/+QX8B/78BAH4//b5+wAH/QP2BP37Bg32BvoM+gb+CvgDBAEM+f7/Af/6 AAkH/QD/BP3/9/4B/fr0AQD9A/sBAgEEAvwC/fwBAgEE/AIB/gICAQH+APwB/wYC/wMA/gL7AgQF AwIAAAL8AP3/+/v//gYAAwH4Agb//wH//fj///4C/wH+APwC/wMCAP7+/v//AP77/f38Af0D/wD/ //7//wH/Av8BBP8BAQD/Av/7/fsB/gQABAAB//4C/v/9/v4AAAEAAP8B/Pz/Af8BAPv+/wD9AgAD AQMAAAIBA//+AAECAQEA/v4B+/8BBAIBA/7//wADA/8C/gL/Av7+AP8AAwAA/QD/AAADAgQAAv0A +v7+/v79/f3+/f36Av8D/QIAAf8CAgAB//4ABAH+AQACAAD//wH/AQAB/wD+/v/+AP8AAP8AAAAA AQEC/QD+//7+/v8A/wAAAf8B/wEBAP8AAQAA//////7/AP8B/wABAAAA////AP//AP7+//4A/wEA //8A/gD+AAABAAD/AAAAAAD/AQAAAAAAAAEA/wD/AAD/AP7//v7//gEA/wD/////AAAAAAD/AP8A /wD/Af7//wD/AP8A////////////AP8A/gD//wAA//////7//wD/AP//AP8AAP8A/////v7//gD/ AP8A/wD/AP8B/wAAAQAAAP////8A/wD//gD//////wD//gD/AAAA/wAA/////wABAAD////+AP// AP////8A////AP///wD///8A/gD/AP8A/wD/AP8AAAAA/////wAAAAD/////AAAAAAAAAP///wAA AAD//////wD/////AP8A/wD///8A/wD/AAD//wAAAAD///8AAP////////8A/wD//////wD///// ////AP8AAP////8A/wD//////wAAAAAA////AP8AAP///////wD/AP//////AP8A////AP8A//// //8A/wD//////wD/AP8A////AP8A/wD///8A/wD/AP///wD/AP//////AP8A/wD///8A/wD/AP// /wD/AP//////AP8AAP////8A/wD//////wD/AP//////AP8A/////////wAA////////AP////// //8A/wD///8A/wD/////////AP8A////AP8A//////8A/wD/AP///wD/AP////////8A/////w==");
                        fftFrames.add("JgAf/M0FtPsP/CQUC/fw9/QKA/gE9//3AwP/Bw/zBQAH+wL+BPn/+wH9BwAE+wX7AgEJAQP7/fwB BQcBAPsBAAcGDvj/9QICNg3aAwL+Aff++vgH+P75AfoG/P8A+Pz9BQgA+QH9AAD+/wH9A////gD9 /AP//v8EAfwD/f8H+gECAvn+AgAFAPv//AH8+gX9/AgABwX79PwI8/v7/QX4BvcA+PT9/QD1AfkE /gQE/Pz+/wr98vr7/Qf6//4B/v/8+Qz6+wX7AvsDAgH//v77Av38AP0A+v0BAfz7Afv+/voA/v7+ /wIB//z+AgD+9///BAD9BPH5CAD7/gIDAwH9AgACAwECAP8BAQMB/QH8AP//BPsAAAH+/wEB/AMB BAX9+/z7AP4C9fX3/wr5+wEI+wQCBvwD//j7AAMAAQH9BAb//wH8AP3+/v///wL+/wL7AQH6/QP8 Afr/+wIB/P8B//79A/8E/AH+Bv/+/gAA//4B/AUEAQQBAv/+AwQE+/j9AfwB/wD8AfUAAgH+Afv6 /v0B+wMC/wD9BQf/9AMBAQIEAPj2AfcG//8BAwAAAQEGAf4CAAH8AP4BAv/9/vwAAQL4AfwEAPv2 AQcCAvkCAgD9/AIBAgADAQD//P8ABAH9AAH9//8A/f4C//4A/wICAP/9//39AAH///4CAfz/AwD/ /P/8//8BAP//Af7//gEBAP/8/f0CAf8B//4B/gEAAf8AAf7/AAH///z///7+AP7/AAH+AP7/AP7/ /wEC/wAB//8B/v4AAAH+/v/+AP//AAAAAP//AgEAAP4B/v8AAf4AAP8A/wEA/wD+AP8A/wD/AAAA /v7//wD////+/wAA/gD/AP4AAP8AAP4AAAH//wEC///+/wEB/wL///8B/gH/AP///wAA//8CAP3/ AAABAQL//wAAAAIA/gECAP/+/wAA/wH/AP//AAH/AP8BAP4AAQD/Af8AAP8A/wD+AP8AAf/+AAD+ AP8AAP8A/wABAP//AAD/AP4AAP8A/////wAA//8AAAD/AAD//wD/AP//AQAAAP//AAH/AP////8A AP8AAP7/AP///wD///7/AAAAAf///wAAAP8A////AAAA/wAAAP8AAP8AAAAA////AAAA/wD///// AAD/AP///wAAAP8A/wD/AAAA/wD///8AAAD/AP///wAAAAAA////AAAA/wD/AP8AAAD/AP8A/wAA AP8A////AAAA/wD/AP8AAAD/AP8AAAAAAP8A//8AAAAA/wD/AP8AAAD/AP///wAAAAAA/wD/AAAA /wD///8AAAD/AP8AAAAAAAAA/wD/AAAA/wD///8AAAD/AP///wAAAP8A////AAAA/wD/AP8AAA==");
                        fftFrames.add("0f/E5R8P887/Hw3gAO8JBAABBQEI+gb+/QT+A/wH+QEC+/gBAvn5/f0HAP8C+wMBAf4DAwkB/P3/ +QH9BAYDAv/4/AoBBAr83wMNAPbw8gL/BQD6+f/zBAP9//wFBQIGBv4C9f34+v/2BgQABgb7D/z9 CwD//gb9BAwD/Pr8/AEFCAP7+wD8BQT++//+/gABAPv+/PwFAPkAAgT+/Pz//QEDC/b+BvYG9/8B Bvv9+fv1+/7/BAD7Av7+Bf8A//79Cvn8BPsB/wH+/wIAAQEBA//+Avz///79/v7/AP8A/gIAAfwE AQP6BQH5A//9AfwC/PoDBfz8Avv9/QL/AfgAA////AH+BPz8+wAA/gD+Afz+/QD///7/AP79/QD+ Av4BAf7/A/kEBP8DAf0AAwH+Afv/Bv0E/QIAAf///vv6/v8A/AD+/f8A//7//wMBAAL8//38+wX8 AAQDBf0B/QD///oCAwME//37/wQD/QD9+wAABf3/BQMB/f////3//f8A+QEB/v8C+QH//gYB+v4A A/T/Bvb9BQD9AvYAAAAGAQP8Afv6/vsA+v7//f7+A//+AAIFAgEAAAH/Av7//P3+BP8B/vsCAAL/ /gEF/gT7A/0ABQD+/gP+/QD+/QAC//7/Af/9Af4A//8AAQAAAQH+AgL/Af3/BP/+AP3+/v3///4A /QEFAQAB/f///gD//gACAAD/AP3//v3//gAAAP///v8AAQEA/wAAAf0AAQL//wH/AP4C/f8AAP/+ AAD//gH//wAA/wAA/gAB//8AAAAA//4A/v////7/AAH//wD///8B/wD/AQAB/wABAAAA/wD+Af8A AAAAAP8AAAAAAf//AAD/AQD/AP8B/wAAAQH//wD+AAEAAAH//wEAAv//AAD+/v//AQAA/QEBAP8A Af4AAf8AAgAAAf8A/wH9/v7+/f///gEA///9AQD+//8C/v8A/v8B/gABAP8AAv/+AAD+//8A/gAA AAAAAP8C/wAAAP///wAAAAD/AP8A///+AP8CAAEAAQAAAAEA/v//AP4AAAAA////AAD/AAD/AAD/ AP///wAA/wD/AP4A//8AAAD+//8A//8B//8BAP//AAD///7/Af8A//8A//8AAP8AAP4B//8BAP8A //8AAAAAAAD//wAAAAD/AP//AP8AAP8A/////wAAAAD//wD/AAAAAP//AP8AAAAA//8AAAAAAP// //8AAP8AAP///wAAAAD///8A/wAAAAD//wD/AAAA////AP8AAAAA//8A/wAA/wD///8AAAD/AP// //8AAP///////wAA//8A/wD/AAAAAP//AP8A//8A//8AAAAAAAD/////AAAAAP//AAAAAP8A/w==");
                        ArrayList<byte[]> fftFrameBytes = new ArrayList<byte[]>();
                        for (String s : fftFrames) {
                            fftFrameBytes.add(Base64.decode(s, Base64.DEFAULT));
                        }

                        // Only the decoded byte arrays are used after this, so the strings are
                        // dropped.
                        fftFrames.clear();
						// feed the bundled FFT frames to the visualizer in a loop
						visualizerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The index wraps before it is used, so five frames run 0 to 4 and
                                // then start again. currentFrame is a field, so a later show
                                // continues from its current value instead of restarting at 0.
                                if(currentFrame > fftFrameBytes.size()-1){

                                    currentFrame = 0;
                                }
                                // Each tick posts the next one 100 ms later on the view, so frames
                                // cycle at about ten per second until the remove branch sets
                                // visualizerView to null.
                                if (visualizerView != null){
                                    visualizerView.updateFft(fftFrameBytes.get(currentFrame));
                                    visualizerView.postDelayed( this, 100);
                                }
                                currentFrame++;
                            }
                        }, 100);

						// The visualizer fills the container, matching its parent on both axes.
						coloringNavigationBar.addView(visualizerView, params);
						// Built with the service and the view; the instance is not kept in a field
						// here.
						new VisualizerAction(MyAccessibilityService.this.service, visualizerView);
						Point point2 = new Point();
						MyAccessibilityService.this.windowManager.getDefaultDisplay().getRealSize(point2);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							// Same window setup as the emoji branch.
							MyAccessibilityService.this.windowManagerLayoutParams = new WindowManager.LayoutParams(point2.x, AppUtils.getNavigationBarHeight(getResources()), 0, -AppUtils.getNavigationBarHeight(getResources()), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, STRIP_FLAGS, PixelFormat.TRANSLUCENT);
						} else {
							MyAccessibilityService.this.windowManagerLayoutParams = new WindowManager.LayoutParams(point2.x, AppUtils.getNavigationBarHeight(getResources()), 0, -AppUtils.getNavigationBarHeight(getResources()), WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, STRIP_FLAGS, PixelFormat.TRANSLUCENT);
						}
						MyAccessibilityService.this.windowManagerLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

						// If the emoji view already attached the shared container, only the
						// visualizer child is added and the window is not added again.
						if (coloringNavigationBar.getWindowToken() == null) {
							service.windowManager.addView(coloringNavigationBar, windowManagerLayoutParams);
						}
					} catch (Exception e42) {
						e42.printStackTrace();
					}
				}
			}
		}
	}
}
