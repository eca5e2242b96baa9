/*
 * Keeps the open set of a search in a growable array and tags each added node with the current
 * stamp, so contains is a field compare rather than a scan. newSearch must run before each search;
 * add tracks the lowest node by compareTo, and getBest returns that or sorts the live range and
 * takes its first entry.
 */
package pathfinding;

public class OpenList {

	public PathNode[] items = new PathNode[100];

	public int size;
	private PathNode best;
	private int stamp;

	public OpenList() {
	}

	public void add(PathNode pathNode) {

		if (size >= items.length) {
			PathNode[] nodes = new PathNode[items.length + 100];
			System.arraycopy(items, 0, nodes, 0, items.length);
			this.items = nodes;
		}
		items[size] = pathNode;
		pathNode.listStamp = stamp;

		// best tracks the lowest entry by compareTo as nodes arrive.
		if (best == null) {
			best = pathNode;

		} else if (pathNode.compareTo(best) < 0) {
			best = pathNode;

		}
		size++;
	}

	public void clear() {

		size = 0;
		best = null;
	}

	public boolean contains(PathNode pathNode) {

		return pathNode.listStamp == stamp;
	}

	public PathNode getBest(boolean costIsTotal) {


		// The cached best is trusted only in heuristic mode; total-cost mode re-sorts on every
		// call, and remove drops the cache when it takes out the best node.
		if (best == null || costIsTotal) {

			if (size > 1) {
				if (costIsTotal) {
					NodeSorter.sortByTotal(items, 0, size - 1);
				} else {
					NodeSorter.sortByCost(items, 0, size - 1);
				}


			}
			best = items[0];
		}
		return best;
	}

	public void newSearch(int searchId) {
		stamp = searchId;
		clear();
	}

	public void remove(PathNode pathNode) {


		if (pathNode.listStamp == stamp) {

			if (pathNode == best) {
				best = null;

			}
			pathNode.listStamp = stamp - 1;
			int p = -1;


			for (int i = 0; i < size; i++) {
				if (p < 0) {
					if (items[i] == pathNode) {
						p = i;
					}
				} else {
					items[i - 1] = items[i];
				}
			}
			if (p >= 0) {
				size--;
			}
		}
	}
}
