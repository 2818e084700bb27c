/*
 * Contract for converting between an index and a position in both directions, each mapping an int
 * to an int.
 */
package brivanor.com.voco.ui;

public interface IndexMapper {
    int mapIndex(int index);
    int mapPosition(int position);
}
