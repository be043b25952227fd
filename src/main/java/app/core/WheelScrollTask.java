/*
 * Each run adds a step, derived from a shrinking speed, to the view's 넌 and sends 1000. It calls 뒯
 * and sends 3000 once the speed is spent or a bound is hit.
 */
package app.core;

import com.sobot.chat.widget.timePicker.lib.SobotWheelView;

import java.util.TimerTask;

/**
 * Moves the wheel a tenth of the remaining distance per tick until it stops or hits an end.
 */
public final class WheelScrollTask extends TimerTask {
   final SobotWheelView wheelView;
   int initialSpeed;
   int speed;
   int step;

   public WheelScrollTask(SobotWheelView view, int initialSpeed) {
      this.wheelView = view;
      this.initialSpeed = initialSpeed;
      // MAX_VALUE marks the first run, which loads initialSpeed.
      this.speed = Integer.MAX_VALUE;
      this.step = 0;
   }

   @Override
   public final void run() {
      if (this.speed == Integer.MAX_VALUE) {
         this.speed = this.initialSpeed;
      }

      // The cast truncates toward zero, and zero becomes one unit in the speed's direction: 25
      // gives 2, 9 gives 1, -25 gives -2.
      this.step = (int)(0.1F * (float)this.speed);
      if (this.step == 0) {
         if (this.speed < 0) {
            this.step = -1;
         } else {
            this.step = 1;
         }
      }

      if (Math.abs(this.speed) <= 1) {
         this.wheelView.뒯();
         this.wheelView.썐.sendEmptyMessage(3000);
      } else {
         this.wheelView.넌 += (float)this.step;
         // Unless 㻃 is set, a step reaching -(㣎·䞑) or (count-1-㣎)·䞑 is undone and scrolling ends.
         if (!this.wheelView.㻃) {
            float topLimit = (float)this.wheelView.㣎 * this.wheelView.䞑;
            float bottomLimit = (float)(this.wheelView.getItemsCount() - 1 - this.wheelView.㣎) * this.wheelView.䞑;
            if (this.wheelView.넌 <= -topLimit || this.wheelView.넌 >= bottomLimit) {
               this.wheelView.넌 -= (float)this.step;
               this.wheelView.뒯();
               this.wheelView.썐.sendEmptyMessage(3000);
               return;
            }
         }

         this.wheelView.썐.sendEmptyMessage(1000);
         // A speed of 12 thus falls by 1 each tick until it reaches 1.
         this.speed -= this.step;
      }
   }
}
