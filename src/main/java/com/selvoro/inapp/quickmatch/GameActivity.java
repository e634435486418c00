package com.selvoro.inapp.quickmatch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * One quick-match round for QMGlobals.currentLevel: a picture and three choices. The matching
 * choice clears the level, unlocks the next one when it was the highest, and returns to the grid.
 */
public class GameActivity extends Activity {
    private static final int[] CHOICES = {R.id.img_qm_choice1, R.id.img_qm_choice2, R.id.img_qm_choice3};
    private QMHelper helper;
    private int picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quickmatch_game);
        QMGlobals.init(this);
        helper = new QMHelper(this);

        int count = QMGlobals.pictures.size();
        picture = QMGlobals.currentLevel % count;
        ((ImageView) findViewById(R.id.img_qm_picture)).setImageResource(QMGlobals.pictures.get(picture));
        // the matching choice moves with the level; the others show the pictures next to it
        int match = QMGlobals.currentLevel % CHOICES.length;
        for (int a = 0; a < CHOICES.length; a++) {
            int shown = (picture + a - match + count) % count;
            ImageView choice = (ImageView) findViewById(CHOICES[a]);
            choice.setImageResource(QMGlobals.pictures.get(shown));
            choice.setTag(shown);
        }
    }

    public void choiceSelect(View v) {
        if ((Integer) v.getTag() == picture) {
            if (QMGlobals.currentLevel == helper.getMaxLevel()) {
                helper.setMaxLevel(QMGlobals.currentLevel + 1);
            }
            finish();
        }
    }
}
