/*
 * Parses level data into one LevelLayout per newline-separated line and tracks which level is
 * current. The getters read the current layout and fall back to defaults, or null for the grid,
 * when the index is past the data. saveState and restoreState carry the index through a Bundle
 * under one shared key.
 */
package app.exit;

import android.os.Bundle;

import java.util.Vector;

public class LevelManager {
    private Vector<LevelLayout> levels = null;
    private int currentLevel;
    
    public LevelManager(byte[] data, int defaultLevel) {
        String dataString = new String(data);
        currentLevel = defaultLevel;
        
        levels = new Vector<LevelLayout>();
        String[] levelsStr = dataString.split("\n");
        
        for( int i = 0; i < levelsStr.length; ++i) {
            // Trimming each line keeps trailing spaces or carriage returns out of the layout
            // parser.
            levels.add(new LevelLayout(levelsStr[i].trim().getBytes()));
        }
    }
    
    public float getDelay() {
        return currentLevel < levels.size() ? levels.elementAt(currentLevel).getDelay() : 0.04f;
    }
         
    public int getColumns() {
        return currentLevel < levels.size() ? levels.elementAt(currentLevel).getColumns() : 12;
    }
    
    public void nextLevel() {
        ++currentLevel;
        // Wraps around after the last level: with 3 levels, index 2 advances to 0.
        if( currentLevel >= levels.size() )
            currentLevel = 0;
    }

    public void restoreState(Bundle savedInstanceState) {
        // Bundle.getInt yields 0 when the key is absent, so restoring starts at the first level.
        currentLevel = savedInstanceState.getInt("LevelManager-auto-currentLevel");
    }

    public byte[][] getGrid() {
        return currentLevel < levels.size() ?  levels.elementAt(currentLevel).getGrid() : null;
    }

    /**
     * 0 for a level the data holds, -1 past its last level.
     */
    public int getLevelStatus(int index) {
        return index < levels.size() ? 0 : -1;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void saveState(Bundle toSave) {
        toSave.putInt("LevelManager-auto-currentLevel", currentLevel);
    }
}
