package jp.co.zennolor.lumix_link.activity.smartop;

/**
 * Area indices are 0 left, 1 top, 2 right, 3 bottom. onDrop also receives -1 when nothing was hit.
 */
interface DropAreaListener {

    /* Release from drag */
    void onDrop(int area);

    /* Hovering over a drop area */
    void onAreaHover(int area);

    /* Dragged outside a drop area */
    void onAreaLeave(int area);

}
