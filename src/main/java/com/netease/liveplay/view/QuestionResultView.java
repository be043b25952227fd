/*
 * Shows the outcome of one quiz question: its text and image, up to three options with their vote
 * counts, and for each option a bar clipped to its share of all votes. An icon marks whether the
 * local user answered correctly, answered wrongly, or has no stored answer. setData reads the
 * user's stored LivePlayState from LivePlayManager and binds each option through bindOption.
 * bindOption sets answeredCorrectly when the user's choice is the correct option, and only after
 * that does setData choose the state icon. The child views are found in onFinishInflate, which
 * must run before setData.
 */
package com.netease.liveplay.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ImageLoader2;
import com.netease.cartoonreader.R;
import com.netease.liveplay.core.LivePlayManager;
import com.netease.liveplay.core.data.CustomMessage;
import com.netease.liveplay.core.data.LivePlayState;
import com.netease.liveplay.core.data.QuestionOption;

import java.util.List;

public class QuestionResultView extends FrameLayout {
    private TextView questionText;
    private ImageView reviveIcon;
    private ImageView questionImage;
    private TextView answer1Text;
    private TextView count1Text;
    private ImageView progress1Icon;
    private TextView answer2Text;
    private TextView count2Text;
    private ImageView progress2Icon;
    private TextView answer3Text;
    private TextView count3Text;
    private ImageView progress3Icon;
    private ImageView stateIcon;

    /**
     * Set by setData and read by bindOption; null means LivePlayManager holds no answer for this
     * question.
     */
    private LivePlayState userAnswer;
    private boolean answeredCorrectly;

    public QuestionResultView(@NonNull Context context) {
        super(context);
    }

    public QuestionResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        questionText = (TextView) findViewById(R.id.question);
        reviveIcon = (ImageView) findViewById(R.id.revive);
        questionImage = (ImageView) findViewById(R.id.question_img);

        answer1Text = (TextView) findViewById(R.id.answer1);
        count1Text = (TextView) findViewById(R.id.count1);
        progress1Icon = (ImageView) findViewById(R.id.progress1);

        answer2Text = (TextView) findViewById(R.id.answer2);
        count2Text = (TextView) findViewById(R.id.count2);
        progress2Icon = (ImageView) findViewById(R.id.progress2);

        answer3Text = (TextView) findViewById(R.id.answer3);
        count3Text = (TextView) findViewById(R.id.count3);
        progress3Icon = (ImageView) findViewById(R.id.progress3);

        stateIcon = (ImageView) findViewById(R.id.icon_state);
    }

    public void setData(CustomMessage message) {
        if (message.question != null) {
            userAnswer = LivePlayManager.getInstance().getAnswerState(message.question.id);
            // Reset before the options are bound, so a result from an earlier call cannot carry
            // over when the view is reused.
            answeredCorrectly = false;

            // A used card shows the revive icon and starts its frame animation. The drawable set
            // on that icon must be an AnimationDrawable for the cast to succeed.
            if (userAnswer != null && userAnswer.useCard) {
                reviveIcon.setVisibility(VISIBLE);
                ((AnimationDrawable) reviveIcon.getDrawable()).start();
            }

            questionText.setText(message.question.text);

            List<QuestionOption> options = message.question.options;
            int size = options.size();
            // With no options, the state icon and the question image are left unset.
            if (size == 0) {
                return;
            }

            // The sum of all option counts is the denominator for every bar.
            int totalCount = 0;
            for (QuestionOption option : options) {
                totalCount += option.count;
            }
            // Only for the question whose id is 0, this vote total is stored as the player count.
            if (message.question.id == 0) {
                LivePlayManager.getInstance().setPlayerCount(totalCount);
            }

            // Falls through so that every shown option gets bound
            switch (size) {
                // No case matches a size above three, so then no option is bound.
                case 3:
                    bindOption(answer3Text, count3Text, progress3Icon, options.get(2), totalCount);
                case 2:
                    bindOption(answer2Text, count2Text, progress2Icon, options.get(1), totalCount);
                case 1:
                    bindOption(answer1Text, count1Text, progress1Icon, options.get(0), totalCount);
            }

            // Must come after the switch, because answeredCorrectly is only set inside bindOption.
            if (userAnswer == null) {
                stateIcon.setImageResource(R.drawable.icon_onlookers);
            } else if (answeredCorrectly) {
                stateIcon.setImageResource(R.drawable.icon_correct);
            } else {
                stateIcon.setImageResource(R.drawable.icon_error);
            }

            if (questionImage != null) {
                ImageLoader2.loadImage(questionImage, message.question.imageUrl, R.drawable.play_question_img_def);
            }
        }
    }

    /**
     * Sets an option's text and count and sizes its bar to count divided by total. For example,
     * counts 30, 50 and 20 give a total of 100, so the middle option gets level 10000 * 50 / 100 =
     * 5000, which shows half the bar.
     */
    private void bindOption(TextView answer, TextView count, ImageView progress, QuestionOption option, int totalCount) {
        if (answer == null || option == null) {
            return;
        }

        answer.setText(option.text);
        count.setText(String.valueOf(option.count));
        // With zero total votes, the bars are left untouched and no division by zero happens.
        if (totalCount > 0) {
            // Drawable levels run from 0 to 10000
            int level = 10000 * option.count / totalCount;
            if (option.correct == 1) {
                // The user got the question right only if their stored answer index equals the
                // optionId of an option marked correct.
                if (userAnswer != null && userAnswer.userAnswerIndex == option.optionId) {
                    answeredCorrectly = true;
                }
                setClipProgress(progress, level, R.drawable.play_result_correct_bg);
            } else {
                setClipProgress(progress, level, R.drawable.play_result_error_bg);
            }
        }
    }

    /**
     * Builds a new ClipDrawable over the given resource on each call. It clips from the left, so
     * the visible width is level / 10000 of the full bar.
     */
    private void setClipProgress(ImageView progress, int level, int resId) {
        Drawable scaleSource = getResources().getDrawable(resId);
        ClipDrawable mClipDrawable = new ClipDrawable(scaleSource, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progress.setImageDrawable(mClipDrawable);
        mClipDrawable.setLevel(level);
    }
}
