// Stand-in for a list library's loading-indicator base (not served), under the member names its subclasses call:
// a() makes the animators, b() draws, d() is the target view, e()/c() its width/height, g() redraws it.
package com.jcodecraeer.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class BaseIndicatorController {
    private View target;

    public void setTarget(View target) {
        this.target = target;
    }

    public abstract List<Animator> a();

    public abstract void b(Canvas canvas, Paint paint);

    public View d() {
        return target;
    }

    public int e() {
        return target == null ? 0 : target.getWidth();
    }

    public int c() {
        return target == null ? 0 : target.getHeight();
    }

    public void g() {
        if (target != null) target.postInvalidate();
    }
}
