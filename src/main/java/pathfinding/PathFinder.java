/*
 * Finds grid paths for entities over a square tile map and tracks which entities occupy which
 * tiles. The constructor builds one PathNode per cell, indexed [y][x]; findPath runs a best-first
 * search with OpenList as the open set and node stamps as the closed set, then writes the route
 * into the entity's Path destination first, since Path consumes steps from the end. claimTile and
 * releaseUnit set node occupants, which change the terrain later canPass and movementPenalty calls
 * read.
 */
package pathfinding;

import app.dna.DnaRegistry;
import entity.Entity;
import game.data.Unit;
import game.world.TileMap;

public class PathFinder {

        public PathNode[][] nodes;
        public PathNode    currentNode;
        public int         size;
        private final OpenList openList = new OpenList();
        private int                  searchId;

        public PathFinder(TileMap map){
            size = map.size;
            this.nodes = new PathNode[size][size];
            for(int x = 0;x<size;x++){
                   for(int y = 0;y<size;y++){
                       Unit terrain = DnaRegistry.getById(map.tiles[y][x]);
                       this.nodes[y][x] = new PathNode(x,y, terrain);
                   }
            }

        }

        protected void markClosed(PathNode pathNode) {
                   pathNode.visitedStamp = this.searchId;
        }



        protected void addToOpen(PathNode pathNode) {
                 openList.add(pathNode);
        }

        /**
         * Returns false, leaving the path untouched, if either cell lies outside the grid;
         * otherwise replaces the entity's path with just two steps, the (x, y) node added first
         * and the target node last.
         */
        public boolean buildPath(Entity entity, int targetX, int targetY, int x, int y) {
                   if (this.isOutOfBounds(targetX, targetY)) {
                               return false;
                  }
                   if (isOutOfBounds(x, y)) {
                              return false;
                 }
                  PathNode lastNode = this.nodes[targetY][targetX];
                  PathNode firstNode = this.nodes[y][x];

                   if (entity.path==null) {
                               entity.path=new Path();
                  }
                   entity.path.clear();
                  entity.path.addNode(firstNode);
                   entity.path.addNode(lastNode);

                  return true;
        }

        public boolean findPath(Entity entity, int sourceX, int sourceY, int destX, int destY, int maxDepth, boolean useTileCost) {

                   // Identical source and destination returns false before anything is touched, so
                   // the entity's previous path remains.
                   if (sourceX == destX && sourceY == destY) {
                               return false;
                  }

                // Only the start is clamped into the grid; the destination is instead checked
                // through isPassable, which rejects cells outside it.
                int startX = sourceX;
                if (startX < 0) {
                    startX = 0;
                } else if (startX >= this.size) {
                    startX = this.size - 1;
                }
                int startY = sourceY;
                if (startY < 0) {
                    startY = 0;
                } else if (startY >= this.size) {
                    startY = this.size - 1;
                }

            if (!isPassable(entity, destX, destY)) {
                // 如果目标点不可通过，寻找附近最近的可放置位置
                float minDistance = Float.MAX_VALUE;
                int bestX = startX;
                int bestY = startY;

                // 遍历目标点周围九宫格寻找最近可用位置
                for (int dx = -1; dx < 2; dx++) {
                    for (int dy = -1; dy < 2; dy++) {
                        if (dx == 0 && dy == 0) continue; // 跳过自身位置

                        int checkX = destX + dx;
                        int checkY = destY + dy;

                        if (!isPassable(entity, checkX, checkY)) continue ;

                        float offsetX = startX - checkX;
                        float offsetY = startY - checkY;
                        // With useTileCost the penalty is at least 1, so its scaled square (at
                        // least 1,000,000) dominates and distance only breaks ties: a regen 0 cell
                        // scores 1e6 plus distance, a regen 5 cell 4e6 plus distance. Without it
                        // the penalty is 0 and the cell nearest the start wins; equal scores keep
                        // the first found.
                        float penalty = movementPenalty(checkX, checkY, useTileCost) * 1000;
                        float distance = penalty * penalty + (offsetX * offsetX + offsetY * offsetY);

                        if (distance < minDistance) {
                            minDistance = distance;
                            bestX = checkX;
                            bestY = checkY;
                        }
                    }
                }

                // 更新目标为找到的最近可放置位置
                if (minDistance != Float.MAX_VALUE) {
                    destX = bestX;
                    destY = bestY;
                } else {
                    // 找不到可放置位置则寻路失败
                    return false;
                }
            }
                 PathNode sourceNode = this.nodes[startY][startX];
                 PathNode nextNode = null;
                 boolean successFlag = false;
                 sourceNode.travelCost = 0;
                 sourceNode.depth = 0;
                 int maxSearchDistance = 0;
                 // Incrementing searchId and giving the open list the same value invalidates every
                 // old open and closed mark at once.
                 this.searchId++;
                 openList.newSearch(this.searchId);
                 this.addToOpen(sourceNode);
                 // Cleared so that reaching the destination can be detected afterwards.
                 nodes[destY][destX].parent=null;

                 // Upper bound on the number of expanded nodes.
                 int tries = maxDepth * 2;

                 float bestTotalCost = 0;
                 // The loop stops when the deepest linked node reaches maxDepth, the open list
                 // empties, the destination is polled, or tries runs out.
                 while (maxSearchDistance < maxDepth && openList.size != 0) {

                     PathNode currentNode = this.pollOpen(useTileCost);
                     this.currentNode = currentNode;

                     if (currentNode == this.nodes[destY][destX]) {
                         break;
                     }

                     // Fallback target: far from the start while close to the destination.
                     if (currentNode != sourceNode) {
                         float fromStartX = startX - currentNode.tileX;
                         float fromStartY = startY - currentNode.tileY;
                         float toDestX = destX - currentNode.tileX;
                         float toDestY = destY - currentNode.tileY;
                         float totalCost = fromStartX * fromStartX + fromStartY * fromStartY - (toDestX * toDestX + toDestY * toDestY) * 1.2f;
                         // Example: start (0,0), destination (10,0): node (5,0) scores 25 - 25 ×
                         // 1.2 = -5, node (8,0) scores 64 - 4 × 1.2 = 59.2 and replaces it; the
                         // strict comparison keeps the earlier node on ties.
                         if (nextNode == null || totalCost > bestTotalCost) {

                             bestTotalCost = totalCost;
                             nextNode = currentNode;
                         }
                     }

                     tries -= 1;

                     if (tries < 0) {
                         break;
                     }

                     this.removeFromOpen(currentNode);
                     this.markClosed(currentNode);

                     for (int bx = -1; bx < 2; bx++) {
                         for (int by = -1; by < 2; by++) {
                             if (bx != 0 || by != 0) {

                                 int x = currentNode.tileX + bx;
                                 int y = currentNode.tileY + by;

                                 if (this.isPassable(entity, x, y)) {
                                     // Without tile costs the penalty is 0, so travelCost only
                                     // grows through the +1 added below.
                                     float movementCost = currentNode.travelCost + this.movementPenalty(x, y, useTileCost);
                                     PathNode neighborNode = nodes[y][x];

                                     // A cheaper route pulls the neighbour out of both the open
                                     // list and the closed set so it can be linked again;
                                     // otherwise a neighbour already open keeps its current link.
                                     if (movementCost < neighborNode.travelCost) {
                                         if (this.isOpen(neighborNode)) {

                                             this.removeFromOpen(neighborNode);
                                         }

                                         if (this.isVisited(neighborNode)) {

                                             this.unmarkVisited(neighborNode);
                                         }

                                         movementCost += 1;
                                     } else if (this.isOpen(neighborNode)) {
                                         continue;
                                     }

                                     if (this.isOpen(neighborNode) || this.isVisited(neighborNode)) {
                                         continue;
                                     }
                                     neighborNode.travelCost = movementCost;

                                     // Euclidean distance with tile costs, squared distance
                                     // without, measured to the possibly relocated destination.
                                     neighborNode.heuristic = this.distance(x, y, destX, destY, useTileCost);


                                     // linkParent returns the node's depth, one more than its
                                     // parent's, which drives the maxDepth bound in the loop test.
                                     maxSearchDistance = Math.max(maxSearchDistance, neighborNode.linkParent(currentNode));

                                     this.addToOpen(neighborNode);
                                 }

                             }
                         }

                     }

                 }
        PathNode destNode = this.nodes[destY][destX];

          // Any link to the destination made during this search counts as success, since its
          // parent was cleared before the loop, even if the loop stopped before polling it.
          if (destNode.parent != null) {
                 nextNode = destNode;
                 successFlag = true;
           }
           // No fallback means no node other than the source was polled, for instance when every
           // neighbour is blocked; the entity's path is then left unchanged.
           if (nextNode == null) {
                   return false;
            }

            if (entity.path==null) {
                   entity.path=new Path();
           }
          entity.path.clear();



          // Walks parent links from the chosen end back to the source, adding steps destination
          // first; Path follows steps from the last one added, so the entity travels from the
          // source outward.
          while (nextNode != sourceNode) {
                 entity.path.addNode(nextNode);
                 nextNode = nextNode.parent;
         }

         // The entity's own position goes last: it gets zero time and is dropped on the first
         // followPath call, and it gives the first tile step a time equal to the entity's distance
         // from it.
         entity.path.addStep(entity.getPosX(),entity.getPosY(),sourceNode.currentTerrain,sourceNode);

        // A fallback route still fills the path but reports false.
        return successFlag;
        }

        public Unit getTerrainAt(int x, int y) {
                   if (x < 0 || y < 0 || x >= size || y >= size) {
                             return null;
                }

                  return nodes[y][x].currentTerrain;
        }

        protected PathNode pollOpen(boolean useTileCost) {

               return openList.getBest(useTileCost);
          }

        /**
         * Example: from (0,0) to (3,4) gives 5 with useTileCost and 25 without; both keep the same
         * order, but values from the two modes can't be mixed.
         */
        public float distance(int sx, int sy, int dx, int dy, boolean useTileCost) {

           float diffX = dx - sx;
           float diffY = dy - sy;

           if (useTileCost) {
                 return (float) Math.sqrt(diffX * diffX + diffY * diffY);
           } else {
                  return diffX * diffX + diffY * diffY;
          }

        }

    public float movementPenalty(int x, int y, boolean useTileCost) {

       // No bounds check: callers pass cells that already passed isPassable. With tile costs the
       // cost is regen × 0.2 + 1, floored at 1: regen 10 gives 3, regen -20 gives 1.
       return useTileCost ?  Math.max(nodes[y][x].getTerrainCost()*0.2f + 1, 1) : 0;
     }

        public PathNode getNode(int x, int y) {

              if (x < 0 || y < 0 || x >= size || y >= size) {
                  return null;
                 }
            return this.nodes[y][x];
        }

        protected boolean isVisited(PathNode pathNode) {

            return pathNode.visitedStamp == this.searchId;
        }

        protected boolean isOpen(PathNode pathNode) {

             return this.openList.contains(pathNode);
        }

        public boolean isOutOfBounds(int x, int y) {

              if (x < 0 || y < 0 || x >= size || y >= size) {
                       return true;
                }


                return false;
    }

        public boolean isWalkable(int x, int y) {

             if (x < 0 || y < 0 || x >= size || y >= size) {
                 return false;
                }

              return nodes[y][x].currentTerrain.regen < 100;
         }

        public boolean isPassable(Entity entity, int x, int y) {
            return canPass(entity.dnaState.dna, x, y);
                }

                /**
                 * Cells outside the grid or with current terrain regen of 100 or more block every
                 * unit. When both masks are nonzero the cell passes only if their bitwise AND is
                 * positive: deaths 0b0110 with kills 0b0011 gives 0b0010 and passes, kills 0b1000
                 * gives 0 and blocks; if either mask is 0 it passes.
                 */
                public boolean canPass(Unit unit, int x, int y) {
                   if (x < 0 || y < 0 || x >= size || y >= size) {
                           return false;
                          }
                  Unit terrain = nodes[y][x].currentTerrain;
                  if (terrain.regen >= 100) {
                      return false;
            }

                if ((unit.deaths != 0) && (terrain.kills != 0)) {

                      if ((unit.deaths & terrain.kills) > 0) {


                             return true;
                        }

                        return false;
                  } else {
                            return true;
                }
            }

                /**
                 * Frees whichever occupant slots hold the entity, which recomputes the node's
                 * current terrain, then clears the entity's back-link; a back-link to a node that
                 * doesn't list the entity is kept.
                 */
                public void releaseUnit(Entity tmp) {
                    PathNode node=tmp.pathNode;
                    if(node!=null) {
                        if (node.isOccupiedBy(tmp)) {
                            if (tmp.pathNode.isFirstOccupant(tmp))
                                tmp.pathNode.setFirstOccupant(null);
                            if (tmp.pathNode.isSecondOccupant(tmp))
                                tmp.pathNode.setSecondOccupant(null);

                            tmp.pathNode = null;
                        }
                    }
                }

            protected void unmarkVisited(PathNode pathNode) {

                       pathNode.visitedStamp = this.searchId-1;
            }

                protected void removeFromOpen(PathNode pathNode) {

                   openList.remove(pathNode);
               }

    public void claimTile(Entity tmp,int destX,int destY) {

        if(isOutOfBounds(destX,destY)){
            return;
        }

        // After the bounds check the entity always gives up its previous tile, even when it ends
        // up claiming nothing.
        releaseUnit(tmp);

        if (tmp.pickState.hasParent()) {
            return;
        }
        Unit curTerrain = tmp.dnaState.dna;
        PathNode destNode = nodes[destY][destX];

        // Units with positive kills go to the second slot; others with positive regen go to the
        // first; the rest claim no slot. An incumbent is displaced only by strictly higher regen:
        // incumbent 20 against newcomer 30 is replaced and released, against 20 it stays.
        if(curTerrain.kills>0){
            Entity occupant = destNode.getSecondOccupant();
            if (occupant != null) {
                if (curTerrain.regen > occupant.dnaState.dna.regen) {
                    releaseUnit(occupant);
                    occupant=tmp;
                }
            } else occupant=tmp;

            destNode.setSecondOccupant(occupant);
            tmp.pathNode = destNode;
            return;
        }

            if (curTerrain.regen > 0) {
                Entity occupant = destNode.getFirstOccupant();
                if (occupant != null) {
                    if(curTerrain.regen> occupant.dnaState.dna.regen){
                        releaseUnit(occupant);
                        occupant=tmp;
                    }
                } else occupant=tmp;

                destNode.setFirstOccupant(occupant);
                tmp.pathNode=destNode;
            }


    }
}
