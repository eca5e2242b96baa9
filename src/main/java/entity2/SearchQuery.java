/*
 * Options read by EntityManager.findTarget: mode sets the search and acceptance distances, limit
 * picks a first, closest or randomized result, and filter and rule narrow the candidates.
 */
package entity2;

import game.data.VisibilityRule;

public class SearchQuery {

    public interface EntityFilter {
        public boolean matches(Entity entity);
    }

    public enum SearchMode {
        ALL,
        GREATER,
        VIEW_RANGE,
        ACTION_RANGE,
        CUSTOM
    };


    public SearchMode mode;
    public float range;
    public EntityFilter filter;
    public VisibilityRule rule;
    public boolean includeSelf;
    public byte limit;
}
