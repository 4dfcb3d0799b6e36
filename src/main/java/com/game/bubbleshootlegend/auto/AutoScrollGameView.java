package com.game.bubbleshootlegend.auto;

import android.content.Context;
import android.util.AttributeSet;

import com.game.bubbleshootlegend.GameView;

/**
 * Arcade play on GameView's rules: the bubble field descends steadily, a cleared field goes on to
 * the next level, and a field that reaches the bottom line starts its level again.
 */
public class AutoScrollGameView extends GameView {

    /** The built-in levels, from the one saved as "level-auto". */
    public AutoScrollGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        load(readLevels(context), context.getSharedPreferences("frozenbubble", Context.MODE_PRIVATE).getInt("level-auto", 0));
    }

    /** The levels an intent brought. */
    public AutoScrollGameView(Context context, byte[] levels, int startingLevel) {
        super(context, null);
        load(levels, startingLevel);
    }

    @Override
    protected GameViewThread createThread() {
        return new AutoScrollThread();
    }

    @Override
    public AutoScrollThread getThread() {
        return (AutoScrollThread) super.getThread();
    }

    public class AutoScrollThread extends GameViewThread {

        public int getLevel() {
            return levelManager.getCurrentLevel();
        }

        public void newGame() {
            loadLevel();
        }

        /** One row lower every delay * 10 seconds at 25 frames a second. */
        @Override
        protected void scroll() {
            offset += 1 / (levelManager.getDelay() * 250);
        }

        @Override
        protected void boardCleared() {
            levelManager.nextLevel();
            loadLevel();
        }
    }
}
