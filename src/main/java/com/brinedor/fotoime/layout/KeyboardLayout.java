/*
 * Holds one keyboard layout entry (name, order, input method subtype and locale string) and also
 * acts as a raw Comparator that orders entries by locale with an English collator. compare never
 * reads the comparator instance's own fields, so any instance can sort a list of entries.
 */
package com.brinedor.fotoime.layout;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class KeyboardLayout implements Comparator {
	private int order;
	private String layoutName;
	private InputMethodSubtype subtype;
	private String locale;
	
	
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareLocales((KeyboardLayout) o1, (KeyboardLayout) o2);
	}
	
	public String getLayoutName() {
		// A null or empty name reads as "QWERTY".
		return TextUtils.isEmpty(layoutName) ? "QWERTY" : layoutName;
	}
	
	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public InputMethodSubtype getSubtype() {
		return subtype;
	}

	public void setSubtype(InputMethodSubtype subtype) {
		this.subtype = subtype;
	}
	
	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int compareLocales(KeyboardLayout o1, KeyboardLayout o2) {
		String l1 = o1.getLocale();
		String l2 = o2.getLocale();
		// If either locale is empty the result is 1, placing o1 after o2 whichever argument is
		// empty.
		if (TextUtils.isEmpty(l1) || TextUtils.isEmpty(l2)) return 1;
		// English collation compares the locale strings by language rules rather than by raw char
		// codes.
		return Collator.getInstance(Locale.ENGLISH).compare(l1, l2);
	}
}
