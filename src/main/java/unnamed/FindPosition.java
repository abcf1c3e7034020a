/*
 * Places where the find view can be shown, each tied to a fixed integer index that fromIndex and
 * getIndex convert to and from.
 */
package unnamed;

public enum FindPosition {
    SeparateWindow(0),
    BottomOfMainWindow(1);

    private final int index;

    public static FindPosition[] allPositions() {
        return values().clone();
    }

    FindPosition(int i) {
        this.index = i;
    }

    /**
     * Linear search over the constants: 1 gives BottomOfMainWindow, and an unknown index such as 2
     * throws IllegalArgumentException.
     */
    public static FindPosition fromIndex(int i) {
        FindPosition[] positions = allPositions();
        int length = positions.length;

        for(int j = 0; j < length; ++j) {
            FindPosition pos = positions[j];
            if (pos.index == i) {
                return pos;
            }
        }

        throw new IllegalArgumentException(
                "No such find position '" + i + "'");
    }

    public static int getIndex(FindPosition position) {
        return position.index;
    }
}
