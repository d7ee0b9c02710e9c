// Small replacement for the AOSP keyboard's RichInputMethodManager enabled-subtype lookup (AOSP code,
// not served): the subtypes of this keyboard enabled in the system settings.
package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Collections;
import java.util.List;

public class EnabledSubtypeProvider {

    private final Context context;
    private final InputMethodManager imm;

    public EnabledSubtypeProvider(Context context) {
        this.context = context;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public List<InputMethodSubtype> getEnabledSubtypes(boolean allowsImplicitlySelectedSubtypes) {
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return imm.getEnabledInputMethodSubtypeList(info, allowsImplicitlySelectedSubtypes);
            }
        }
        return Collections.emptyList();
    }
}
