/*
 * Wraps a list of KeyboardLayout entries behind a getter and a setter that store and return the
 * list reference as given.
 */
package com.brinedor.fotoime.layout;

import java.util.List;

public class KeyboardLayoutList {
	private List<KeyboardLayout> layouts;

	public List<KeyboardLayout> getLayouts() {
		return layouts;
	}

	public void setLayouts(List<KeyboardLayout> layouts) {
		this.layouts = layouts;
	}
}
