/**
 * One row of a triangle's hull: the edge's x and its interpolated u (mapx) and v (mapy).
 */
public class PL {
    int x,mapx,mapy;
} // class End
