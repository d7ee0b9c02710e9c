/*
 * Opens the keyboard preview or the font keyboard preview activity, first dismissing any popup the
 * shared RecommendManager instance is showing.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.Intent;

import com.brinedor.fotoime.PreviewFontKeyboardActivity;
import com.brinedor.fotoime.PreviewKeyboardActivity;

public class PreviewLauncher {
	
	public static void startPreviewKeyboard(Context ctx) {
		RecommendManager.getInstance().dismissPopup();
        ctx.startActivity(new Intent(ctx, PreviewKeyboardActivity.class));
	}
	
	
	public static void startPreviewFontKeyboard(Context ctx) {
		RecommendManager.getInstance().dismissPopup();
        ctx.startActivity(new Intent(ctx,  PreviewFontKeyboardActivity.class));
	}

}
