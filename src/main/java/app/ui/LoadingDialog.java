/*
 * Non-cancellable loading popup shown as a DialogFragment. Chained setters configure message, icon
 * visibility, cancel callback and style before showing. onCreateView picks a layout from viewMode
 * and loadingStyle, wires the optional cancel icon, and starts either two endless rotations or the
 * progress bar. onStart removes the background dim. show and dismiss guard against repeat or
 * failing transactions.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import res.LoadingLayoutIds;
import res.LoadingViewIds;

public class LoadingDialog extends DialogFragment {

    /**
     * Compared with View.VISIBLE, which is 0, so the default selects the styled layouts. Any other
     * value falls back to the default layout.
     */
    public int viewMode = 0;
    public TextView messageView;
    /**
     * 0 selects the progress layout and 1 selects the rotating layout. Other values fall back to
     * the default layout.
     */
    public int loadingStyle = 0;
    public ProgressBar progressBar;
    public int imageVisibility = View.GONE;
    public String message = "加载中...";
    public ImageView iconView;
    public View.OnClickListener cancelListener;

    /**
     * When true, dismiss uses dismissAllowingStateLoss, so it can run after the host state is
     * saved.
     */
    public boolean allowStateLoss;

    public LoadingDialog setImageVisibility(int imageVisibility) {
        this.imageVisibility = imageVisibility;
        return this;
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoadingDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Static accessor used by the icon's click handler to reach the outer instance's listener.
     */
    public static View.OnClickListener getCancelListener(LoadingDialog dialog) {
        return dialog.cancelListener;
    }

    public LoadingDialog setLoadingStyle(int loadingStyle) {
        this.loadingStyle = loadingStyle;
        return this;
    }

    @Override
    public void dismiss() {
        // Exceptions from either dismiss path are printed and swallowed, so a failed dismiss does
        // not crash the caller.
        try {
            if (allowStateLoss) {
                this.dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither touching outside nor the key listener below closes the dialog. Back is consumed
        // on ACTION_DOWN, so only the cancel icon or code can dismiss it.
        this.getDialog().setCancelable(false);
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        View view = null;
        // For example, viewMode 0 with style 1 inflates ROTATE, while viewMode 8 with style 1
        // inflates DEFAULT.
        if (viewMode == View.VISIBLE) {
            if (loadingStyle == 0) {
                view = inflater.inflate(LoadingLayoutIds.PROGRESS, null);
            } else if (loadingStyle == 1) {
                view = inflater.inflate(LoadingLayoutIds.ROTATE, null);
            }
        }
        if (view == null) {
            view = inflater.inflate(LoadingLayoutIds.DEFAULT,null);
        }

        if (view != null) {
            iconView = (ImageView) view.findViewById(LoadingViewIds.ICON);
            if (iconView != null) {
                // The icon gets a click handler only when a cancel listener is set. The handler
                // closes the dialog first and then forwards the click.
                if (imageVisibility == View.VISIBLE) {
                    iconView.setVisibility(View.VISIBLE);
                    if (cancelListener != null) {
                        iconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                                LoadingDialog.getCancelListener(LoadingDialog.this).onClick(v);
                            }
                        });
                    }
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
            // Rotations turn around the view centre. The large one turns in 15 s and the small one
            // in 0.5 s, and a repeat count of -1 loops them forever.
            if (1 == loadingStyle && viewMode == View.VISIBLE) {
                View largeRotate = view.findViewById(LoadingViewIds.ROTATE_LARGE);
                if (largeRotate != null) {
                    RotateAnimation lra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    lra.setInterpolator(new LinearInterpolator());
                    lra.setDuration(15000);
                    lra.setRepeatCount(-1);
                    largeRotate.setAnimation(lra);
                }
                View smallRotate = view.findViewById(LoadingViewIds.ROTATE_SMALL);
                if (smallRotate != null) {
                    RotateAnimation sra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    sra.setInterpolator(new LinearInterpolator());
                    sra.setDuration(500);
                    sra.setRepeatCount(-1);
                    smallRotate.setAnimation(sra);
                }
            } else {
                progressBar = (ProgressBar) view.findViewById(LoadingViewIds.PROGRESS_BAR);
                if (progressBar != null) {
                    // The bar takes viewMode directly as its visibility value.
                    progressBar.setVisibility(viewMode);
                }
            }
            // Every layout is expected to contain MESSAGE, since the result is used without a null
            // check.
            messageView = (TextView) view.findViewById(LoadingViewIds.MESSAGE);
            messageView.setText(message);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // A zero dim amount leaves the screen behind the dialog undimmed.
                windowParams.dimAmount = 0.0f;
                window.setAttributes(windowParams);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Showing only when not yet added, then executing pending transactions at once, makes
            // isAdded true immediately. A quick second show is therefore skipped instead of adding
            // the fragment twice.
            if (!isAdded()) {
                super.show(manager, tag);
                manager.executePendingTransactions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
