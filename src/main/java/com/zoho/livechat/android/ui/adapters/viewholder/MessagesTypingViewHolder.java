/*
 * Shows the typing indicator as three dots that pulse one after another in an endless loop. The
 * constructor gives all three dots one shared oval background in the tertiary text colour. When
 * the typing indicator style is 1, it also sets a label. Each render builds a new animator set and
 * starts it, after stopping any run still going in this holder. clearAnimation stops the loop and
 * puts the dots back to normal size.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.utils.ResourceUtil;

public class MessagesTypingViewHolder extends MessagesBaseViewHolder {
    private View circle1;
    private View circle2;
    private View circle3;
    private AnimatorSet scaleDown;
    private TextView typingText;

    public MessagesTypingViewHolder(View v, boolean isLeft) {
        super(v, isLeft);
        circle1 = v.findViewById(R.id.siq_typing_circle1);
        circle2 = v.findViewById(R.id.siq_typing_circle2);
        circle3 = v.findViewById(R.id.siq_typing_circle3);

        GradientDrawable dragShape = ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(circle1.getContext(), android.R.attr.textColorTertiary));
        // One drawable instance is shared by the three dots, so they always show the same colour.
        circle1.setBackground(dragShape);
        circle2.setBackground(dragShape);
        circle3.setBackground(dragShape);

        if(ResourceUtil.getTypingIndicatorStyle(circle1.getContext()) == 1){
            typingText = v.findViewById(R.id.siq_typing_text);
            String message = typingText.getContext().getResources().getString(R.string.livechat_message_typingindicator);
            // Upper-cases the first character of the string resource. The string must be non-empty
            // for substring(0,1) to work.
            message = message.substring(0,1).toUpperCase() + message.substring(1);
            typingText.setText(message);
        }
    }

    @Override
    public void render(SalesIQChat chat, SalesIQMessage message, boolean isNext) {
        super.render(chat, message, isNext);

        // A recycled holder may still be looping from its previous render. Stopping that loop
        // first keeps two animator sets from driving the same dots.
        if(scaleDown != null && scaleDown.isRunning()){
            clearAnimation();
        }
        // Each dot grows to 1.6 times its size and shrinks back, on both axes at once.
        ObjectAnimator objectAnimatorX1 = ObjectAnimator.ofFloat(circle1, "scaleX", 1f, 1.6f, 1f);
        ObjectAnimator objectAnimatorY1 = ObjectAnimator.ofFloat(circle1, "scaleY", 1f, 1.6f, 1f);
        AnimatorSet firstdot = new AnimatorSet();
        firstdot.playTogether(objectAnimatorX1, objectAnimatorY1);

        ObjectAnimator objectAnimatorX2 = ObjectAnimator.ofFloat(circle2, "scaleX", 1f, 1.6f, 1f);
        ObjectAnimator objectAnimatorY2 = ObjectAnimator.ofFloat(circle2, "scaleY", 1f, 1.6f, 1f);
        AnimatorSet seconddot = new AnimatorSet();
        seconddot.playTogether(objectAnimatorX2, objectAnimatorY2);
        // With each dot's animation lasting 500ms, the start delays of 0, 250 and 500ms give
        // overlapping phases of 0 to 500, 250 to 750 and 500 to 1000ms. One cycle therefore takes
        // 1000ms.
        seconddot.setStartDelay(250);

        ObjectAnimator objectAnimatorX3 = ObjectAnimator.ofFloat(circle3, "scaleX", 1f, 1.6f, 1f);
        ObjectAnimator objectAnimatorY3 = ObjectAnimator.ofFloat(circle3, "scaleY", 1f, 1.6f, 1f);
        AnimatorSet thirddot = new AnimatorSet();
        thirddot.playTogether(objectAnimatorX3, objectAnimatorY3);
        thirddot.setStartDelay(500);

        scaleDown = new AnimatorSet();
        scaleDown.playTogether(firstdot,seconddot,thirddot);
        scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
        // The duration set on the set applies to each child animation, not to the set as a whole;
        // the child start delays still apply.
        scaleDown.setDuration(500);
        scaleDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                    // Restarting when the set ends is what makes the animation loop.
                    scaleDown.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleDown.start();
    }

    /**
     * Listeners must be removed before cancel, because cancelling an AnimatorSet also calls
     * onAnimationEnd, and the listener would restart the loop. The method needs scaleDown to be
     * non-null, so render must have run at least once.
     */
    public void clearAnimation(){
        scaleDown.removeAllListeners();
        scaleDown.cancel();
        // Cancelling leaves the dots at whatever scale they had reached, so each dot is reset to
        // 1.
        circle1.setScaleX(1f);
        circle1.setScaleY(1f);

        circle2.setScaleX(1f);
        circle2.setScaleY(1f);

        circle3.setScaleX(1f);
        circle3.setScaleY(1f);
    }
}
