package com.example.game;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * A* path search over the level's tile grid, testing moves against the given player's collision
 * box.
 */
public class PathFinder {
    Level map;
    Node[][] grid;
    Vector closedList;
    Player player;
    Vector openList;

    public PathFinder(Level map, Player player) {
        this.openList = new Vector();
        this.closedList = new Vector();
        this.map = map;
        this.player = player;
        // Grid is indexed [col][row], with one Node per map cell.
        this.grid = (Node[][]) Array.newInstance(Node.class, new int[]{this.map.mapData.width, this.map.mapData.height});
        for (byte i = 0; i < this.map.mapData.width; i = (byte) (i + 1)) {
            for (byte j = 0; j < this.map.mapData.height; j = (byte) (j + 1)) {
                this.grid[i][j] = new Node(this, i, j);
            }
        }
    }

    /**
     * Returns the first node with the lowest total; on ties the earlier node wins. Returns null
     * for an empty vector.
     */
    public Node findMinNode(Vector nodes) {
        int minValue = Integer.MAX_VALUE;
        Node minNode = null;
        for (int i = 0; i < nodes.size(); i++) {
            int sum = ((Node) nodes.elementAt(i)).total;
            if (minValue > sum) {
                minValue = sum;
                minNode = (Node) nodes.elementAt(i);
            }
        }
        return minNode;
    }

    // A* search over the grid; returns the cells from the target back towards the start
    // (start excluded), or null when no path exists.
    public int[][] findPath(int startCol, int startRow, int endCol, int endRow) {
        Vector colList;
        // Lists are cleared so each call starts fresh; a node's old values are overwritten when it
        // is added to the open list again.
        this.openList.removeAllElements();
        this.closedList.removeAllElements();
        Node startNode = this.grid[startCol][startRow];
        startNode.cost = 0;
        // Manhattan distance: from (2,5) to (6,3) gives 4 + 2 = 6.
        startNode.heuristic = (byte) (Math.abs(startNode.col - endCol) + Math.abs(startNode.row - endRow));
        startNode.total = startNode.cost + startNode.heuristic;
        // A node that is its own parent marks the root and stops the backtrack below.
        startNode.parent = startNode;
        this.openList.addElement(startNode);
        int[][] directions = new int[4][];
        directions[0] = new int[]{0, -1};
        directions[1] = new int[]{-1, 0};
        directions[2] = new int[]{1, 0};
        directions[3] = new int[]{0, 1};
        Vector rowList;
        int[][] path;
        try {
            while (true) {
                Node current = findMinNode(this.openList);
                this.openList.removeElement(current);
                this.closedList.addElement(current);
                for (int d = 0; d < directions.length; d++) {
                    // Border cells are never entered; only rows 1..height-2 and columns 1..width-2
                    // are allowed.
                    if (current.row + directions[d][1] >= 1 && current.row + directions[d][1] <= this.map.mapData.height - 2
                            && current.col + directions[d][0] >= 1 && current.col + directions[d][0] <= this.map.mapData.width - 2) {
                        Node neighbor = this.grid[current.col + directions[d][0]][current.row + directions[d][1]];
                        if (!this.closedList.contains(neighbor)) {
                            // The player's collision box for its current action and frame is
                            // tested at the neighbour cell's pixel position.
                            Rect rect = Sprite.getCollisionRect(this.map.getSprite(this.player), this.player.action, this.player.frame);
                            int x = rect.x + neighbor.col * Tile.width;
                            int y = rect.y + neighbor.row * Tile.height;
                            if (this.map.checkCollision(x, y, rect.width, rect.height, this.player) == 0) {
                                int newCost = current.cost;
                                if (directions[d][0] != 0 && directions[d][1] != 0) {
                                    newCost += 32;
                                } else {
                                    // Each orthogonal step adds 16, so three steps cost 48.
                                    newCost += 16;
                                }
                                if (!this.openList.contains(neighbor)) {
                                    this.openList.addElement(neighbor);
                                    neighbor.parent = current;
                                    neighbor.cost = newCost;
                                    neighbor.heuristic = (byte) (Math.abs(neighbor.col - endCol) + Math.abs(neighbor.row - endRow));
                                    neighbor.total = neighbor.cost + neighbor.heuristic;
                                } else if (newCost < neighbor.cost) {
                                    neighbor.parent = current;
                                    neighbor.cost = newCost;
                                    neighbor.heuristic = (byte) (Math.abs(neighbor.col - endCol) + Math.abs(neighbor.row - endRow));
                                    neighbor.total = neighbor.cost + neighbor.heuristic;
                                }
                            }
                        }
                    }
                }
                // The target counts as reached only once it has been taken from the open list.
                if (current.col == endCol && current.row == endRow) {
                    colList = new Vector();
                    rowList = new Vector();
                    // The start is excluded, so a start equal to the end yields a zero-length
                    // array.
                    for (; (current.col != startCol || current.row != startRow) && current.parent != current; current = current.parent) {
                        colList.addElement(new Integer(current.col));
                        rowList.addElement(new Integer(current.row));
                    }
                    path = (int[][]) Array.newInstance(int.class, new int[]{colList.size(), 2});
                    break;
                }
                // The open list is exhausted without reaching the target, so there is no path.
                if (this.openList.isEmpty()) {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            for (int i = 0; i < colList.size(); i++) {
                path[i][0] = (Integer) colList.elementAt(i);
                path[i][1] = (Integer) rowList.elementAt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
