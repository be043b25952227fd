package com.netease.liveplay.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.netease.cartoonreader.R;
import com.netease.liveplay.core.data.CustomMessage;
import com.netease.liveplay.view.QuestionResultView;
import com.netease.liveplay.view.QuestionView;

/** The live quiz's dialogs: a question, its result, and the tips between them; the caller shows them. */
public final class DialogFactory {

    private DialogFactory() {
    }

    /** The quiz went on before the player came: this show is only to watch. */
    public static Dialog createAnswerDialog(Context context) {
        return tip(context, context.getString(R.string.play_live_answer_tip));
    }

    /** The question with its answers and countdown; it closes when the countdown ends. */
    public static Dialog createQuestionDialog(Context context, CustomMessage message) {
        QuestionView view = (QuestionView) LayoutInflater.from(context).inflate(R.layout.dialog_live_question, null, false);
        final Dialog dialog = app.core.DialogFactory.wrapInDialog(context, view);
        view.setData(message);
        view.setFinishListener(new QuestionView.FinishListener() {
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /** The question's result: each answer's votes and how the player did. */
    public static Dialog createResultDialog(Context context, CustomMessage message) {
        QuestionResultView view = (QuestionResultView) LayoutInflater.from(context).inflate(R.layout.dialog_live_result, null, false);
        view.setData(message);
        return app.core.DialogFactory.wrapInDialog(context, view);
    }

    /** The answer to the question (id questionIndex) put the player out. */
    public static Dialog createFailDialog(Context context, int questionIndex) {
        return tip(context, context.getString(R.string.play_live_fail_tip, questionIndex + 1));
    }

    /** A revive card kept the player in: on to the question of id questionIndex. */
    public static Dialog createNextDialog(Context context, int questionIndex) {
        return tip(context, context.getString(R.string.play_live_next_tip, questionIndex + 1));
    }

    /** The player passed every question and wins the reward (in yuan). */
    public static Dialog createRewardDialog(Context context, int reward) {
        return tip(context, context.getString(R.string.play_live_reward_tip, reward));
    }

    private static Dialog tip(Context context, String text) {
        return new AlertDialog.Builder(context).setMessage(text).setPositiveButton(R.string.play_live_tip_ok, null).create();
    }
}
