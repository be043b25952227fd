/*
 * Repeating timer task that carries a fling on a SobotWheelView. The first run clamps the starting
 * velocity to ±2000. Each later run subtracts velocity×10/1000 from wheelView.넌, checks the ends
 * when 㻃 is false, moves velocity 20 closer to zero and sends message 1000 to wheelView.썐. Once
 * |velocity| is 20 or less, it calls wheelView.뒯() and sends 2000 instead.
 */
package app.core;

import com.sobot.chat.widget.timePicker.lib.SobotWheelView;

import java.util.TimerTask;

public final class WheelFlingTask extends TimerTask {
    final SobotWheelView wheelView;
    final float initialVelocity;
    /**
     * Integer.MAX_VALUE as a float is 2.14748365E9F, the value run compares against to spot the
     * first tick.
     */
    float velocity = Integer.MAX_VALUE;

    public WheelFlingTask(SobotWheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        initialVelocity = velocity;
    }

    @Override
    public final void run() {
        if (this.velocity == 2.14748365E9F) {
            // For example, 3500 becomes 2000, -3500 becomes -2000 and 500 stays 500.
            if (Math.abs(this.initialVelocity) > (float) 2000) {
                if (this.initialVelocity > 0) {
                    this.velocity = 2000.0F;
                } else {
                    this.velocity = (float) -2000;
                }
            } else {
                this.velocity = this.initialVelocity;
            }
        }

        if (Math.abs(this.velocity) >= 0.0F && Math.abs(this.velocity) <= 20.0F) {
            this.wheelView.뒯();
            this.wheelView.썐.sendEmptyMessage(2000);
        } else {
            // Truncated to int: a velocity of 2000 gives 20, 150 gives 1 and 90 gives 0.
            int i = (int) (this.velocity * 10.0F / 1000.0F);
            this.wheelView.넌 -= (float) i;
            if (!this.wheelView.㻃) {
                float itemHeight = this.wheelView.䞑;
                float startY = -this.wheelView.㣎 * itemHeight;
                float finishY = (this.wheelView.getItemsCount() - 1 - this.wheelView.㣎) * itemHeight;
                double threshold = (double) itemHeight * 0.25D;
                // Within a quarter of itemHeight of an end, that bound is reset to the value
                // before this step. The test below then clamps whenever the step moves toward that
                // end: velocity becomes ±40 and 넌 returns to its old value, truncated. After the
                // decrement to ±20 below, the next run ends the fling.
                if ((double) this.wheelView.넌 - threshold < startY) {
                    startY = this.wheelView.넌 + (float) i;
                } else if ((double) this.wheelView.넌 + threshold > finishY) {
                    finishY = this.wheelView.넌 + (float) i;
                }

                if (this.wheelView.넌 <= startY) {
                    this.velocity = 40.0F;
                    this.wheelView.넌 = (int) startY;
                } else if (this.wheelView.넌 >= finishY) {
                    this.wheelView.넌 = (int) finishY;
                    this.velocity = -40.0F;
                }
            }

            if (this.velocity < 0.0F) {
                this.velocity += 20.0F;
            } else {
                this.velocity -= 20.0F;
            }

            this.wheelView.썐.sendEmptyMessage(1000);
        }
    }
}
