package com.netease.liveplay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.liveplay.core.LivePlayManager;
import com.netease.liveplay.core.data.CustomMessage;
import com.netease.liveplay.core.data.LivePlayState;
import com.netease.liveplay.core.data.QuestionInfo;
import com.netease.liveplay.core.data.QuestionOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionResultViewTest {
    private static final int[] IDS = {R.id.question, R.id.revive, R.id.question_img, R.id.answer1, R.id.count1,
            R.id.progress1, R.id.answer2, R.id.count2, R.id.progress2, R.id.answer3, R.id.count3, R.id.progress3,
            R.id.icon_state};

    private QuestionResultView show(int questionId, int[] votes, int correctIndex) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionResultView view = new QuestionResultView(activity);
        for (int id : IDS) {
            View child = id == R.id.question || id == R.id.answer1 || id == R.id.answer2 || id == R.id.answer3
                    || id == R.id.count1 || id == R.id.count2 || id == R.id.count3
                    ? new TextView(activity) : new ImageView(activity);
            child.setId(id);
            view.addView(child);
        }
        view.onFinishInflate();
        CustomMessage message = new CustomMessage();
        message.question = new QuestionInfo();
        message.question.id = questionId;
        message.question.text = "q" + questionId;
        for (int i = 0; i < votes.length; i++) {
            QuestionOption option = new QuestionOption();
            option.optionId = i;
            option.text = "a" + i;
            option.count = votes[i];
            option.correct = i == correctIndex ? 1 : 0;
            message.question.options.add(option);
        }
        view.setData(message);
        return view;
    }

    private int stateIcon(View view) {
        return shadowOf(((ImageView) view.findViewById(R.id.icon_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void resultShowsVotesAsBarsAndTheRightAnswerAsCorrect() {
        LivePlayManager.getInstance().addAnswerState(new LivePlayState(101, 1));
        QuestionResultView view = show(101, new int[]{30, 90, 0}, 1);

        assertEquals("q101", ((TextView) view.findViewById(R.id.question)).getText().toString());
        assertEquals("a1", ((TextView) view.findViewById(R.id.answer2)).getText().toString());
        assertEquals("90", ((TextView) view.findViewById(R.id.count2)).getText().toString());
        assertEquals(2500, ((ImageView) view.findViewById(R.id.progress1)).getDrawable().getLevel());
        assertEquals(7500, ((ImageView) view.findViewById(R.id.progress2)).getDrawable().getLevel());
        assertEquals(R.drawable.icon_correct, stateIcon(view));
    }

    @Test
    public void wrongAnswerNoAnswerAndNoVotes() {
        LivePlayManager.getInstance().addAnswerState(new LivePlayState(102, 0));
        assertEquals(R.drawable.icon_error, stateIcon(show(102, new int[]{5, 5}, 1)));
        assertEquals(R.drawable.icon_onlookers, stateIcon(show(103, new int[]{5, 5}, 1)));

        QuestionResultView none = show(104, new int[]{0, 0, 0}, 0);
        assertEquals("0", ((TextView) none.findViewById(R.id.count1)).getText().toString());
        assertEquals(null, ((ImageView) none.findViewById(R.id.progress1)).getDrawable());
    }

    @Test
    public void answeredOrOutPlayersCannotAnswer() {
        LivePlayManager manager = LivePlayManager.getInstance();
        assertTrue(manager.canAnswer(105));
        manager.addAnswerState(new LivePlayState(105, 2));
        assertFalse(manager.canAnswer(105));
        assertEquals(2, manager.getAnswerState(105).userAnswerIndex);
        manager.markFailed();
        assertFalse(manager.canAnswer(106));
    }
}
