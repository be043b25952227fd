/*
 * Presents a live quiz question with up to three answer buttons and an 11-second countdown, and
 * submits the user's choice. setData binds the question and tags each button with its option. When
 * LivePlayManager says the question can't be answered, it also disables the buttons and shows a
 * watch-only view. A click stores a LivePlayState in LivePlayManager and sends it through
 * submitAnswer; if the countdown ends with no answer, -1 is sent instead. The timer starts when
 * the view is attached. On detach it is cancelled, the clock sound is closed and the listener is
 * dropped. The server reply updates the stored state and posts a life-count event. markFailed is
 * called on errors, on empty replies, and when continuing is not allowed.
 */
package com.netease.liveplay.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import client.android.audio.SoundPlayer;
import com.app.event.EventDispatcher;
import com.app.event.PlayInfoUpdateEvent;
import com.google.gson.JsonElement;
import app.core.ApiResult;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.transaction.data.PlayAnswerPost;
import com.netease.cartoonreader.transaction.data.PlaySubmitResult;
import app.core.ImageLoader2;
import com.netease.liveplay.core.LivePlayManager;
import com.netease.liveplay.core.data.CustomMessage;
import com.netease.liveplay.core.data.LivePlayState;
import com.netease.liveplay.core.data.QuestionInfo;
import com.netease.liveplay.core.data.QuestionOption;
import android.os.CountDownTimer;
import com.netease.log.LogUtil;
import app.core.ResultCallback2;
import app.core.ResponseConverter;
import app.core.RequestBuilder3;
import app.core.RequestError;

import java.util.List;

public class QuestionView extends FrameLayout implements View.OnClickListener {
    private TextView questionText;
    private TextView answer1Button;
    private TextView answer2Button;
    private TextView answer3Button;
    private ImageView questionImage;
    private View lookView;
    private TextView countDownText;
    private ImageView countDownIcon;
    private View countEndView;
    private QuestionInfo currentQuestion;
    /**
     * Set by the first accepted click or by the timeout submission, and never reset in this class,
     * so each view submits at most one answer.
     */
    private boolean answered;
    /**
     * Called when the countdown finishes; cleared on detach.
     */
    private FinishListener finishListener;
    private SoundPlayer clockPlayer;

    public QuestionView(@NonNull Context context) {
        super(context);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        questionText = (TextView) findViewById(R.id.question);
        questionImage = (ImageView) findViewById(R.id.question_img);
        lookView = findViewById(R.id.look);
        answer1Button = (TextView) findViewById(R.id.answer1);
        answer2Button = (TextView) findViewById(R.id.answer2);
        answer3Button = (TextView) findViewById(R.id.answer3);

        countDownText = (TextView) findViewById(R.id.count_down);
        countDownIcon = (ImageView) findViewById(R.id.icon_count_down);
        countEndView = findViewById(R.id.count_end);

        answer1Button.setOnClickListener(this);
        answer2Button.setOnClickListener(this);
        answer3Button.setOnClickListener(this);

        // The context must be an Activity for this cast to succeed.
        clockPlayer = new SoundPlayer((Activity) getContext(), R.raw.play_clock, true);
    }

    public void setData(CustomMessage message) {
        if (message.question != null) {
            currentQuestion = message.question;
            // Even when answering is not allowed, the text and options are still bound below so
            // the question can be watched.
            if (!LivePlayManager.getInstance().canAnswer(currentQuestion.id)) {
                lookView.setVisibility(VISIBLE);
                answer1Button.setEnabled(false);
                answer2Button.setEnabled(false);
                answer3Button.setEnabled(false);
            }
            questionText.setText(message.question.text);

            List<QuestionOption> options = message.question.options;
            int size = options.size();
            if (size == 0) {
                return;
            }

            // Falls through so that every shown option gets bound
            switch (size) {
                case 3:
                    bindAnswer(answer3Button, options.get(2));
                case 2:
                    bindAnswer(answer2Button, options.get(1));
                case 1:
                    bindAnswer(answer1Button, options.get(0));
            }
            if (questionImage != null) {
                ImageLoader2.loadImage(questionImage, message.question.imageUrl, R.drawable.play_question_img_def);
            }
        }
    }

    private void bindAnswer(TextView button, QuestionOption option) {
        if (button == null || option == null) {
            return;
        }

        // onClick reads this tag back to learn which option was tapped; an untagged button does
        // nothing.
        button.setTag(option);
        button.setText(option.text);
    }

    @Override
    public void onClick(View v) {
        // The permission is checked again at click time, not only in setData.
        if (currentQuestion == null || !LivePlayManager.getInstance().canAnswer(currentQuestion.id)) {
            return;
        }

        QuestionOption option = (QuestionOption) v.getTag();
        // Only the first tapped option counts; later taps are ignored, but the statistics event
        // below is still logged.
        if (option != null && !answered) {
            answered = true;
            v.setSelected(true);
            // The state is stored before the request goes out, because onSuccess looks it up by
            // question id.
            LivePlayState state = new LivePlayState(currentQuestion.id, option.optionId);
            LivePlayManager.getInstance().addAnswerState(state);
            submitAnswer(state.userAnswerIndex);
        }
        StatisticsUtils.onEvent("t2-5");
    }

    /**
     * The field is built with the view, so each attach restarts this same timer from 11 seconds.
     * Integer division shows whole seconds: 10999 ms left displays 10. If a tick arrives with
     * under a second left, it takes the else branch, which replaces the number with the end view
     * and plays its animation.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(11000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished / 1000 > 0) {
                countDownText.setText(String.valueOf(millisUntilFinished / 1000));
            } else {
                countEndView.setVisibility(VISIBLE);
                countDownIcon.setVisibility(GONE);
                countDownText.setText("");
                playCountEndAnimation();
            }
        }

        @Override
        public void onFinish() {
            // An unanswered question is submitted with -1 as the answer
            if (!answered && currentQuestion != null && LivePlayManager.getInstance().canAnswer(currentQuestion.id)) {
                // Stored like a normal answer, so onSuccess can find it under the same question
                // id.
                LivePlayState state = new LivePlayState(currentQuestion.id, -1);
                LivePlayManager.getInstance().addAnswerState(state);
                submitAnswer(state.userAnswerIndex);
            }
            // The listener is told whether or not anything was submitted.
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling here keeps onFinish from running after detach, and clearing the listener
        // drops the reference to the owner.
        clockPlayer.close();
        countDownTimer.cancel();
        finishListener = null;
    }

    private void playCountEndAnimation() {
        clockPlayer.play();

        // Over the 900 ms run, the scale grows to 1.15 by about 153 ms (0.17 × 900), holds until
        // about 300 ms, and is back to 1 by 450 ms. Meanwhile the rotation swings between -45 and
        // 45 degrees at each sixth of the run and ends at 0.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.17f, 1.15f),
                Keyframe.ofFloat(.33f, 1.15f),
                Keyframe.ofFloat(.5f, 1f),
                Keyframe.ofFloat(.67f, 1f),
                Keyframe.ofFloat(.83f, 1f),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.17f, 1.15f),
                Keyframe.ofFloat(.33f, 1.15f),
                Keyframe.ofFloat(.5f, 1f),
                Keyframe.ofFloat(.67f, 1f),
                Keyframe.ofFloat(.83f, 1f),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhTilt = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.17f, -45),
                Keyframe.ofFloat(.33f, 45),
                Keyframe.ofFloat(.5f, -45),
                Keyframe.ofFloat(.67f, 45),
                Keyframe.ofFloat(.83f, -45),
                Keyframe.ofFloat(1f, 0));
        ObjectAnimator mPraiseAnimator = ObjectAnimator.ofPropertyValuesHolder(countEndView, pvhX, pvhY, pvhTilt);
        mPraiseAnimator.setDuration(900);
        mPraiseAnimator.start();
    }

    private void submitAnswer(int answer) {
        if (currentQuestion == null) {
            return;
        }
        PlayAnswerPost post = new PlayAnswerPost();
        // The server receives qid, while LivePlayManager entries are keyed by id.
        post.qid = currentQuestion.qid;
        post.answer = answer;
        new RequestBuilder3<>()
                .body(post)
                .setConverter(new ResponseConverter<ApiResult, PlaySubmitResult>() {
                    @Override
                    public PlaySubmitResult convert(ApiResult response) {
                        JsonElement data = response.getData();
                        // A response with no data converts to null, which onSuccess treats as a
                        // failed submission.
                        return data != null ? gson.fromJson(data, PlaySubmitResult.class) : null;
                    }
                })
                .subscribe(new ResultCallback2<PlaySubmitResult, RequestError>() {
                    @Override
                    public void onSuccess(PlaySubmitResult result) {
                        // The state stored before submission is fetched again; if the state is
                        // missing or the reply is empty, markFailed is called and nothing is
                        // updated.
                        LivePlayState state = LivePlayManager.getInstance().getAnswerState(currentQuestion.id);
                        if (currentQuestion == null || state == null || result == null) {
                            LivePlayManager.getInstance().markFailed();
                            if (currentQuestion != null) {
                                LogUtil.log("QuestionView", "submitAnswer fail index:" + currentQuestion.id);
                            } else {
                                LogUtil.log("QuestionView", "submitAnswer fail");
                            }
                            return;
                        }
                        // The server's fields are copied into the shared stored state, so later
                        // readers of getAnswerState, such as the result view checking useCard, see
                        // them.
                        state.continueFlag = result.continueFlag;
                        state.useCard = result.useCard;
                        state.failCount = result.failCount;
                        state.lifes = result.lifes;

                        LogUtil.log("QuestionView", "question index:" + state.questionIndex + ",userAnswerIndex:" + state.userAnswerIndex + ",continue:" + state.continueFlag + ",used:" + state.useCard + ",life:" + state.lifes);

                        // Broadcasts the updated life count through EventDispatcher.
                        PlayInfoUpdateEvent lifeMessage = new PlayInfoUpdateEvent(1, state.lifes, 0);
                        EventDispatcher.getInstance().post(lifeMessage);

                        // A reply that forbids continuing marks the player failed, the same way a
                        // request error does.
                        if (!state.continueFlag) {
                            LivePlayManager.getInstance().markFailed();
                        }
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Any request error calls markFailed, just like an empty reply.
                        LivePlayManager.getInstance().markFailed();
                        if (currentQuestion != null) {
                            LogUtil.log("QuestionView", "submitAnswer error index:" + currentQuestion.id + ",des:" + e.toString());
                        } else {
                            LogUtil.log("QuestionView", "submitAnswer error:" + e.toString());
                        }
                    }
                });
    }

    /**
     * Implemented by the owner and run once the countdown's onFinish has completed its own
     * submission step.
     */
    public interface FinishListener {
        void onFinish();
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
