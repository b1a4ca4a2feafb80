/*
 * Builds a two-phase pulse on a view around its centre, played as one AnimationSet that keeps its
 * final state. The first phase scales from normal size up to 125%, and the second scales from 125%
 * down to 80%.
 */
package animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class ScaleAnimationHelper {



    private static ScaleAnimation createShrinkAnimation(long duration) {
        ScaleAnimation shrink = new ScaleAnimation(1.25f, 0.8f, 1.25f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        shrink.setDuration(duration);
        return shrink;
    }

    private static ScaleAnimation createGrowAnimation(long duration) {

        ScaleAnimation grow = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        grow.setDuration(duration);
        return grow;
    }

    public static void playScaleAnimation(View view,long growDuration,long shrinkDuration) {
        ScaleAnimation grow = createGrowAnimation(growDuration);
        grow.setStartOffset(0);
        ScaleAnimation shrink = createShrinkAnimation(shrinkDuration);
        // Delaying the shrink by one millisecond past the grow duration starts it just after the
        // grow ends; for example, a grow of 200 ms gives a shrink start of 201 ms.
        shrink.setStartOffset(growDuration + 1);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(grow);
        animationSet.addAnimation(shrink);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

}
