package app.exit;

import java.util.Random;

public class RandomUtils {
    private static Random random = new Random();

    /**
     * A random int in [0, n).
     */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }
}
