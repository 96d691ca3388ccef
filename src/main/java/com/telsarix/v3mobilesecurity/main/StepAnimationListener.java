package com.telsarix.v3mobilesecurity.main;

import android.view.animation.Animation;

// Marks the owning progress as busy while a step animation runs
class StepAnimationListener
  implements Animation.AnimationListener
{

  final StepProgress progress;

  StepAnimationListener(StepProgress progress1)
  {
    progress = progress1;
  }

  public void onAnimationEnd(Animation animation)
  {
    progress.animating = false;
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
    // Attached only to marker slides, so the busy flag covers moves but not fades.
    progress.animating = true;
  }
}
