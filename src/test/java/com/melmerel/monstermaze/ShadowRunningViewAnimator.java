package com.melmerel.monstermaze;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real ViewAnimator run its in and out animations, as a device does. */
@Implements(ViewAnimator.class)
public class ShadowRunningViewAnimator extends ShadowViewGroup {
}
