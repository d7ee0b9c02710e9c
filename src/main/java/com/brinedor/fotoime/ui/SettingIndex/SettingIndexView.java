/*
 * A panel view shown inside the keyboard that offers entries for themes, language, rating,
 * settings, fonts and promotional links. The constructor resolves icons and colors from styled
 * attributes, lets non-zero or non-null values from ThemeResourceManager override them, and then
 * inflates and binds the layout. A ViewAnimator switches between the menu (child 0) and a
 * horizontal quick-theme strip (child 1). Tapping the theme row rebuilds the strip with the active
 * theme first, and attaches a fresh adapter once the RecyclerView has a height. applyTheme
 * persists the chosen id, swaps theme resources by item type and reloads the keyboard, while
 * currentTheme and lastTheme feed reportThemeSwitch.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.inputmethod.keyboard.KeyboardTheme;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.WeakRefHandler;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emoji.input.gif.theme.keyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.AppStyles;
import com.brinedor.fotoime.font.FontManager;
import com.brinedor.fotoime.font.FontSelectBean;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.LanguageSettingActivity;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.StateListener;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementing OnClickListener lets a single onClick, which switches on the view id, serve every
 * menu row that bindPanelViews registers.
 */
public class SettingIndexView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Set through setLatinIME. applyTheme calls reloadKeyboard on it inside a try block, so if it
	 * was never set, the resulting exception is printed and swallowed.
	 */
	private LatinIME latinIME;
	/**
	 * Looked up once in the constructor. The language row acts only when this is non-null and
	 * reports more than one subtype.
	 */
	private InputMethodInfo imeMethodInfo;

	private ScrollView scrollContainer;

	private LinearLayout themeLayout, languageLayout, rateLayout,
			settingLayout, applockAdLayout, pipCameraAdLayout, pipLockAdLayout,fontLayout;

	private LinearLayout themesContainer;
	private ImageButton backSpaceButton, backKeyboardButton;
	private ImageView themeBackImage;

	private ImageView themeIcon, languageIcon, rateIcon, settingIcon;
	private TextView themeText, languageText, rateText, settingText,
			applockAdText, pipCameraAdText, pipLockAdText,fontText;

	private LinearLayout themeHeadLayout;
	private TextView titleView;
	private TextView moreThemeText;
	private RecyclerView themeRecyclerView;

	private ViewAnimator viewAnimator;

	/**
	 * Receives backspace and close-keyboard taps. Both click listeners check it for null before
	 * calling it.
	 */
	private SettingIndexEventListener mListener;

	private SettingIndexViewAdapter mAdapter;
	private SharedPreferences prefs;

	private Context context;
	private FontListAdapter fontListAdapter;
	private RecyclerView fontListView;
	private ProgressBar progressbar;
	protected RecyclerView.LayoutManager mLayoutManager;
	private View rootView;
	private View viewThemeSpceLine,viewFontLine;


	/**
	 * Returns the id last parsed from preferences in onClick or set by applyTheme. It starts at 0
	 * until either of those runs.
	 */
	public int getCurrentCheckedTheme() {
		return currentTheme;
	}

	private double imageRate;

	public double getImageRate() {
		return imageRate;
	}

	private String logTag = "SettingIndexView-mee";
	/**
	 * Told onStateChanged(true) after the rate, settings and close-keyboard actions.
	 */
	private StateListener panelListener = null;
	/**
	 * A single list instance that buildRecentThemes clears and refills, and that is handed to
	 * every new adapter.
	 */
	private LinkedList<CustomThemeItem> themeItems;
	private int currentTheme = 0;
	/**
	 * Holds the previous currentTheme, recorded by applyTheme just before it switches, for use by
	 * reportThemeSwitch.
	 */
	private int lastTheme = 0;

	private View.OnClickListener backSpaceListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null) {

				mListener.onBackSpace();
			}
		}
	};

	/**
	 * panelListener is called only inside the mListener null check, so nothing is notified when no
	 * event listener is set.
	 */
	private View.OnClickListener backKeyboardListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onKeyboardClosed();

				panelListener.onStateChanged(true);
			}
		}
	};

	private int textColor;

	private int titleColor;

	private int moreTextColor;

	private int dividerColor;

	/**
	 * Style fallback resource for the theme icon, paired with themeIconDrawable in
	 * setImageViewImage. The other *IconRes fields follow the same pattern.
	 */
	private final int themeIconRes;

	private static final int MSG_UPDATE_LIST = 0;

	private final int languageIconRes;

	private final int rateIconRes;

	private final int settingIconRes;

	private final int backgroundRes;

	private final Drawable themeIconDrawable;

	private final Drawable languageIconDrawable;

	private final Drawable rateIconDrawable;

	private final Drawable settingIconDrawable;

	/**
	 * Themed back-arrow image for the strip header. When it is null, ensureHeaderViews uses
	 * backgroundRes instead.
	 */
	private final Drawable backDrawable;

	/**
	 * Holds this view weakly, so handleMessage returns without doing anything once getOwner yields
	 * null. For MSG_UPDATE_LIST it builds a three-column font grid from AppConfig.fontList in
	 * textColor and hides the progress bar.
	 */
	private WeakRefHandler<SettingIndexView> handler = new WeakRefHandler<SettingIndexView>(
			this) {

		public void handleMessage(Message message) {

			SettingIndexView settingIndexView = this.getOwner();

			if (settingIndexView == null)
				return;

			switch (message.what) {
			case MSG_UPDATE_LIST:
				mLayoutManager = new GridLayoutManager(settingIndexView
						.getContext(), 3);
				// 设置布局管理器
				fontListAdapter = new FontListAdapter(AppConfig.fontList,
						settingIndexView.getContext(),textColor);
				fontListView.setLayoutManager(mLayoutManager);
				fontListView.setAdapter(fontListAdapter);
				progressbar.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The order matters: read style values, apply theme overrides, inflate, then style the
	 * inflated buttons and background, and finally look up the IME info and preferences used by
	 * click handling.
	 */
	public SettingIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		DebugLog.log(logTag, "SettingIndexView-init");

		this.context = context;
		imageRate = 140.78947368421052;
		// The numeric indexes are positions inside the FuncationSettingIndex styleable. Each
		// second argument is the value used when that attribute is absent from both the XML and
		// the style.
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyles.Styleable.FuncationSettingIndex, defStyle,
				R.style.FuncationSettingIndex);

		int back = a.getResourceId(8,
				R.drawable.foto_keyboard_icon_white);
		int backSpaceIcon = a
				.getResourceId(12,
						R.drawable.foto_sym_keyboard_delete_holo);
		int keyBackGround = a.getResourceId(11,
				R.drawable.foto_background_tab);
		int lineCrossSpec = a.getResourceId(13,
				R.drawable.foto_line_cross_spec);
		int bgResId = a.getResourceId(9,
				getResources().getColor(R.color.emoji_background));
		int bgImageResId = a.getColor(10,
				getResources().getColor(R.color.emoji_background));
		themeIconRes = a.getResourceId(3,
				R.drawable.setting_index_theme);
		languageIconRes = a.getResourceId(0,
				R.drawable.setting_index_language);
		rateIconRes = a.getResourceId(1,
				R.drawable.setting_index_rate_us);
		settingIconRes = a.getResourceId(2,
				R.drawable.setting_index_setting);
		textColor = a.getColor(14,
				getResources().getColor(R.color.black));

		titleColor = a.getColor(7,
				getResources().getColor(R.color.white));

		moreTextColor = a.getColor(5,
				getResources().getColor(R.color.setting_theme_more));
		dividerColor = a.getColor(6,
				getResources().getColor(R.color.transparent));

		backgroundRes = a.getResourceId(4,
				R.drawable.setting_index_theme_back);

		// Must come after every read from the array, because a recycled TypedArray may not be used
		// again.
		a.recycle();

		// Any of these may be null. bindPanelViews and ensureHeaderViews then fall back to the
		// style resources.
		themeIconDrawable = ThemeResourceManager.getDrawable(32);
		languageIconDrawable = ThemeResourceManager.getDrawable(33);
		rateIconDrawable = ThemeResourceManager.getDrawable(34);
		settingIconDrawable = ThemeResourceManager.getDrawable(35);

		backDrawable = ThemeResourceManager.getDrawable(36);

		// A result of 0 is taken to mean the theme supplies no color, so the styled value stays.
		// The same holds for the three checks below.
		int tempColor = ThemeResourceManager.getColor("setting_index_text_color");
		if (tempColor != 0) {
			textColor = tempColor;
		}

		int tempTitleColor = ThemeResourceManager.getColor("setting_theme_title_text_color");
		if (tempTitleColor != 0) {
			titleColor = tempTitleColor;
		}

		int tempMoreColor = ThemeResourceManager.getColor("setting_theme_more_text_color");
		if (tempMoreColor != 0) {
			moreTextColor = tempMoreColor;
		}

		int tempLineColor = ThemeResourceManager.getColor("setting_theme_spce_line_color");
		if (tempLineColor != 0) {
			dividerColor = tempLineColor;
		}

		// Runs only after every color and icon field is resolved, because inflateLayout and
		// bindPanelViews read textColor, dividerColor and the icon fields. Calling it earlier
		// would paint the views with unset values.
		inflateLayout();

		// The back-keyboard button gets the themed drawable looked up by name, with the style
		// resource as the fallback.
		Drawable keyboardClosedDrawable = ThemeResourceManager
				.getDrawableByName("back_keyboard_icon");
		ThemeResourceManager.setImageViewImage(backKeyboardButton, back,
				keyboardClosedDrawable);

		backKeyboardButton.setBackgroundResource(keyBackGround);

		// The delete button prefers themed drawable 6 and otherwise uses the style icon.
		Drawable drawable = ThemeResourceManager.getDrawable(6);
		if (drawable != null) {
			backSpaceButton.setImageDrawable(drawable);
		} else {
			backSpaceButton.setImageResource(backSpaceIcon);
		}
		backSpaceButton.setBackgroundResource(keyBackGround);

		// When attribute 9 is absent, its fallback equals the emoji_background color value. In
		// that case the plain color from attribute 10 is used instead of a resource.
		if (bgResId != getResources().getColor(R.color.emoji_background)) {
			rootView.setBackgroundResource(bgResId);
		} else {
			rootView.setBackgroundColor(bgImageResId);
		}

		View line = rootView.findViewById(R.id.art_line_cross_spec);
		line.setBackgroundResource(lineCrossSpec);

		final InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imeMethodInfo = DeviceAppUtils.findOwnInputMethod(getContext(),
				imm);
		// The same preference store from which onClick reads the theme id and to which applyTheme
		// writes it and the diy_background_path key.
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext()
				.getApplicationContext());
	}

	public SettingIndexView(Context context) {
		this(context, null);
	}

	/**
	 * The two-argument form supplies the funSettingIndexViewStyle theme attribute as the default
	 * style.
	 */
	public SettingIndexView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.funSettingIndexViewStyle);
	}

	/**
	 * inflate with a non-null root attaches the layout to this view and returns that root, so
	 * rootView is this view itself.
	 */
	private void inflateLayout() {

		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.foto_setting_index_layout, this);

		themesContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_setting_themes_container);
		backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
		backKeyboardButton = (ImageButton) rootView
				.findViewById(R.id.back_keyboard);
		
		viewThemeSpceLine = rootView.findViewById(R.id.view_setting_index_theme_spce_line);
		viewFontLine =  rootView.findViewById(R.id.view_setting_index_font_line);
		
		// Dividers are recolored only when some non-zero color was resolved. Otherwise they keep
		// their layout background.
		if(dividerColor != 0) {
			viewThemeSpceLine.setBackgroundColor(dividerColor);
			viewFontLine.setBackgroundColor(dividerColor);
		}

		bindPanelViews();

		backSpaceButton.setOnClickListener(backSpaceListener);
		backKeyboardButton.setOnClickListener(backKeyboardListener);

	}

	private void bindPanelViews(){
		scrollContainer = (ScrollView) rootView.findViewById(R.id.ll_setting_index_container);
		
		themeLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_setting_index_theme);
		languageLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_setting_index_language);
		rateLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_index_rate);
		settingLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_setting_index_setting);

		applockAdLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_setting_ad_applock);
		pipCameraAdLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_setting_ad_pip_camera);
		pipLockAdLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_setting_ad_pip_lock);
		fontLayout = (LinearLayout)rootView.findViewById(R.id.ll_setting_font);
		
		
		themeIcon = (ImageView) rootView.findViewById(R.id.iv_setting_index_theme);
		languageIcon = (ImageView) rootView
				.findViewById(R.id.iv_setting_index_language);
		rateIcon = (ImageView) rootView.findViewById(R.id.iv_setting_index_rate);
		settingIcon = (ImageView) rootView
				.findViewById(R.id.iv_setting_index_setting);

		themeText = (TextView) rootView.findViewById(R.id.tv_setting_index_theme);
		languageText = (TextView) rootView
				.findViewById(R.id.tv_setting_index_language);
		rateText = (TextView) rootView.findViewById(R.id.tv_setting_index_rate);
		settingText = (TextView) rootView
				.findViewById(R.id.tv_setting_index_setting);

		applockAdText = (TextView) rootView.findViewById(R.id.tv_setting_ad_applock);
		pipCameraAdText = (TextView) rootView
				.findViewById(R.id.tv_setting_ad_pip_camera);
		pipLockAdText = (TextView) rootView
				.findViewById(R.id.tv_setting_ad_pip_lock);
		
		fontText = (TextView)rootView.findViewById(R.id.tv_setting_font);
		
		// Child 0 is the menu and child 1 is the theme strip. onClick and the header listener
		// switch between them.
		viewAnimator = (ViewAnimator) findViewById(R.id.foto_setting_viewanimator);
		
		ThemeResourceManager.setImageViewImage(themeIcon, themeIconRes,themeIconDrawable);
		ThemeResourceManager.setImageViewImage(languageIcon,
				languageIconRes, languageIconDrawable);
		ThemeResourceManager.setImageViewImage(rateIcon, rateIconRes,
				rateIconDrawable);
		ThemeResourceManager.setImageViewImage(settingIcon,
				settingIconRes, settingIconDrawable);

		themeText.setTextColor(textColor);
		languageText.setTextColor(textColor);
		rateText.setTextColor(textColor);
		settingText.setTextColor(textColor);
		applockAdText.setTextColor(textColor);
		pipCameraAdText.setTextColor(textColor);
		pipLockAdText.setTextColor(textColor);
		fontText.setTextColor(textColor);
		
		themeLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

		applockAdLayout.setOnClickListener(this);
		pipCameraAdLayout.setOnClickListener(this);
		pipLockAdLayout.setOnClickListener(this);
		
		fontLayout.setOnClickListener(this);

		// INVISIBLE rather than GONE, so the three promo rows keep their space in the layout.
		if (PreferenceHelper.isKeyboardRemoveAdMark()) {
			applockAdLayout.setVisibility(View.INVISIBLE);
			pipCameraAdLayout.setVisibility(View.INVISIBLE);
			pipLockAdLayout.setVisibility(View.INVISIBLE);
		}

	}

	private int getColumnWidth() {
		Display display = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		return width / 4;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ll_setting_index_theme:

			// The strip is shown before its contents are built, so that the RecyclerView can be
			// laid out and receive a height.
			viewAnimator.setDisplayedChild(1);

			// Uses "16" when no theme is stored. If the value is not numeric, the exception is
			// printed and currentTheme keeps its previous value.
			String currentThemeId = prefs.getString(KeyboardTheme.KEYBOARD_THEME_KEY, "16");
			try {
				currentTheme = Integer.valueOf(currentThemeId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Must run before refreshing, because it assigns themeRecyclerView on the first visit.
			ensureHeaderViews();
			buildRecentThemes();
			// A height of 0 means the strip has not yet been laid out after being shown, so
			// building the adapter waits for the next global layout pass.
			if (themeRecyclerView.getHeight() == 0) {
				refreshAfterLayout();
			} else {
				refreshThemeAdapter();
			}

			DeviceAppUtils.logEvent("PANEL_THEME_CLICK");

			break;
		case R.id.ll_setting_index_language:

			if (imeMethodInfo != null
					&& imeMethodInfo.getSubtypeCount() > 1) {
				Intent languageIntent = new Intent(getContext(),
						LanguageSettingActivity.class);
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK. The same flag is set for every launch in this class.
				languageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(languageIntent);
				DeviceAppUtils.logEvent("PANEL_LANGUAGE_CLICK");
			}
			break;
		case R.id.ll_setting_index_rate:

			try {
				// If no activity can handle the link, the ActivityNotFoundException skips both the
				// panel-state callback and the event log that follow inside the try block.
				ThemeUtils.openUrlInPlayStore(getContext(),
						"https://play.google.com/store/apps/details?id=com.emoji.input.gif.theme.keyboard");
				panelListener.onStateChanged(true);
				DeviceAppUtils.logEvent("PANEL_RATE_US_CLICK");
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_setting_index_setting:

			Intent settingsIntent = new Intent();
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			settingsIntent.setClass(getContext(), MainActivity.class);
			// Opens MainActivity with the firstPageFlagKey extra set to true.
			settingsIntent.putExtra(AppConfig.firstPageFlagKey, true);
			getContext().startActivity(settingsIntent);
			panelListener.onStateChanged(true);
			DeviceAppUtils.logEvent("PANEL_SETTING_CLICK");
			break;

		// Each of the three promo rows opens its fixed web link and logs its own event name.
		case R.id.ll_setting_ad_applock:
			ThemeUtils.openWebUrl(
							getContext(),
							"https://ad.apps.fm/Fe2clD8R8fVEXzpIhMD7za5px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJTiuoClK1cOkdBkltF2HVZfkJMYcrC4kXwuxX7bs9j8E");
			DeviceAppUtils.logEvent("AD_APP_LOCK");
			break;
		case R.id.ll_setting_ad_pip_camera:
			ThemeUtils.openWebUrl(
							getContext(),
							"https://ad.apps.fm/A1xs0iDxWDNO38YjJ3svjK5px440Px0vtrw1ww5B54xNK9z491D6XdiiT2B2I3T7XLenggu8jf_scyOB7eKYwHl9R7QRsMHfp59OHKf1rgE");
			DeviceAppUtils.logEvent("AD_PIP_CAMERA");
			break;
		case R.id.ll_setting_ad_pip_lock:
			ThemeUtils.openWebUrl(
							getContext(),
							"https://ad.apps.fm/b-FOoksJSjuMymUwkOjvhK5px440Px0vtrw1ww5B54xaktUOQklQaRbj2cmvdW-VbRg5Fw9oH9OUgZWUnZC_BwrtMvN9OpGbYGPJVPiRzhA");
			DeviceAppUtils.logEvent("AD_PIP_LOCKSCREEN");
			break;
		case R.id.ll_setting_font:

			Intent intent = new Intent(getContext(),
					MainActivity.class);
			// The font row opens MainActivity at fragment_position 2, while the more-themes link
			// in the header uses 0.
			intent.putExtra("fragment_position", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);

			DeviceAppUtils.logEvent("Panel_setting_font");
			
			break;
		default:
			break;
		}
	}

	/**
	 * Example: quick themes with ids 3, 16, 7, 9, 12, 20, 21 and currentTheme 16. Skipping 16
	 * leaves six items, dropping the last gives 3, 7, 9, 12, 20, and prepending 16 yields 16, 3,
	 * 7, 9, 12, 20.
	 */
	private void buildRecentThemes() {

		if (themeItems == null) {
			themeItems = new LinkedList<CustomThemeItem>();
		}

		themeItems.clear();

		List<CustomThemeItem> tempItems = ThemeManager.getInstance()
				.getQuickThemes();

		CustomThemeItem customThemeItem = null;

		for (int i = 0; i < tempItems.size(); i++) {

			CustomThemeItem item = tempItems.get(i);

			// The active theme is held aside rather than added, so that it can be placed first
			// after trimming.
			if (currentTheme == item.getThemeId()) {

				customThemeItem = item;

				continue;

			}

			themeItems.add(item);
		}

		// Removes a single trailing item, and only when more than five remain after the active
		// theme is excluded.
		if (themeItems.size() > 5) {
			themeItems.removeLast();
		}

		if (customThemeItem != null) {
			themeItems.addFirst(customThemeItem);
		} else {
			// When the active theme is not among the quick themes, ids strictly between 10000 and
			// 20000 get a new type-3 item carrying just the id. This happens only while theme
			// resources are loaded.
			if (currentTheme > 10000 && currentTheme < 20000) {
				if (ThemeResourceManager.getInstance()
						.getThemeResources() != null) {
					CustomThemeItem item = new CustomThemeItem();
					item.setType(3);
					item.setThemeId(currentTheme);
					themeItems.addFirst(item);
				}
			} else if (currentTheme == 20001) {

				// For id 20001 the first entry of the DIY theme list is used.
				CustomThemeItem defaultCustomtem = ThemeManager.getInstance()
						.getDiyThemes().get(0);

				if (defaultCustomtem != null) {
					themeItems.addFirst(defaultCustomtem);
				}

			} else {
				// Any other id is looked up directly and is prepended only if found.
				CustomThemeItem t = ThemeManager.getInstance()
						.findThemeById(currentTheme);
				if (t != null) {
					themeItems.addFirst(t);
				}
			}
		}

	}

	/**
	 * The listener removes itself on its first callback, so each call triggers exactly one adapter
	 * refresh.
	 */
	private void refreshAfterLayout() {

		themeRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						themeRecyclerView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						refreshThemeAdapter();

					}
				});
	}

	/**
	 * Clears the child views and attaches a new adapter each time. The adapter is built over the
	 * shared themeItems list and this view.
	 */
	private void refreshThemeAdapter() {
		themeRecyclerView.removeAllViews();
		mAdapter = new SettingIndexViewAdapter(this, themeItems);
		themeRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Each header view is found and configured once. The null checks stop listeners and colors
	 * being applied again on later theme taps.
	 */
	private void ensureHeaderViews() {
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.setting_textTitle);
			titleView.setTextColor(titleColor);

		}
		if (themeBackImage == null) {
			themeBackImage = (ImageView) findViewById(R.id.setting_index_theme_back);
			if (backDrawable == null) {
				themeBackImage.setImageResource(backgroundRes);
			} else {
				themeBackImage.setImageDrawable(backDrawable);
			}
		}
		if (themeHeadLayout == null) {
			themeHeadLayout = (LinearLayout) findViewById(R.id.setting_index_theme_head);
			// Tapping the strip header returns the animator to the menu.
			themeHeadLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewAnimator.setDisplayedChild(0);
				}
			});
		}

		if (moreThemeText == null) {
			moreThemeText = (TextView) findViewById(R.id.foto_keyboard_more_theme);

			if (moreTextColor != 0) {
				moreThemeText.setTextColor(moreTextColor);
			}

			moreThemeText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							MainActivity.class);
					intent.putExtra("fragment_position", 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);

				}
			});

		}

		if (themeRecyclerView == null) {
			themeRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_setting_themes);

			// A horizontal LinearLayoutManager lays the quick themes out in one row.
			LinearLayoutManager manager = new LinearLayoutManager(context);
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			themeRecyclerView.setLayoutManager(manager);

		}

	}

	/**
	 * themeRecyclerView is assigned only in ensureHeaderViews, so this should be called only after
	 * the theme row has been tapped once.
	 */
	public int getRecyclerViewHeight() {
		return themeRecyclerView.getHeight();
	}

	public SettingIndexEventListener getEventListener() {
		return mListener;
	}

	public void setEventListener(SettingIndexEventListener listener) {
		mListener = listener;
	}

	public void setSettingIndexListener(StateListener mSettingIndexListener) {

		this.panelListener = mSettingIndexListener;
	}

	public StateListener getSettingIndexListener() {

		return this.panelListener;
	}

	public void setLatinIME(LatinIME latinIME) {
		this.latinIME = latinIME;
	}

	/**
	 * Does nothing for null or for the id already active. Otherwise it records lastTheme, stores
	 * the new id, adjusts the background path and theme resources by type, and reloads the
	 * keyboard.
	 */
	public void applyTheme(CustomThemeItem theme) {
		if (theme == null || currentTheme == theme.getThemeId()) {

		} else {
			this.lastTheme = currentTheme;
			this.currentTheme = theme.getThemeId();
			// Stored as a string, matching the string form that onClick reads back from
			// preferences.
			KeyboardTheme.setThemeId(theme.getThemeId()+"", prefs);
			
			if(theme.getType() == 0){
				// Type 0 clears the DIY background path and the loaded theme resources.
				prefs.edit().putString("diy_background_path", "").apply();
				ThemeResourceManager.getInstance().clearThemeResources();
			} else if (theme.getType() == 2) {//diy theme
				prefs.edit().putString("diy_background_path", theme.getImageUrl()).apply();
				ThemeResourceManager.getInstance().clearThemeResources();
			} else if (theme.getType() == 3) {//apk theme
				Context themePackage = null;
				String apkPkName = theme.getZipPath();
				// A package context is created only for package names with this fixed prefix.
				// Otherwise themePackage stays null.
				if (apkPkName.startsWith("com.brinedor.keyboard")) {
					themePackage = ThemeUtils.createPackageContext(apkPkName);
				}
				// Without a package context, the background path and theme resources are left
				// unchanged, although the new id has already been saved.
				if (themePackage != null) {
					prefs.edit().putString("diy_background_path", "").apply();
					ThemeResourceManager.getInstance().setThemeResources(new APKRescourceUtil(themePackage));
				}
			}
			
			
			// Catching Exception also absorbs a failure caused by latinIME never having been set.
			try {
				latinIME.reloadKeyboard();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Both ids are offset by 1000 before logging. For example, lastTheme 16 and currentTheme 3 are
	 * sent as "1016" and "1003".
	 */
	public void reportThemeSwitch() {
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("lastThemeId", (lastTheme + 1000)+"");
		eventParams.put("currentThemeId", (currentTheme + 1000) +"");
		FlurryAgent.logEvent("SWITCH_THEMES", eventParams);

		// The Answers event is sent only when Fabric is initialized, whereas the Flurry event
		// above is always sent.
		if (Fabric.isInitialized()) {
			CustomEvent customEvent = new CustomEvent("SWITCH_THEMES");
			customEvent.putCustomAttribute("lastThemeId", (lastTheme + 1000)+"");
			customEvent.putCustomAttribute("currentThemeId", (currentTheme + 1000) +"");
			Answers.getInstance().logCustom(customEvent);
		}
	}

	private Runnable loadFontsTask = new Runnable() {

		@Override
		public void run() {

			AppConfig.fontList = FontManager.getSystemFontList();

			String selectedFontPath = PreferenceHelper.getFontStylePath();

			if (!TextUtils.isEmpty(selectedFontPath)) {

				for (FontSelectBean mFontSelectBean : AppConfig.fontList) {

					if (selectedFontPath.equals(mFontSelectBean.getAbsolutePath())) {
						mFontSelectBean.setSelected(true);
						break;
					}

				}
			}

			handler.sendEmptyMessage(MSG_UPDATE_LIST);

		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Implemented by the host to act on the backspace and close-keyboard buttons wired in
	 * inflateLayout.
	 */
	public interface SettingIndexEventListener {

		void onBackSpace();

		void onKeyboardClosed();

	}

}
