package com.control.widget.autofitTextView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

// 自适应字体大小
public class AutofitHelper
{
	private static final float DEFAULT_MIN_TEXT_SIZE = 8f; // SP
	private static final float DEFAULT_PRECISION = 0.5f; // PX

	public TextView textView;
	public TextPaint textPaint;
	public int maxLines;
	public float maxTextSize;
	public float minTextSize;
	public float precision;

	public ArrayList<OnTextSizeChangeListener> listeners;
	public boolean enabled;
	public boolean isAdjusting;

	public float originalTextSize;
	public TextWatcher textWatcher = new TextChangeWatcher();
	public View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

	/**
	 * The interface used to be notified of TextSize changes.
	 * 
	 */
	public interface OnTextSizeChangeListener
	{
		/**
		 * Notify listener of a TextSize change.
		 * 
		 * @param textSize
		 *            The new TextSize.
		 * @param oldTextSize
		 *            The old TextSize.
		 */
		void onTextSizeChanged(float textSize, float oldTextSize);
	}

	/**
	 * Set whether or not to use this AutofitHelper
	 * 
	 * @param enabled
	 *            true by default
	 * @return This instance.
	 */
	public AutofitHelper setEnabled(boolean enabled)
	{
		// This is a no-op when the state is unchanged. The field starts false, so the first
		// setEnabled(true), as createFor does, registers the watchers and fits at once. Disabling
		// unregisters them and restores originalTextSize.
		if (this.enabled != enabled)
		{
			this.enabled = enabled;

			if (enabled)
			{
				textView.addTextChangedListener(textWatcher);
				textView.addOnLayoutChangeListener(layoutListener);
				autofit();
			}
			else
			{
				textView.removeTextChangedListener(textWatcher);
				textView.removeOnLayoutChangeListener(layoutListener);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						originalTextSize);
			}
		}

		return this;
	}

	/**
	 * Set max lines that this TextView should be based off of.
	 * 
	 * @param maxLines
	 *            The maximum number of lines available in TextView.
	 * @return This instance.
	 */
	public AutofitHelper setMaxLines(int maxLines)
	{
		// This and the other setters refit immediately on a change, even before the helper is
		// enabled.
		if (this.maxLines != maxLines)
		{
			this.maxLines = maxLines;
			autofit();
		}

		return this;
	}

	/**
	 * Sets {@link #minTextSize} from a value in scaled pixels.
	 * 
	 * @see #setMinTextSize(int, float)
	 * @param minTextSize
	 *            text size in scaled pixels
	 * @return This instance.
	 */
	public AutofitHelper setMinTextSizeSp(float minTextSize)
	{
		return setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
	}

	/**
	 * Sets {@link #minTextSize} from a value in the given unit.
	 * 
	 * @param unit
	 *            The desired dimension unit.
	 * @param minTextSize
	 *            The desired size in the given units.
	 * @return This instance.
	 */
	public AutofitHelper setMinTextSize(int unit, float minTextSize)
	{
		Context context = textView.getContext();
		// System resources are the fallback when the view has no context.
		Resources r = Resources.getSystem();

		if (context != null)
			r = context.getResources();

		setMinTextSizePx(TypedValue.applyDimension(unit, minTextSize, r
				.getDisplayMetrics()));
		return this;
	}

	/**
	 * Sets {@link #maxTextSize} from a value in the given unit.
	 * 
	 * @see #setMinTextSize(int, float)
	 * @param unit
	 *            the desired dimension unit
	 * @param maxTextSize
	 *            the desired size in the given units.
	 * @return This instance.
	 */
	public AutofitHelper setMaxTextSize(int unit, float maxTextSize)
	{
		Context context = textView.getContext();
		Resources r = Resources.getSystem();

		if (context != null)
			r = context.getResources();

		setMaxTextSizePx(TypedValue.applyDimension(unit, maxTextSize,
				r.getDisplayMetrics()));
		return this;
	}

	/**
	 * Set the specified precision for this AutofitHelper. The precision is the
	 * threshold for resizing. The lower the precision, the more exact the fit
	 * will be.<br>
	 * <br>
	 * Default is 0.5.
	 * 
	 * @param precision
	 *            The desired precision. This should never be zero or the
	 *            algorithm will fail.
	 * @return This instance.
	 */
	public AutofitHelper setPrecision(float precision)
	{
		if (this.precision != precision)
		{
			this.precision = precision;
			autofit();
		}

		return this;
	}

	/**
	 * Add a listener that will be called when the text size changes.
	 * 
	 * @param listener
	 *            The managed listener to add.
	 * @return This instance.
	 */
	public AutofitHelper addListener(OnTextSizeChangeListener listener)
	{
		// The list is created lazily. Adding the same listener twice makes it get called twice.
		if (listeners == null)
			listeners = new ArrayList<OnTextSizeChangeListener>();

		listeners.add(listener);
		return this;
	}

	public float getMinTextSize()
	{
		return minTextSize;
	}

	public float getMaxTextSize()
	{
		return maxTextSize;
	}

	public float getPrecision()
	{
		return precision;
	}

	public AutofitHelper(TextView textView)
	{
		// Uses scaledDensity, so sizes follow the user's font scale.
		float density = textView.getContext().getResources()
				.getDisplayMetrics().scaledDensity;

		this.textView = textView;
		// Workspace paint reused for every measurement and never drawn.
		textPaint = new TextPaint();
		// This is the size restored when the helper is disabled.
		setOriginalTextSize(textView.getTextSize());
		maxLines = resolveMaxLines(textView);
		// This is 8 sp in pixels, e.g. 24 px at scaledDensity 3.
		minTextSize = DEFAULT_MIN_TEXT_SIZE * density;
		maxTextSize = originalTextSize;
		precision = DEFAULT_PRECISION;
	}

	public final void autofit()
	{
		// isAdjusting makes setTextSize ignore the sizes this fit applies, so originalTextSize
		// keeps the caller's size. The fit runs whether or not the helper is enabled. Listeners
		// hear only an actual change.
		final float oldTextSize = textView.getTextSize();
		isAdjusting = true;
		fitTextSize(textView, textPaint, minTextSize, maxTextSize, maxLines,
				precision);
		isAdjusting = false;

		final float newTextSize = textView.getTextSize();
		if (newTextSize != oldTextSize)
			notifyListeners(newTextSize, oldTextSize);
	}

	public final void setMinTextSizePx(float pxValue)
	{
		if (pxValue != minTextSize)
		{
			minTextSize = pxValue;
			autofit();
		}
	}

	public final void setMaxTextSizePx(float pxValue)
	{
		if (pxValue != maxTextSize)
		{
			maxTextSize = pxValue;
			autofit();
		}
	}

	public final void setOriginalTextSize(float textSize)
	{
		if (originalTextSize != textSize)
			originalTextSize = textSize;
	}

	public final void notifyListeners(final float newTextSize,
			final float oldTextSize)
	{
		if (listeners == null)
			return;

		for (OnTextSizeChangeListener listener : listeners)
		{
			listener.onTextSizeChanged(newTextSize, oldTextSize);
		}
	}

	public void setTextSize(int unit, float size)
	{
		// This is ignored while a fit is applying its own size. It records, in pixels, the size
		// restored on disable and does not resize the view.
		if (isAdjusting)
			return;

		Context context = textView.getContext();
		Resources r = Resources.getSystem();

		if (context != null)
			r = context.getResources();

		setOriginalTextSize(TypedValue.applyDimension(unit, size,
				r.getDisplayMetrics()));
	}

	public static void triggerAutofit(AutofitHelper helper)
	{
		helper.autofit();
	}

	public static int resolveMaxLines(TextView textView)
	{
		// fitTextSize treats -1 as no line limit.
		int maxLines = -1;
		TransformationMethod method = textView.getTransformationMethod();
		if (method != null
				&& method instanceof SingleLineTransformationMethod)
		{
			// A single-line transformation means exactly one line, whatever maxLines says.
			maxLines = 1;
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// getMaxLines exists only from Jelly Bean.
			maxLines = textView.getMaxLines();
		}

		return maxLines;
	}

	public class TextChangeWatcher implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			// Every edit refits.
			triggerAutofit(AutofitHelper.this);
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	}

	public class LayoutChangeListener implements View.OnLayoutChangeListener
	{
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			// Size changes refit, including the first layout that gives the view a width.
			triggerAutofit(AutofitHelper.this);
		}
	}

	/**
	 * Re-sizes the textSize of the TextView so that the text fits within the
	 * bounds of the View.
	 * 
	 * @param textView
	 *            The TextView. Must not be null.
	 * @param textPaint
	 *            An empty TextPaint object, used as a workspace. Must not be
	 *            null.
	 * @param minTextSize
	 *            The minimum size of the text in pixels.
	 * @param maxTextSize
	 *            The maximum size of the text in pixels.
	 * @param maxLines
	 *            The maximum number of available lines in the TextView.
	 * @param precision
	 *            How accurately the method will fit the text in the view. This
	 *            method will stop searching for a better fit once the difference
	 *            between sizes (in pixels) is less than {@code precision}. Must
	 *            be a value greater than zero, because if the difference
	 *            between sizes never reached zero or less, the method will
	 *            continue searching indefinitely.
	 */
	public static void fitTextSize(final TextView textView,
			final TextPaint textPaint, final float minTextSize,
			float maxTextSize, final int maxLines, final float precision)
	{
		// The size is left alone when lines are unlimited, or before the view has a width. The
		// layout listener refits once a width exists.
		if (maxLines <= 0 || maxLines == Integer.MAX_VALUE)
		{
			return; // Don't auto-size since there's no limit on lines.
		}

		int targetWidth = textView.getWidth() - textView.getPaddingLeft()
				- textView.getPaddingRight();

		if (targetWidth <= 0)
		{
			return;
		}

		CharSequence text = textView.getText();
		TransformationMethod method = textView.getTransformationMethod();
		if (method != null)
		{
			// The text is measured as displayed, e.g. after a single-line or password
			// transformation.
			text = method.getTransformation(text, textView);
		}

		Context context = textView.getContext();
		Resources r = Resources.getSystem();
		DisplayMetrics displayMetrics;

		if (context != null)
		{
			r = context.getResources();
		}
		displayMetrics = r.getDisplayMetrics();

		// Typeface and style are copied from the view each time, so the shared workspace carries
		// nothing over from the last fit.
		textPaint.set(textView.getPaint());
		textPaint.setTextSize(maxTextSize);

		// A single line cannot wrap past its limit, so its width is checked directly. Otherwise
		// the wrapped line count decides. Only an overflow starts the search, which runs from 0 up
		// to the start size, so text never grows past it.
		if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
				|| countLines(text, textPaint, maxTextSize, targetWidth,
						displayMetrics) > maxLines)// 重新计算绘制行数
		{
			maxTextSize = searchTextSize(text, textPaint, targetWidth,
					maxLines, 0.0f, maxTextSize, precision,
					displayMetrics);
		}

		// The search can return 0 when nothing fits, and this floor bounds the result.
		if (maxTextSize < minTextSize)
		{
			maxTextSize = minTextSize;
		}

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
	}

	/**
	 * Creates an instance of AutofitHelper for a given TextView.
	 * 
	 * @param textView
	 *            The TextView with which this AutofitHelper will be associated.
	 * @return An instance of AutofitHelper to be used with the specified
	 *         TextView.
	 */
	public static AutofitHelper create(TextView textView)
	{
		// Without attributes, the helper keeps its defaults and is enabled.
		return createFor(textView, null, 0);
	}

	/**
	 * Creates an instance of AutofitHelper for a given TextView with the given
	 * presets, read from the attributes of
	 * {@link res.AutofitStyleable} within the {@code attrs} given.
	 * 
	 * @param textView
	 *            The TextView with which this AutofitHelper will be associated.
	 * @return An instance of AutofitHelper with the given preset attributes.
	 */
	public static AutofitHelper createFor(TextView textView,
			AttributeSet attrs, int defStyle)
	{
		AutofitHelper helper = new AutofitHelper(textView);

		boolean enabled = true;
		if (attrs != null)
		{
			Context context = textView.getContext();
			// Current values serve as attribute defaults, so absent attributes keep them. The cast
			// drops the fraction for getDimensionPixelSize.
			int maxTextSize = (int) helper.getMaxTextSize();
			float precision = helper.getPrecision();
			TypedArray typedArray;

			typedArray = context.obtainStyledAttributes(attrs, res.AutofitStyleable.AutofitTextView, defStyle,
					0);
			enabled = typedArray.getBoolean(res.AutofitStyleable.AutofitTextView_enabled, true);
			maxTextSize = typedArray.getDimensionPixelSize(
					res.AutofitStyleable.AutofitTextView_maxTextSize, maxTextSize);
			precision = typedArray.getFloat(res.AutofitStyleable.AutofitTextView_precision,
					precision);
			typedArray.recycle();

			// Each setter may refit on its own.
			helper.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
					.setPrecision(precision);
		}

		helper.setEnabled(enabled);
		return helper;
	}

	/**
	 * Re-sizes a given text size so that it fits within the given space by a
	 * binary search between {@code low} and {@code high}.
	 * 
	 * @param text
	 *            The text to measure.
	 * @param textPaint
	 *            The TextPaint containing size, style, and typeface information
	 *            for the text.
	 * @param targetWidth
	 *            The width of the area in which the text must fit (in pixels).
	 * @param maxLines
	 *            The maximum number of lines that the text can occupy.
	 * @param low
	 *            The lower bound of the search range.
	 * @param high
	 *            The higher bound of the search range.
	 * @param precision
	 *            The desired precision, i.e. the threshold for completing the
	 *            search.
	 * @return The size of the text in pixels that the text should be resized to.
	 */
	public static float searchTextSize(final CharSequence text,
			final TextPaint textPaint, final float targetWidth,
			final int maxLines, final float low, final float high,
			final float precision, final DisplayMetrics displayMetrics)
	{
		// This is a binary search that stops only once high minus low falls below precision, so
		// precision must be above zero. Each step halves the range, so 48 px at 0.5 px precision
		// ends after about 7 levels.
		float middle = (low + high) / 2.0f;
		int textLines = 1;
		StaticLayout layout = null;

		// PX conversion returns middle unchanged.
		textPaint.setTextSize(
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, middle,
						displayMetrics));

		// For one line no layout is built. textLines stays 1 and the width is checked with
		// measureText below.
		if (maxLines != 1)
		{
			layout = new StaticLayout(text, textPaint, (int) targetWidth,
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
			textLines = layout.getLineCount();
		}

		if (textLines > maxLines)
		{
			// 行数过多, 自动缩小尺寸
			if (high - low < precision)
				return low;
			return searchTextSize(text, textPaint, targetWidth, maxLines, low,
					middle, precision, displayMetrics);
		}
		else if (textLines < maxLines)
		{
			// Fewer lines than allowed, so try larger sizes.
			return searchTextSize(text, textPaint, targetWidth, maxLines,
					middle, high, precision, displayMetrics);
		}
		else
		{
			// With an equal line count, the widest line decides between shrinking and growing.
			float maxLineWidth = 0.0f;
			if (maxLines == 1)
			{
				maxLineWidth = textPaint.measureText(text, 0, text.length());
			}
			else
			{
				for (int i = 0; i < textLines; i++)
				{
					if (layout.getLineWidth(i) > maxLineWidth)
					{
						maxLineWidth = layout.getLineWidth(i);
					}
				}
			}

			// On convergence, low is the largest size found to fit, or 0 if none did.
			if ((high - low) < precision)
			{
				return low;
			}
			else if (maxLineWidth > targetWidth)
			{
				return searchTextSize(text, textPaint, targetWidth, maxLines,
						low, middle, precision, displayMetrics);
			}
			else if (maxLineWidth < targetWidth)
			{
				return searchTextSize(text, textPaint, targetWidth, maxLines,
						middle, high, precision, displayMetrics);
			}
			else
			{
				// The width matches exactly, so middle is taken as is.
				return middle;
			}
		}
	}

	/**
	 * The width is truncated to whole pixels, as in the search.
	 */
	public static int countLines(final CharSequence text,
			final TextPaint textPaint, final float textSize,
			final float targetWidth, final DisplayMetrics displayMetrics)
	{
		textPaint.setTextSize(
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize,
						displayMetrics));
		StaticLayout layout = new StaticLayout(text, textPaint,
				(int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		return layout.getLineCount();
	}
}
