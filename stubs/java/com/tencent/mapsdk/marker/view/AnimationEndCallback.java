// Stands in for the Tencent raster map SDK's animation listener that only reacts to the end.
package com.tencent.mapsdk.marker.view;

import android.view.animation.Animation;

abstract class AnimationEndCallback implements Animation.AnimationListener {
  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationRepeat(Animation animation) {}
}
