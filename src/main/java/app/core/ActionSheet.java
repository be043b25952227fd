/*
 * Builds a dialog of comment actions. setActions keeps the chosen actions in order, minus HIDDEN.
 * create turns each kept action's string resource into a label, and a tap passes the dialog and
 * the action at the tapped position to the listener.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

/** A list of actions on a comment (reply, copy, delete, report) that opens over the screen; a hidden action is left out. */
public final class ActionSheet {

    private ActionSheet() {
    }

    public enum Action {
        REPLY(R.string.action_sheet_reply),
        COPY(R.string.action_sheet_copy),
        DELETE(R.string.action_sheet_delete),
        REPORT(R.string.action_sheet_report),
        HIDDEN(0);

        /**
         * String resource id of the label; HIDDEN's 0 is never looked up, because setActions drops
         * HIDDEN before create reads labels.
         */
        final int label;

        Action(int label) {
            this.label = label;
        }
    }

    public interface OnSelectListener {
        void onSelect(Dialog dialog, Action action);
    }

    public static class Builder {
        private final Context context;
        private final List<Action> actions = new ArrayList<>();
        private OnSelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setActions(Action[] actions) {
            // Clearing first makes a second call replace the list rather than append; for example
            // [REPLY, HIDDEN, DELETE] leaves [REPLY, DELETE].
            this.actions.clear();
            for (Action action : actions) {
                if (action != Action.HIDDEN) {
                    this.actions.add(action);
                }
            }
            return this;
        }

        public Builder setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            String[] labels = new String[actions.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = context.getString(actions.get(i).label);
            }
            // The tapped position indexes actions because labels were built from it in the same
            // order; listener and actions are read at tap time, not at create.
            return new AlertDialog.Builder(context).setItems(labels, (dialog, which) -> {
                if (listener != null) {
                    listener.onSelect((Dialog) dialog, actions.get(which));
                }
            }).create();
        }
    }
}
