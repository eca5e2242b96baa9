/*
 * Sorts a range of PathNode entries in place, ascending, with a recursive quicksort that uses the
 * middle element as pivot; the two methods differ only in which PathNode comparison they use.
 */
package pathfinding;

public class NodeSorter {

	public static void sortByCost(PathNode[] array, int start, int end) {



		int i = start;
		int j = end;
		// Both bounds are inclusive and must be valid indexes with start <= end; equal keys may
		// end up in any order. Example: start 0, end 5 picks index 2.
		PathNode pivot = array[start + ((end - start) / 2)];

		do {

			while (array[i].compareTo(pivot) < 0) {
				i++;
			}
			while (array[j].compareTo(pivot) > 0) {
				j--;
			}

			if (i <= j) {
				PathNode tmp = array[i];
				array[i] = array[j];
				array[j] = tmp;
				i++;
				j--;
			}

		} while (i <= j);
		if (start < j) {
			sortByCost(array, start, j);
		}
		if (i < end) {
			sortByCost(array, i, end);
		}

	}

	public static void sortByTotal(PathNode[] array, int start, int end) {

		int i = start;
		int j = end;
		PathNode pivot = array[start + ((end - start) / 2)];

		do {
			while (array[i].compareTotalCost(pivot) < 0) {
				i++;
			}
			while (array[j].compareTotalCost(pivot) > 0) {
				j--;
			}

			if (i <= j) {
				PathNode tmp = array[i];
				array[i] = array[j];
				array[j] = tmp;
				i++;
				j--;
			}

		} while (i <= j);
		if (start < j) {
			sortByTotal(array, start, j);
		}
		if (i < end) {
			sortByTotal(array, i, end);
		}

	}
}
