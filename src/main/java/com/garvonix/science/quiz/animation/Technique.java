package com.garvonix.science.quiz.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Attention animations for the answer options: FLASH blinks the view's alpha, SHAKE moves it
 * side to side along x.
 */
public enum Technique {
    FLASH("alpha", 1f, 0f, 1f, 0f, 1f),
    SHAKE("translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);

    private final String property;
    private final float[] values;

    Technique(String property, float... values) {
        this.property = property;
        this.values = values;
    }

    public void playOn(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(1000);
        animator.start();
    }
}
