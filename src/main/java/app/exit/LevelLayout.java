package app.exit;

public class LevelLayout {
    private int rows;
    private int columns;
    private float delay;
    private byte[][] grid;

    /**
     * Rows are fixed at 8 and columns are derived from the text length, e.g. 96 bytes give 12
     * columns.
     */
    public LevelLayout(byte[] text) {
        // Static Dim
        rows = 8;
        columns = 12;
        delay = 0.4f;

        columns = text.length / rows;

        grid = new byte[rows][columns];

        // Every cell starts empty (-1), so a cell whose character is neither '-' nor '0' to '7'
        // stays empty.
        for( int i = 0; i < columns; ++i ) {
            for( int j = 0; j < rows; ++j ) {
                grid[j][i] = -1;
            }
        }

        int i = 0;
        String delayString = "";
        // The delay is read up to the first space; without a space the grid is read from the start
        for( i = 0; ; ++i ) {
            if( i >= text.length ) {
                i = 0;
                break;
            }

            if( text[i] == ' ' ) {
                ++i;
                break;
            }

            delayString += (char)text[i];
        }

        // Throws NumberFormatException if the text before the space is not a number.
        delay = Float.valueOf(delayString);

        for( int j = 0; j < columns; ++j ) {
            // Cells are read column by column, eight per column, from the byte after the delay.
            for( int k = 0; k < rows; ++k, ++i ) {
                // '-' marks an empty cell, '0' to '7' a cell value

                if( text[i] == '-' ) {
                    grid[k][j] = -1;
                } else if( text[i] >= '0' && text[i] <= '7' )
                    grid[k][j] = (byte)(text[i] - '0');
            }
        }
    }

    public float getDelay()
    {
        return delay;
    }

    public int getColumns() {
        return columns;
    }

    public byte[][] getGrid() {
        return grid;
    }
}
