// Stand-in for IconicDroid's IconicFontDrawable: no icon fonts here, so it draws a plain filled circle.
package com.atermenji.android.iconictextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.atermenji.android.iconictextview.icon.Icon;

/** Fills its bounds with a circle in the icon colour; draws nothing until an icon is set. */
public class IconicFontDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Icon icon;

	public IconicFontDrawable(Context context) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		invalidateSelf();
	}

	public void setIconColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		if (icon == null || b.isEmpty()) {
			return;
		}
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
