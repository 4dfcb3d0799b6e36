package app.exit;

/**
 * One row of the score store: a level with its last and fewest winning shots and its best score.
 */
public class ScoreRecord {
    public int level;
    public int lastShoot;
    public int bestShoot;
    public int score;

    public ScoreRecord(int level, int lastShoot, int bestShoot, int score) {
        this.level = level;
        this.lastShoot = lastShoot;
        this.bestShoot = bestShoot;
        this.score = score;
    }
}
