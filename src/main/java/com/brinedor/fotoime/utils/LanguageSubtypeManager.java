/*
 * Keeps the keyboard's language state in default SharedPreferences: the "current_subtype_locale"
 * string, the "subtype_local_set" string set, and a long timestamp per locale stored under the
 * locale string itself. initLanguageSetting and ensureCurrentLocale seed that state from the
 * subtype switcher or the system locale when no current locale is stored, and request dictionary
 * downloads on that path. Otherwise they only add the stored current locale to the set.
 * getSubtypeGroups combines the state with this IME's declared subtypes to build an enabled group
 * and an available group. getRecentLocales and shouldShowLanguageSwitchKey count only positive
 * timestamps to order locales and to decide whether the switch key appears.
 */
package com.brinedor.fotoime.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.compat.SubtypeCompat;
import com.android.inputmethod.latin.DictionaryInstaller;
import com.android.inputmethod.latin.EnabledSubtypeProvider;
import com.android.inputmethod.latin.SubtypeSwitcher;
import com.android.inputmethod.latin.settings.LatinSettings;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.SubtypeDisplayUtils;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.dict.DictManager;
import com.brinedor.fotoime.layout.KeyboardLayout;
import com.brinedor.fotoime.layout.KeyboardLayoutList;
import com.brinedor.fotoime.layout.NamedTimestamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LanguageSubtypeManager {

	private static String TAG = LanguageSubtypeManager.class.getSimpleName();

	/**
	 * Keeps only enabled locales whose stored timestamp is positive; a missing key reads as -1 and
	 * is dropped. The list is sorted oldest first. Example: {"en_US"=200, "fr"=100, "de" missing}
	 * gives [fr, en_US].
	 */
	public static List<NamedTimestamp> getRecentLocales(Context context, Set<String> enableLocales) {


		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		List<NamedTimestamp> recentLocales = new ArrayList<>();
		for (String  locale: enableLocales) {
			long timeStamp = defaultSharedPreferences.getLong(locale, -1l);
			if (timeStamp >0) {
				recentLocales.add(new NamedTimestamp(locale, timeStamp));
			}
		}


		if (recentLocales.size() > 1) {
			Collections.sort(recentLocales, new Comparator<NamedTimestamp>() {
				@Override public int compare(NamedTimestamp lhs, NamedTimestamp rhs) {
					// Returns 1 only when lhs is later and -1 otherwise, so equal timestamps also
					// give -1 rather than 0.
					if(lhs.getTime()-rhs.getTime() >0){
						return 1;
					}else {
						return -1;
					}

				}
			});
		}

		return recentLocales;

	}

	/**
	 * SubtypeLocaleUtils is initialized before parsing because the parsed subtypes use its locale
	 * data. getSubtypeGroups and getKeyboardLayoutName read the returned array's length directly.
	 */
	public static InputMethodSubtype[] getAdditionalSubtypes(Context context) {

		SubtypeLocaleUtils.initialize(context);

		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String prefSubtypesStr = LatinSettings.getAdditionalSubtypesString(defaultSharedPreferences);
		InputMethodSubtype[] inputMethodSubtypes = AdditionalSubtypeUtils.parseSubtypes(prefSubtypesStr);

		DebugLog.log(TAG, "prefAdditionalSubtypesStr: " + prefSubtypesStr);
		DebugLog.log(TAG, "additionalSubtypesArray: " + inputMethodSubtypes.length);
		return inputMethodSubtypes;
	}

	/**
	 * Stores the subtypes in the same LatinSettings preference string that getAdditionalSubtypes
	 * parses, so they are read back on the next call.
	 */
	public static void saveAdditionalSubtypes(Context context, InputMethodSubtype[] additionalSubtypes) {

		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String prefSubtypes = AdditionalSubtypeUtils.serializeSubtypes(additionalSubtypes);

		LatinSettings.setAdditionalSubtypesString(defaultSharedPreferences, prefSubtypes);
		DebugLog.log(TAG, "saveAddtionalSubtypesToSp --- prefSubtypes : " + prefSubtypes);
	}

	/**
	 * Returns a two-element list: index 0 holds layouts for declared subtypes whose locale is in
	 * "subtype_local_set", and index 1 holds all the others. Returns null when this IME is not
	 * found, when it declares no subtypes, or when the enabled set is missing or empty.
	 */
	public static List<KeyboardLayoutList> getSubtypeGroups(Context context) {

		List<KeyboardLayoutList> mKeyboardLayoutListGroup = null;

		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);


        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

		InputMethodInfo myImi = DeviceAppUtils.findOwnInputMethod(context, imm);

		if (myImi == null) {
			return null;
		}

		int subtypeCount = myImi.getSubtypeCount();
		if (subtypeCount != 0) {

			DebugLog.log(TAG, "subtypeCount : " + subtypeCount);

			Set<String> enableLocales = defaultSharedPreferences.getStringSet("subtype_local_set", null);

			if (enableLocales != null && enableLocales.size() != 0) {

				mKeyboardLayoutListGroup = new ArrayList<KeyboardLayoutList>();

				KeyboardLayoutList mSubtypeListAdded = new KeyboardLayoutList();
				KeyboardLayoutList mSubtypeListAvailable = new KeyboardLayoutList();
				ArrayList<KeyboardLayout> mySubtypeListAdd = new ArrayList<KeyboardLayout>();
				ArrayList<KeyboardLayout> mySubtypeListAvailable = new ArrayList<KeyboardLayout>();
				// Only the first declared "de" subtype and the first declared "fr" subtype are
				// turned into layouts; later subtypes with either locale are skipped.
				boolean isGerFirstAdded = true;
				boolean isFreFirstAdded = true;


				InputMethodSubtype[] mAdditionalSubtypes = getAdditionalSubtypes(context);

				DebugLog.log(TAG, "additionalSubtypes.length: " + mAdditionalSubtypes.length);



				for (int i = 0; i < subtypeCount; i++) {
					
					InputMethodSubtype itemSubtype = myImi.getSubtypeAt(i);
					String locale = itemSubtype.getLocale();

					if (locale.equals("de")) {
						if (!isGerFirstAdded) {
							continue;
						} else {
							isGerFirstAdded = false;
						}
					}

					if (locale.equals("fr")) {
						if (!isFreFirstAdded) {
							continue;
						} else {
							isFreFirstAdded = false;
						} 
					}

					KeyboardLayout keyboardLayout = new KeyboardLayout();

					// Enabled layouts get order 1 when a timestamp is stored (0 or more) and 0
					// when it is not; available layouts get -1. Example: "fr" is in the set but
					// has no timestamp key, so getLong returns -1 and the order is 0.
					if (enableLocales.contains(locale)) {

						long timeStamp = defaultSharedPreferences.getLong(locale, -1l);
						if (timeStamp < 0) {
							keyboardLayout.setOrder(0);
						} else {
							keyboardLayout.setOrder(1);
						}
						mySubtypeListAdd.add(keyboardLayout);

						DebugLog.log(TAG, "getGroupSubtypeList -- enableLocale: " + locale);

					} else {
						mySubtypeListAvailable.add(keyboardLayout);
						keyboardLayout.setOrder(-1);
					}


					// get keyboard layout name
					String keyboardLayoutName = getKeyboardLayoutName(mAdditionalSubtypes, itemSubtype.getLocale());
					// The name comes from the first additional subtype with the same locale; it is
					// null when none match or when no additional subtypes are stored.
					keyboardLayout.setLayoutName(keyboardLayoutName);

					keyboardLayout.setSubtype(itemSubtype);
					String subtypeDisplayName = SubtypeDisplayUtils.getSubtypeDisplayName(itemSubtype);

					if (subtypeDisplayName.contains("Boto Keyboard")) {
						subtypeDisplayName = subtypeDisplayName.replaceAll("Boto Keyboard", "").trim();
					}

					try {

						Locale subtypeLocale = SubtypeLocaleUtils.getSubtypeLocale(itemSubtype);
						String displayName = subtypeLocale.getDisplayName();

						// The label becomes the locale display name, a slash, and the subtype name
						// cut before the first "(". Example: "English (US)" with display name
						// "English (United States)" becomes "English (United States)/English". A
						// name without "(" is appended whole.
						if (subtypeDisplayName.contains("(")) {
							int indexOf = subtypeDisplayName.indexOf("(");
							String keyboardNameTrim = subtypeDisplayName.substring(0, indexOf).trim();
							subtypeDisplayName = displayName + "/" + keyboardNameTrim;
						} else {
							subtypeDisplayName = displayName + "/" + subtypeDisplayName;
						}

					}catch (Exception e){

					}

					keyboardLayout.setLocale(subtypeDisplayName);

				}


				DebugLog.log(TAG, "mySubtypeListAdded: " + mySubtypeListAdd.size());
				DebugLog.log(TAG, "mySubtypeListAvailable: " + mySubtypeListAvailable.size());


				KeyboardLayout layoutComparator = new KeyboardLayout();
				// A fresh KeyboardLayout serves as the Comparator. Only an available list of three
				// or more entries is sorted; the enabled list keeps the IME's declaration order.
				if (mySubtypeListAvailable.size() > 2) {
					Collections.sort(mySubtypeListAvailable, layoutComparator);
				}

				mSubtypeListAdded.setLayouts(mySubtypeListAdd);
				mSubtypeListAvailable.setLayouts(mySubtypeListAvailable);

				DebugLog.log(TAG ,"------------------------------------------------");

				// This loop only builds messages for DebugLog.log, which does nothing.
				for (KeyboardLayout keyboardLayout : mySubtypeListAdd) {
					
					InputMethodSubtype subtype = keyboardLayout.getSubtype();
					DebugLog.log(TAG, "locale: " + subtype.getLocale() + "  isAsciiCapable : " + SubtypeCompat.isAsciiCapable(subtype) + "   --ExtraValue: " + subtype.getExtraValue());

				}

				// The enabled group must be added before the available group so the two stay at
				// indexes 0 and 1.
				mKeyboardLayoutListGroup.add(mSubtypeListAdded);
				mKeyboardLayoutListGroup.add(mSubtypeListAvailable);

			}

		}

		return mKeyboardLayoutListGroup;
	}

	/**
	 * Collects enabled subtypes of this IME, implicit ones included through the true flag, whose
	 * locale is "de" or "fr" and whose extra value contains "isAdditionalSubtype". Returns null
	 * rather than an empty array when none match.
	 */
	@SuppressLint("InlinedApi") 
	private static InputMethodSubtype[] getEnabledAdditionalSubtypes(Context context) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		InputMethodInfo myImi = DeviceAppUtils.findOwnInputMethod(context, imm);
		List<InputMethodSubtype> enabledInputMethodSubtypeList = imm.getEnabledInputMethodSubtypeList(myImi, true);
		
		ArrayList<InputMethodSubtype> enabledAdditionalSubtypes = new ArrayList<InputMethodSubtype>();
		

		for (InputMethodSubtype inputMethodSubtype : enabledInputMethodSubtypeList) {


			String locale = inputMethodSubtype.getLocale();

			if ((locale.equals("de") || locale.equals("fr"))) {

				if (inputMethodSubtype.getExtraValue().contains("isAdditionalSubtype") ) {
					enabledAdditionalSubtypes.add(inputMethodSubtype);
				}

			}

			DebugLog.log(TAG, "enabledSubtype: " + inputMethodSubtype.getLocale() + "-- ExtraValue: " + inputMethodSubtype.getExtraValue());
		}

		InputMethodSubtype[] result = null;
		if (enabledAdditionalSubtypes.size() > 0) {
			result = enabledAdditionalSubtypes.toArray(new InputMethodSubtype[enabledAdditionalSubtypes.size()]);
		}

		return result;

	}

	/**
	 * Linear search that returns the layout display name of the first subtype matching the locale
	 * exactly, or null.
	 */
	private static String getKeyboardLayoutName(InputMethodSubtype[] additionalSubtypes, String locale) {

		String keyboardLayoutSetDisplayName = null;

		if (additionalSubtypes.length == 0) {
			return null;
		}

		for (int i = 0; i < additionalSubtypes.length; i++) {

			InputMethodSubtype additionalSubtype = additionalSubtypes[i];

			if (locale.equals(additionalSubtypes[i].getLocale())) {
				keyboardLayoutSetDisplayName = SubtypeLocaleUtils.getLayoutDisplayName(additionalSubtype);

				DebugLog.log(TAG, "keyboardLayoutSetDisplayName: " + keyboardLayoutSetDisplayName);
				break;
			}

		}
		return keyboardLayoutSetDisplayName;

	}

	/**
	 * When a current locale is stored, adds it to the enabled set with a fresh timestamp if it is
	 * missing from the set. Otherwise it seeds the state from the system locale, the same way the
	 * last branch of initLanguageSetting does.
	 */
	public static void ensureCurrentLocale(Context context){

		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String currentSubtypeLocale = defaultSharedPreferences.getString("current_subtype_locale", null);
		if (!TextUtils.isEmpty(currentSubtypeLocale)) {

			// need to update my locale group
			Set<String> enableLocales = new HashSet<>(defaultSharedPreferences.getStringSet("subtype_local_set", new HashSet<String>()));

			// The set from getStringSet must not be modified in place by contract; a copy is
			// changed here and then written back through the editor.
			if (enableLocales.size() ==0 || !enableLocales.contains(currentSubtypeLocale)) {
				Editor edit = defaultSharedPreferences.edit();
				enableLocales.add(currentSubtypeLocale);
				edit.putStringSet("subtype_local_set", enableLocales);
				// The new timestamp makes the locale count as recent for getRecentLocales and
				// shouldShowLanguageSwitchKey, which ignore locales without a positive timestamp.
				edit.putLong(currentSubtypeLocale, System.currentTimeMillis());
				edit.apply();
			}


		} else {

			// Example: system Locale("pt","BR") matches a "pt_BR" subtype first and falls back to
			// "pt". The matched subtype's locale string, not the system locale, becomes the
			// current locale.
			final Locale systemLocale = Locale.getDefault();
			InputMethodSubtype subtypeForLocale = findSubtypeForLocale(context, systemLocale);
			HashSet<String> localeSet = new HashSet<String>();

			if (subtypeForLocale != null) {

				localeSet.clear();

				String localString = subtypeForLocale.getLocale();

				localeSet.add(localString);
				// The dictionary locale comes from the system locale, not from the matched
				// subtype, and is downloaded only when it is non-null.
				String dictionaryLocale = DictionaryInstaller.getDictionaryLocale(systemLocale);
				if(dictionaryLocale!=null){
					DictManager.downloadDict(context, dictionaryLocale);
				}

				Editor edit = defaultSharedPreferences.edit();
				edit.putString("current_subtype_locale", localString);
				edit.putLong(localString,System.currentTimeMillis());

				// 判断是否是symbol 键盘，如果是symbol的就插入一个en用于默认符号
				if (!SubtypeCompat.isAsciiCapable(subtypeForLocale)) {
					// With en_US also added and timestamped, the set holds two timestamped
					// locales, so shouldShowLanguageSwitchKey returns true.
					localeSet.add("en_US");
					DictManager.downloadDict(context, "en");
					edit.putLong("en_US",System.currentTimeMillis());
				}

				edit.putStringSet("subtype_local_set", localeSet);
				edit.apply();

			} else {

				// When no declared subtype matches the system language, en_US becomes the only
				// enabled locale and the en dictionary is requested.
				localeSet.clear();
				localeSet.add("en_US");
				DictManager.downloadDict(context, "en");

				Editor edit = defaultSharedPreferences.edit();
				edit.putString("current_subtype_locale", "en_US");
				edit.putLong("en_US",System.currentTimeMillis());
				edit.putStringSet("subtype_local_set", localeSet);
				edit.apply();

			}

		}

	}

	/**
	 * Has three paths. A stored current locale only gets the same set top-up as in
	 * ensureCurrentLocale. When FotoApplication.firstGuideUser is set, the current and enabled
	 * subtypes are copied from the switcher and provider, along with the enabled de/fr additional
	 * subtypes; nothing is written when subtypeSwitcher is null. Otherwise the state is seeded
	 * from the system locale.
	 */
	public static void initLanguageSetting(Context context,SubtypeSwitcher subtypeSwitcher, EnabledSubtypeProvider enabledSubtypes) {

		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String currentSubtypeLocale = defaultSharedPreferences.getString("current_subtype_locale", null);

		DebugLog.log(TAG, "initLanguageSetting -- currentSubtypeLocal: " + currentSubtypeLocale);

		if (!TextUtils.isEmpty(currentSubtypeLocale)) {

			// need to update my locale group
			Set<String> enableLocales = new HashSet<>(defaultSharedPreferences.getStringSet("subtype_local_set", new HashSet<String>()));
			if (enableLocales.size() == 0 || !enableLocales.contains(currentSubtypeLocale)) {
				Editor edit = defaultSharedPreferences.edit();
				enableLocales.add(currentSubtypeLocale);
				edit.putStringSet("subtype_local_set", enableLocales);
				edit.putLong(currentSubtypeLocale, System.currentTimeMillis());
				edit.apply();
			}

			// Returning here keeps an existing setup from being overwritten by the seeding paths
			// below.
			return;
		}

		DebugLog.log(TAG, "initLanguageSetting -- isUpgradeUser: " + FotoApplication.firstGuideUser);
		
		if (FotoApplication.firstGuideUser) {

			if (subtypeSwitcher != null) {

				// save all my sbutypes to sp
				saveLocaleSet(defaultSharedPreferences, subtypeSwitcher.getSubtype(),  enabledSubtypes != null ? enabledSubtypes.getEnabledSubtypes(true) : null);
				// getEnabledAdditionalSubtypes yields null when no enabled de/fr additional
				// subtypes exist, and that null is passed on as is.
				saveAdditionalSubtypes(context, getEnabledAdditionalSubtypes(context));

			}

		} else {

			final Locale systemLocale = Locale.getDefault();
			InputMethodSubtype subtypeForLocale = findSubtypeForLocale(context, systemLocale);
			HashSet<String> localeSet = new HashSet<String>();

			if (subtypeForLocale != null) {

				localeSet.clear();

				String localString = subtypeForLocale.getLocale();

				localeSet.add(localString);
				String dictionaryLocale = DictionaryInstaller.getDictionaryLocale(systemLocale);
				if(dictionaryLocale!=null){
					DictManager.downloadDict(context, dictionaryLocale);
				}

				Editor edit = defaultSharedPreferences.edit();
				edit.putString("current_subtype_locale", localString);
				edit.putLong(localString,System.currentTimeMillis());

				// 判断是否是symbol 键盘，如果是symbol的就插入一个en用于默认符号
				if (!SubtypeCompat.isAsciiCapable(subtypeForLocale)) {
					localeSet.add("en_US");
					DictManager.downloadDict(context, "en");
					edit.putLong("en_US",System.currentTimeMillis());
				}

				edit.putStringSet("subtype_local_set", localeSet);
				edit.apply();

			} else {

				localeSet.clear();
				localeSet.add("en_US");
				DictManager.downloadDict(context, "en");

				Editor edit = defaultSharedPreferences.edit();
				edit.putString("current_subtype_locale", "en_US");
				edit.putLong("en_US",System.currentTimeMillis());
				edit.putStringSet("subtype_local_set", localeSet);
				edit.apply();

			}

		}

	}

	/**
	 * Makes two passes over this IME's declared subtypes. The first looks for an exact
	 * "language_COUNTRY" match and runs only if the locale has a country. The second looks for the
	 * bare language. Example: Locale("fr","CA") tries "fr_CA", then "fr". Returns null if neither
	 * matches.
	 */
	private static InputMethodSubtype findSubtypeForLocale(Context context,Locale systemLocale) {

		InputMethodSubtype result = null;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodInfo myImi = DeviceAppUtils.findOwnInputMethod(context, imm);

		final String systemLanguage = systemLocale.getLanguage();
		final String generalLanguage;
		if (!systemLocale.getCountry().isEmpty()) {
			// Only the country is upper-cased; the language is used as Locale returns it.
			generalLanguage = systemLanguage + "_" + systemLocale.getCountry().toUpperCase();
			for (int i = 0; i < myImi.getSubtypeCount(); i++) {
				final InputMethodSubtype ims = myImi.getSubtypeAt(i);
				final String localStr = ims.getLocale();
				if (generalLanguage.equals(localStr)) {
					result = ims;
					return result;
				}
			}
		}

		for (int i = 0; i < myImi.getSubtypeCount(); i++) {
			final InputMethodSubtype ims = myImi.getSubtypeAt(i);
			final String localStr = ims.getLocale();
			if (systemLanguage.equals(localStr)) {
				result = ims;
				break;
			}
		}
		return result;

	}

	/**
	 * Writes the current locale and its timestamp, then replaces the enabled set with the locales
	 * of enabledSubtypes, timestamping each of them now. Duplicate locales collapse in the
	 * HashSet. When the list is null or empty, the set holds only the current locale. Nothing is
	 * written when currentSubtype is null.
	 */
	private static void saveLocaleSet(SharedPreferences defaultSharedPreferences, InputMethodSubtype currentSubtype, List<InputMethodSubtype> enabledSubtypes) {

		if (currentSubtype != null) {

			Editor edit = defaultSharedPreferences.edit();

			String currentSubtypeLocal = currentSubtype.getLocale();
			edit.putString("current_subtype_locale", currentSubtypeLocal);
			// 更新选择语言的时间
			edit.putLong(currentSubtypeLocal, System.currentTimeMillis());

			HashSet<String> localeSet = new HashSet<String>();
			if (enabledSubtypes != null && enabledSubtypes.size() != 0) {

				for (int i = 0; i < enabledSubtypes.size(); i++) {
					InputMethodSubtype inputMethodSubtype = enabledSubtypes.get(i);
					String locale = inputMethodSubtype.getLocale();
					localeSet.add(locale);

					// 更新选择语言的时间
					if(!locale.equals(currentSubtypeLocal)){
						edit.putLong(locale, System.currentTimeMillis());
					}

				}

				edit.putStringSet("subtype_local_set", localeSet);
				// One apply commits the current locale, all timestamps and the new set together.
				edit.apply();

				DebugLog.log(TAG, "localSet.size(): " + localeSet.size());

			}else{
				localeSet.add(currentSubtypeLocal);
				edit.putStringSet("subtype_local_set", localeSet);
				edit.apply();
			}

		}

	}

	/**
	 * Updates only the string; no timestamp is written and the enabled set is unchanged.
	 */
	public static void saveCurrentSubtypeLocale(SharedPreferences defaultSharedPreferences ,String currentSubtypeLocal){
		Editor edit = defaultSharedPreferences.edit();
		edit.putString("current_subtype_locale", currentSubtypeLocal);
		edit.apply();
	}
	
	/**
	 * Returns "" rather than null when unset, unlike the null default used elsewhere in this
	 * class.
	 */
	public static String getCurrentSubtypeLocale(SharedPreferences defaultSharedPreferences){
		return  defaultSharedPreferences.getString("current_subtype_locale", "");
	}

	public static boolean shouldHideLanguageSwitchKey(Context context ,Set<String> enabledLocales) {
		return !shouldShowLanguageSwitchKey(context,enabledLocales);
	}

	/**
	 * Uses the stored set when the argument is null. Returns true as soon as a second locale with
	 * a positive timestamp is found, and false for sets of fewer than two. Example: {"en_US"=t,
	 * "fr" missing} counts 1 and returns false.
	 */
	public  static boolean shouldShowLanguageSwitchKey(Context context,Set<String> enabledLocalSets) {

		boolean  shouldShow = false;


		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> enableLocales = enabledLocalSets;

		if(enableLocales == null){
			enableLocales = defaultSharedPreferences.getStringSet("subtype_local_set", new HashSet<String>());
		}

		if (enableLocales == null || enableLocales.size()<2) {
			DebugLog.log(TAG, "shouldShowLanguageSwitchKey -- 1");
			return shouldShow;
		}

		int count = 0;

		for(String locale : enableLocales ){
			long timeStamp = defaultSharedPreferences.getLong(locale, -1l);
			DebugLog.log(TAG, "shouldShowLanguageSwitchKey -- "+ locale +": " + timeStamp);
			if (timeStamp > 0) {
				count ++;
			}

			if(count >1){
				return true;
			}
		}

		return shouldShow;
	}

	
}
