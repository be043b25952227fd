/*
 * Schedules the owner slot's timeoutTask to run 60 seconds after the slot enters the binding
 * state, and cancels it on any other state change.
 */
package app.core;

class BindingStateListener implements SlotAdapter.Slot.StateListener {
    final SlotAdapter.Slot owner;

    BindingStateListener(SlotAdapter.Slot owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(SlotAdapter.ViewState oldState, SlotAdapter.ViewState newState, int position) {
        if(newState == SlotAdapter.ViewState.binding) {
            owner.handler.postDelayed(owner.timeoutTask, 60 * 1000L);
        } else {
            owner.handler.removeCallbacks(owner.timeoutTask);
        }
    }
}
