/*
 * Builds the themed candidate bar above the keyboard, which switches between a row of function
 * tabs, the suggestion strip, a back row and an optional digit panel. The constructor reads
 * drawable ids and the key text color from styled attributes and inflates the children.
 * onFinishInflate then caches the children through findViews, applies the drawables and routes
 * most buttons to onTouch. Each press first resets every tab icon through resetState, then
 * notifies the CandidatesBarListener given to setListener and lets switchCandidateMode pick
 * keyboard-mode or candidates-mode buttons. Digit views in the number panel also report to
 * onTouch, which shows a key preview on press and inserts the digit on release.
 */
package com.brinedor.fotoime.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.crashlytics.android.core.CrashlyticsCore;
import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.NetworkUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as touch listener for its own tabs and digit views, and as a StateListener whose callback
 * can roll back the rotated menu icon.
 */
public class CandidatesContainer extends RelativeLayout implements View.OnTouchListener
        , StateListener {

	public static final String TAG = CandidatesContainer.class.getName();
	private ImageButton candidateBackButton;
    private SuggestionStripView suggestionStripView;
    private LinearLayoutCompat numberLayout; //数字面板
    private RelativeLayout candidatesWordContainer, candidatesBackLayout, funContainer;
    private ImageView logoView;
    private ImageButton emojiButton, faceButton, gifButton, picButton, heartButton, editorButton, emojiStripButton, backKeyboardButton, closeButton;
    private FrameLayout containerView;
    private ImageButton arrowRightButton;
    private SimpleDraweeView adGifView;
	private View giftRedCircle;
	/**
	 * Switch value used by switchCandidateMode for the row shown over the keyboard;
	 * MODE_CANDIDATES below is the other case.
	 */
	private final int MODE_KEYBOARD = 0;
	private RelativeLayout giftPanel;
	private final int MODE_CANDIDATES = 1;
	/**
	 * Drawable resource ids read from styled attributes in initFromAttributes, each with a bundled
	 * drawable used when the attribute is unset.
	 */
	private int containerBgRes, suggestionBtnRes, rightLineRes, collapseRes
			, lineCrossSpecRes
			, tabBgRes
			,lineVerticalRes
			, smileOffIconRes
			, smileOnIconRes
			, faceOnIconRes
			, moreBtnSelectRes
			, picOffIconRes
			, picOnIconRes
			, faceOffIconRes
			, gifOffIconRes
			, gifOnIconRes
			, heartOffIconRes
			, heartOnIconRes
			, editorNormalRes
			, editorPressRes
			, closeIconOffRes
            , aboutUsBackIconRes
			, gifRedDotRes  //红
			, giftRes //礼物图标
			, closeIconRes;
			/**
			 * Gift animation file names; onFinishInflate picks one of them by day of month.
			 */
			public ArrayList<String> giftImageNames;
	/**
	 * Zero means no color was found; initNumberPanel then paints the digits white.
	 */
	private int keyTextColor;

	public CandidatesContainer(Context context) {
		super(context);
	}

	/**
	 * Uses the candidateViewStyle theme attribute as the default style, so a theme can restyle the
	 * bar without touching the layout.
	 */
	public CandidatesContainer(Context context, AttributeSet attrs){
        super(context, attrs);
        initFromAttributes(context, attrs, R.attr.candidateViewStyle);
    }

    public CandidatesContainer(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Reads each attribute by its index in the styleable array, so the indexes must match the
     * order of that array. It then inflates the bar's children into this view and loads the gift
     * names.
     */
    public void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.brinedor.fotoime.AppStyles.Styleable.CandidatesContainer, defStyleAttr, R.style.CandidatesContainer);
        containerBgRes = typedArray.getResourceId(4, R.drawable.foto_skb_container_bg);
        suggestionBtnRes = typedArray.getResourceId(3, R.drawable.btn_suggestion_klp);
        rightLineRes = typedArray.getResourceId(2, R.drawable.foto_candidates_right_line);
        collapseRes = typedArray.getResourceId(0, R.drawable.foto_candidates_collapse);
        lineCrossSpecRes = typedArray.getResourceId(7, R.drawable.foto_line_cross_spec);
        tabBgRes = typedArray.getResourceId(11, R.drawable.foto_background_tab);
		editorNormalRes = typedArray.getResourceId(12, R.drawable.candidates_editor_normal);
        editorPressRes = typedArray.getResourceId(13, R.drawable.candidates_editor_press);

		moreBtnSelectRes = typedArray.getResourceId(21, R.drawable.foto_more_btn_select);
		lineVerticalRes = typedArray.getResourceId(20, R.drawable.foto_line_vertical);
		picOnIconRes = typedArray.getResourceId(23, R.drawable.foto_pic_normal_on_icon);
		picOffIconRes = typedArray.getResourceId(22, R.drawable.foto_pic_normal_off_icon);
        smileOffIconRes = typedArray.getResourceId(24, R.drawable.foto_smile_off_icon);
		smileOnIconRes = typedArray.getResourceId(25, R.drawable.foto_smile_on_icon);
		faceOnIconRes = typedArray.getResourceId(15, R.drawable.foto_facekeyboard_on_face);
		faceOffIconRes = typedArray.getResourceId(14, R.drawable.foto_facekeyboard_off_face);
		gifOnIconRes = typedArray.getResourceId(17, R.drawable.foto_gif_normal_on_icon);
		gifOffIconRes = typedArray.getResourceId(16, R.drawable.foto_gif_normal_off_icon);
		heartOnIconRes = typedArray.getResourceId(19, R.drawable.foto_heart_on_icon);
		heartOffIconRes = typedArray.getResourceId(18, R.drawable.foto_heart_off_icon);

        closeIconOffRes = typedArray.getResourceId(1, R.drawable.foto_close_icon_off_white);
        aboutUsBackIconRes = typedArray.getResourceId(8, R.drawable.foto_about_us_back_icon);
		// Falls back to closeIconOffRes, so this line must stay after the read that sets that
		// field.
		closeIconRes = typedArray.getResourceId(27, closeIconOffRes);
		gifRedDotRes = typedArray.getResourceId(10, R.drawable.gif_red_dot);
		giftRes = typedArray.getResourceId(9, R.drawable.gift);
		try {
			// The theme color wins; a result of 0 falls back to the attribute at index 6, and any
			// exception is printed and leaves the field at 0.
			keyTextColor = ThemeResourceManager.getColor("keyTextColor");
			if(keyTextColor == 0x0){
				keyTextColor = typedArray.getColor(6, 0x0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Recycling releases the array, so every read from it has to come before this call.
        typedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view during construction means the children already exist when
        // onFinishInflate runs and calls findViews.
        inflater.inflate(R.layout.foto_candidates_container, this, true);
		giftImageNames = ThemeUtils.loadGiftboxIcons();
		// An empty list would make the modulo in onFinishInflate divide by zero, so three bundled
		// names are added as defaults.
		if(giftImageNames.size() == 0){
			giftImageNames.add("balloon01.gif");
			giftImageNames.add("bulb03.gif");
			giftImageNames.add("eye02.gif");
		}
    }

    /**
     * Caches child views in fields and wires the back-to-keyboard and strip emoji buttons; every
     * other method that touches these fields depends on it having run first.
     */
    public void findViews(){
		containerView = (FrameLayout) findViewById(R.id.candidates_container);
        logoView = (ImageView) findViewById(R.id.imageButton_logo);
        emojiButton = (ImageButton) findViewById(R.id.imageButton_emoj);
        faceButton = (ImageButton) findViewById(R.id.imageButton_face);
        gifButton = (ImageButton) findViewById(R.id.imageButton_gif);
        picButton = (ImageButton) findViewById(R.id.imageButton_pic);
        heartButton = (ImageButton) findViewById(R.id.imageButton_heart);
        editorButton = (ImageButton) findViewById(R.id.imageButton_editor);
        backKeyboardButton = (ImageButton) findViewById(R.id.foto_back_keyboard);
        backKeyboardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener hears of the return first; the buttons then go back to the
				// keyboard-mode set.
				listener.onBackKeyboard();
				switchCandidateMode(MODE_KEYBOARD);
			}
		});
		closeButton = (ImageButton) findViewById(R.id.imageButton_close);
        candidateBackButton = (ImageButton) findViewById(R.id.candidate_back_btn);
        candidatesWordContainer = (RelativeLayout) findViewById(R.id.candidates_container_word);
        funContainer = (RelativeLayout) findViewById(R.id.candidates_container_fun);
        candidatesBackLayout = (RelativeLayout) findViewById(R.id.candidates_back_ll);
        suggestionStripView = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
        arrowRightButton = (ImageButton) findViewById(R.id.arrow_right_btn);

		adGifView = (SimpleDraweeView) findViewById(R.id.imageButton_ad_gif);

		giftRedCircle = findViewById(R.id.foto_gift_red_circle);
		giftPanel = (RelativeLayout) findViewById(R.id.foto_panel_gift);
		// The red dot is judged here once, and again on every switch to keyboard mode.
		setShowRedCircle(true);
		emojiStripButton = (ImageButton) findViewById(R.id.foto_suggestions_strip_emoji);
		emojiStripButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEmojiClick();
				// showEmojiMode sets the same icon and switches mode itself, so the mode switch on
				// the next lines runs twice with the same value.
				ThemeResourceManager.setButtonImage(emojiButton, smileOnIconRes, 13);

				showEmojiMode();
				switchCandidateMode(MODE_CANDIDATES);
			}
		});
    }

	/**
	 * Passing false simply hides the dot; passing true shows it only when more than a day has
	 * passed since the gift click stored in preferences. Example: a click 25 hours ago gives a
	 * difference over 86,400,000 ms, so the dot shows; a click 23 hours ago keeps it hidden.
	 */
	private void setShowRedCircle(boolean visible) {
		if (!visible) {
			giftRedCircle.setVisibility(GONE);
			return;
		}

		long panelGiftClickTime = PreferenceHelper.getPanelGiftClickTime();
		// 距离上次点击礼物超过一天时显示红点
		if (System.currentTimeMillis() - panelGiftClickTime > DateUtils.DAY_IN_MILLIS) {
			giftRedCircle.setVisibility(VISIBLE);
		} else {
			giftRedCircle.setVisibility(GONE);
		}
	}

	/**
	 * The gift panel is hidden once the remove-ad mark is stored and shown otherwise;
	 * switchCandidateMode re-checks this on every call.
	 */
	private void updateGiftPanelVisibility(){
		if (PreferenceHelper.isKeyboardRemoveAdMark()) {  //已经移除广告
			giftPanel.setVisibility(GONE);
		} else {
			giftPanel.setVisibility(VISIBLE);
		}
	}

	/**
	 * Keyboard mode shows the logo, emoji, editor, gift and close buttons and hides face, picture
	 * and back; candidates mode shows emoji, face, picture, gift and back and hides logo, editor,
	 * close and the red dot. The GIF and heart buttons are not touched here. The null checks let
	 * the switch run before findViews has filled every field.
	 */
	private void switchCandidateMode(int mode){
		Log.d(TAG, "switchCandidateMode, mode-->>" + mode);
		switch (mode){
			case MODE_KEYBOARD:
				if(logoView != null) logoView.setVisibility(View.VISIBLE);
				if(emojiButton != null) emojiButton.setVisibility(View.VISIBLE);
				if(faceButton != null) faceButton.setVisibility(View.GONE);
				if(editorButton != null) editorButton.setVisibility(View.VISIBLE);
				if(picButton != null) picButton.setVisibility(View.GONE);
				if(adGifView != null) adGifView.setVisibility(View.VISIBLE);
				setShowRedCircle(true);
				if(closeButton != null) closeButton.setVisibility(View.VISIBLE);
				if(backKeyboardButton != null) backKeyboardButton.setVisibility(GONE);
				break;
			case MODE_CANDIDATES:
				if(logoView != null) logoView.setVisibility(View.GONE);
				if(emojiButton != null) emojiButton.setVisibility(View.VISIBLE);
				if(faceButton != null) faceButton.setVisibility(View.VISIBLE);
				if(editorButton != null) editorButton.setVisibility(View.GONE);
				if(picButton != null) picButton.setVisibility(View.VISIBLE);
				if(adGifView != null) adGifView.setVisibility(View.VISIBLE);
				if(backKeyboardButton != null) backKeyboardButton.setVisibility(VISIBLE);
				setShowRedCircle(false);
				if(closeButton != null) closeButton.setVisibility(GONE);
				break;
		}
		// Runs for any mode value, including values matching neither case.
		updateGiftPanelVisibility();
	}

	public void setFunVisible(boolean visible){
		if(visible){
			funContainer.setVisibility(View.VISIBLE);
		}else{
			funContainer.setVisibility(View.GONE);
		}
	}

    /**
     * The children exist at this point, so views are cached and the theme drawables applied here;
     * the number passed with each fallback to ThemeResourceManager is fixed per button.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViews();
		ThemeResourceManager.setButtonImage(arrowRightButton, closeIconRes, 5);
        arrowRightButton.setBackgroundResource(tabBgRes);
        containerView.setBackgroundResource(containerBgRes);
        // The back row and word container share the container background so the bar looks uniform
        // whichever row is shown.
        containerView.findViewById(R.id.candidates_back_ll).setBackgroundResource(containerBgRes);
        suggestionStripView.findViewById(R.id.candidates_container_word).setBackgroundResource(containerBgRes);

		ThemeResourceManager.setButtonImage(candidateBackButton, closeIconRes, 5);
        candidateBackButton.setBackgroundResource(tabBgRes);

        // A drawable that cannot be found throws Resources.NotFoundException; catching it keeps a
        // missing line image from stopping setup of the rest of the bar.
        try {
            containerView.findViewById(R.id.candidates_container_right_line).setBackgroundResource(rightLineRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            containerView.findViewById(R.id.foto_line_cross_spec_bt).setBackgroundResource(lineCrossSpecRes);
        } catch (Resources.NotFoundException e) {
            // The message is sent to Crashlytics only when Fabric has been initialized; otherwise
            // the error is dropped.
            if (Fabric.isInitialized()) {
                CrashlyticsCore.getInstance().log("CandidatesCantainer not found .9.png picture");
            }
        }


		ThemeResourceManager.setImageViewImage(logoView, moreBtnSelectRes, 11);
		ThemeResourceManager.setImageViewImage((ImageView) containerView.findViewById(R.id.imageView_left_lv), lineVerticalRes, 12);

		picButton.setBackgroundResource(tabBgRes);
		ThemeResourceManager.setButtonImage(picButton, picOffIconRes, 20);

		gifButton.setImageResource(gifOffIconRes);
		gifButton.setBackgroundResource(tabBgRes);
		ThemeResourceManager.setButtonImage(emojiButton, smileOffIconRes, 14);
		emojiButton.setBackgroundResource(tabBgRes);
		faceButton.setBackgroundResource(tabBgRes);
		ThemeResourceManager.setButtonImage(faceButton, faceOffIconRes, 15);

		ThemeResourceManager.setButtonImage(heartButton, heartOffIconRes, 18);
		heartButton.setBackgroundResource(tabBgRes);
		ThemeResourceManager.setButtonImage(editorButton, editorNormalRes, 38);
		editorButton.setBackgroundResource(tabBgRes);
		closeButton.setBackgroundResource(tabBgRes);
		ThemeResourceManager.setButtonImage(closeButton, closeIconOffRes, 5);
        ThemeResourceManager.setButtonImage(backKeyboardButton, aboutUsBackIconRes, 39);

		adGifView.setBackgroundResource(tabBgRes);
		// The gift image rotates daily: index = day % list size. With three names on day 14, 14 %
		// 3 = 2 picks the third name.
		Calendar cal = Calendar.getInstance();
		int dom = cal.get(Calendar.DAY_OF_MONTH);	//返回当前本月日期
		if (NetworkUtils.isNetworkAvailable(getContext())) {	//网络连接
			// Only with a network connection is the chosen name loaded from the remote gift icon
			// folder; Fresco then plays the animation on its own.
			String picLoc = String.format("http://cdn.example/giftbox_icon/%s", giftImageNames.get(dom % giftImageNames.size()));
			AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(picLoc)).setAutoPlayAnimations(true).build();
			adGifView.setController(draweeController);
		} else {	//本地图片
			// Offline, Fresco loads the bundled default icon through a res URI built from its
			// resource id.
			Uri defaultUri = Uri.parse("res:///" + R.drawable.gift_default_icon);
			AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(defaultUri).setAutoPlayAnimations(true).build();
			adGifView.setController(draweeController);
		}

		try {
			containerView.findViewById(R.id.fun_line_cross_spec_bt).setBackgroundResource(lineCrossSpecRes);	//设置了一根线段, 功能区的
			containerView.findViewById(R.id.candidates_line_cross_spec_bt).setBackgroundResource(lineCrossSpecRes);	//设置了一根线段, 候选区的
		} catch (Resources.NotFoundException e) {
			if (Fabric.isInitialized()) {
				CrashlyticsCore.getInstance().log("CandidatesCantainer not found .9.png picture");
			}
		}

        // These views all go through onTouch, so their actions fire on press; the close button
        // uses a click listener and fires on release instead.
        logoView.setOnTouchListener(this);
        emojiButton.setOnTouchListener(this);
        faceButton.setOnTouchListener(this);
        gifButton.setOnTouchListener(this);
        picButton.setOnTouchListener(this);
        heartButton.setOnTouchListener(this);
        editorButton.setOnTouchListener(this);
        candidateBackButton.setOnTouchListener(this);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onTouch-->>imageButton_close");
				if(listener != null) listener.onCloseClick();
			}
		});
        arrowRightButton.setOnTouchListener(this);
		adGifView.setOnTouchListener(this);
		// The bar starts in keyboard mode.
		switchCandidateMode(MODE_KEYBOARD);
    }

    /**
     * Receives every tab action and must be set through setListener before the user touches the
     * bar.
     */
    private CandidatesBarListener listener;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetState();

			// Any press other than on the menu icon rolls that icon back from its rotated state.
			if(v != logoView) {
				Log.d(TAG, "onTouch-->>mSettingBtn");
				resetSettingIcon();
			}
			if (v == arrowRightButton) {
				Log.d(TAG, "onTouch-->>arrow_right_btn");
				showCandidateBack();
				listener.onArrowRightClick();
			} else if (v == candidateBackButton) {
				Log.d(TAG, "onTouch-->>mCandidateBackBtn");
                showSuggestions(); //  回到候选
				listener.onCandidateBackClick();
			} else if (v == logoView) {  //点击更多图标
				Log.d(TAG, "onTouch-->>mSettingBtn");
				// The listener gets the flag before rotateSettingIcon toggles it, so it sees
				// whether the menu was open before this press.
				listener.onSettingClick(settingRotatedFlag, this);
                rotateSettingIcon(logoView);
				DeviceAppUtils.logEvent("PANEL_MENU_CLICK");
			} else if (v == emojiButton) {  //点击表情
				Log.d(TAG, "onTouch-->>mEmojBtn");
				listener.onEmojiClick();
				ThemeResourceManager.setButtonImage(emojiButton, smileOnIconRes, 13);
				switchCandidateMode(MODE_CANDIDATES);
			} else if (v == faceButton){  //点击表情
				Log.d(TAG, "onTouch-->>imageButton_face");
				listener.onFaceClick();
				ThemeResourceManager.setButtonImage(faceButton, faceOnIconRes, 16);
				switchCandidateMode(MODE_CANDIDATES);
			} else if (v == gifButton) {  //点击gif
				Log.d(TAG, "onTouch-->>imageButton_gif");
				listener.onGifClick();
				gifButton.setImageResource(gifOnIconRes);
			} else if (v == picButton) {  //点击pic
				Log.d(TAG, "onTouch-->>imageButton_pic");
				// The picture tab needs a network; without one a toast is shown and the bar stays
				// in the keyboard mode set by resetState.
				if (NetworkUtils.isNetworkAvailable(getContext())) {
					listener.onPicClick();
					ThemeResourceManager.setButtonImage(picButton, picOnIconRes, 19);
					switchCandidateMode(MODE_CANDIDATES);
				} else {
					Toast.makeText(getContext(), R.string.notification_network_set, Toast.LENGTH_LONG).show();
				}
			} else if (v == heartButton){
				Log.d(TAG, "onTouch-->>imageButton_heart");
				listener.onHeartClick();
				ThemeResourceManager.setButtonImage(heartButton, heartOnIconRes, 17);


			} else if (v == adGifView) { //点击礼物
				Log.d(TAG, "onTouch-->>imageButton_ad_gift");
				// Stops the gift animation on tap; the controller was set in onFinishInflate.
				Animatable animatable = adGifView.getController().getAnimatable();

				if (animatable != null) {
					animatable.stop();
				}

				if (NetworkUtils.isNetworkAvailable(getContext())) {
					try {
						GiftPopupManager.getInstance().showPopup(v, getContext()); //展示礼物
						// The click time is stored only after the popup opened without an
						// exception; setShowRedCircle reads it to keep the dot hidden for a day.
						PreferenceHelper.setPanelGiftClickTime(System.currentTimeMillis());

						setShowRedCircle(false);
					} catch (Exception e) {
						if (Fabric.isInitialized()) {
							CrashlyticsCore.getInstance().logException(e);
						}

					}
				} else {
					Toast.makeText(getContext(), R.string.notification_network_set, Toast.LENGTH_LONG).show();
				}
				// The gift click is logged whether or not a network was available.
				DeviceAppUtils.logEvent("PANEL_GIFT_CLICK");
			} else if (v == editorButton){
				Log.d(TAG, "onTouch-->>imageButton_editor");
				listener.onEditorClick();
				ThemeResourceManager.setButtonImage(editorButton, editorPressRes, 37);
			}

		}
		// Digit views get every touch action, not only presses: ACTION_DOWN shows a key preview
		// over the touched view, ACTION_UP removes it and inserts the digit text, and other
		// actions do nothing.
		switch (v.getId()) { //处理数字键
			case R.id.foto_text_0:
			case R.id.foto_text_1:
			case R.id.foto_text_2:
			case R.id.foto_text_3:
			case R.id.foto_text_4:
			case R.id.foto_text_5:
			case R.id.foto_text_6:
			case R.id.foto_text_7:
			case R.id.foto_text_8:
			case R.id.foto_text_9:
				final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (keyboardSwitcher != null) {
						try {
							String text = ((AppCompatTextView)v).getText().toString();
							MainKeyboardView keyboardView = keyboardSwitcher.getMainKeyboardView();
							if (keyboardView != null) {
								// The preview uses the view's position within its parent and its
								// size, so it appears over the touched digit.
								keyboardView.showKeyPreview(text,(int)v.getX(),(int) v.getY(),v.getWidth(),v.getHeight());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (keyboardSwitcher != null) {
						MainKeyboardView keyboardView = keyboardSwitcher.getMainKeyboardView();
						if (keyboardView != null) {
							keyboardView.dismissKeyPreview();
						}
						final String text = ((AppCompatTextView)v).getText().toString();
						// Insertion is posted to the current thread's looper, so it runs after
						// this touch callback has returned.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								LatinIME latinIME = keyboardSwitcher.getLatinIME();
								if (latinIME != null) {
									latinIME.insertText(text);
								}
							}
						});

					}
				}


		}

        return true;
    }

    /**
     * True while the menu icon is turned 45 degrees; rotateSettingIcon toggles it and
     * resetSettingIcon clears it.
     */
    private boolean settingRotatedFlag =  false;

	public void setListener(CandidatesBarListener listener) {
        this.listener = listener;
    }

    /**
     * Shows only the back row and spins its button from 0 to 180 degrees over 100 ms.
     */
    private void showCandidateBack(){
        suggestionStripView.setVisibility(View.GONE);
        candidatesBackLayout.setVisibility(View.VISIBLE);
        funContainer.setVisibility(View.GONE);

        ImageButton candidateBackBtn = (ImageButton) candidatesBackLayout.findViewById(R.id.candidate_back_btn);
        ObjectAnimator.ofFloat(candidateBackBtn, "rotation", 0, 180).setDuration(100).start();
    }

	//展示候选 或者展示 默认的功能区
	public void showSuggestions(){
        // The strip is shown only when it holds at least one suggested word; an empty list shows
        // the function row instead.
        candidatesBackLayout.setVisibility(View.GONE);
		if(suggestionStripView != null && suggestionStripView.getSuggestedWords().size() > 0){  //提示区域有数据
			suggestionStripView.setVisibility(View.VISIBLE);
			funContainer.setVisibility(View.GONE);  //功能区隐藏
		}else{  //没数据
			suggestionStripView.setVisibility(View.GONE);
			funContainer.setVisibility(View.VISIBLE); //功能区域显示
		}
	}

	//显示默认功能区
	public void showFun(){
		// Shows the function row alone, hiding both the suggestion strip and the back row.
		suggestionStripView.setVisibility(View.GONE);
		candidatesBackLayout.setVisibility(View.GONE);
		funContainer.setVisibility(View.VISIBLE);
	}

	//隐藏功能区域
	public void hideFun(){
		// INVISIBLE keeps the row's space in the layout, unlike GONE, so the bar does not change
		// height.
		funContainer.setVisibility(View.INVISIBLE);
	}

    /**
     * Puts every tab back to its off icon, clears the editor selection and returns to keyboard
     * mode; onTouch calls it at the start of each press.
     */
    public void resetState() {
        editorButton.setSelected(false);
        containerView.setBackgroundResource(containerBgRes);
		logoView.clearAnimation();
		ThemeResourceManager.setImageViewImage(logoView, moreBtnSelectRes, 11);
		ThemeResourceManager.setButtonImage(emojiButton, smileOffIconRes, 14);
		ThemeResourceManager.setButtonImage(faceButton, faceOffIconRes, 15);
		gifButton.setImageResource(gifOffIconRes);
		ThemeResourceManager.setButtonImage(picButton,picOffIconRes, 20);
		ThemeResourceManager.setButtonImage(heartButton, heartOffIconRes, 18);
		ThemeResourceManager.setButtonImage(editorButton, editorNormalRes, 38);
		switchCandidateMode(MODE_KEYBOARD);
    }

    //显示 表情
    public void showEmojiMode(){
        // Shows the function row with the emoji tab lit and the bar in candidates mode.
        suggestionStripView.setVisibility(View.GONE);
        funContainer.setVisibility(View.VISIBLE);
		ThemeResourceManager.setButtonImage(emojiButton, smileOnIconRes, 13);
		switchCandidateMode(MODE_CANDIDATES);
    }

    /**
     * Turns the icon from 0 to 45 degrees or back over 200 ms, depending on the flag, and flips
     * the flag.
     */
    private void rotateSettingIcon(ImageView mSettingBtn){
		  if(settingRotatedFlag == false){
			  settingRotatedFlag = true ;
			  ObjectAnimator.ofFloat(mSettingBtn, "rotation", 0, 45).setDuration(200).start();
		  }else{
			  settingRotatedFlag = false ;
			  ObjectAnimator.ofFloat(mSettingBtn, "rotation", 45, 0).setDuration(200).start();
		  }

    }

    /**
     * Rolls the icon back only when it is rotated, so repeated calls do not replay the animation.
     */
    private void resetSettingIcon(){
        if(settingRotatedFlag){
			settingRotatedFlag = false ;
			ObjectAnimator.ofFloat(logoView, "rotation", 45, 0).setDuration(200).start();
		}
	}


    /**
     * Takes the digit panel off first but keeps the reference, so showNumberPanel can add it
     * again.
     */
    public void setFaceMode(boolean isShowFace) {
        if(numberLayout != null)
            removeView(numberLayout);
        DebugLog.log(TAG, "isShowFace-->>" + isShowFace);
        // After this block, switchCandidateMode to keyboard mode hides the face and picture tabs
        // again, so the visible set becomes emoji and editor plus the keyboard-mode logo, gift and
        // close buttons.
        if(isShowFace) {
            emojiButton.setVisibility(View.VISIBLE);
            picButton.setVisibility(View.VISIBLE);
            gifButton.setVisibility(View.GONE);
            faceButton.setVisibility(View.VISIBLE);
            heartButton.setVisibility(View.GONE);
            editorButton.setVisibility(View.VISIBLE);
			switchCandidateMode(MODE_KEYBOARD);
		}else{
            // With faces off, the function row is shown with all six tabs hidden and the mode is
            // left as it was.
            funContainer.setVisibility(View.VISIBLE);

            emojiButton.setVisibility(View.GONE);
            faceButton.setVisibility(View.GONE);
            gifButton.setVisibility(View.GONE);
            picButton.setVisibility(View.GONE);
            heartButton.setVisibility(View.GONE);
            editorButton.setVisibility(View.GONE);
        }
    }

	/**
	 * Digit views in order, so index i holds the view for digit i.
	 */
	AppCompatTextView[] numberTextViews;

	/**
	 * Inflated without a parent, so the panel is sized by the MATCH_PARENT params passed to
	 * addView below. Each digit takes the key text color, or white when none was found, and sends
	 * its touches to onTouch.
	 */
	private void initNumberPanel(){
		numberLayout = (LinearLayoutCompat) LayoutInflater.from(getContext()).inflate(R.layout.foto_layout_number, null);
		numberTextViews = new AppCompatTextView[]{
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_0),
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_1),
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_2),
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_3),
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_4),
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_5),
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_6),
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_7),
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_8),
				(AppCompatTextView) numberLayout.findViewById(R.id.foto_text_9)
		};

		for (int i=0;i<numberTextViews.length;i++) {
			AppCompatTextView textView =  numberTextViews[i];
			if (keyTextColor!=0x0) {
				textView.setTextColor(keyTextColor);
			} else {
				textView.setTextColor(Color.parseColor("#ffffff"));
			}
			textView.setOnTouchListener(this);

			// The size is read in pixels and set with COMPLEX_UNIT_PX so it is not scaled a second
			// time.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.config_number_text_size));
		}

		addView(numberLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	}

	/**
	 * Hides the other three rows and shows the digit panel; the first call inflates it, later
	 * calls reuse it.
	 */
	public void showNumberPanel(){
		suggestionStripView.setVisibility(View.GONE);
		candidatesBackLayout.setVisibility(View.GONE);
		funContainer.setVisibility(View.GONE);
		if (numberLayout == null){
			initNumberPanel();
		}else{
			// A view that still has a parent cannot be added again, so it is taken out of its
			// current parent first.
			ViewGroup parent = (ViewGroup)  numberLayout.getParent();
			if (parent != null){
				parent.removeView(numberLayout);
			}
			addView(numberLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * A true value rolls the menu icon back; false leaves it as it is.
	 */
	@Override
	public void onStateChanged(boolean isMelt) {
		if (isMelt) {
			resetSettingIcon();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The panel is taken out and the reference cleared, so the next showNumberPanel inflates
		// a fresh panel in its place.
		if (numberLayout != null)
			removeView(numberLayout);
		numberLayout = null;
	}

}
