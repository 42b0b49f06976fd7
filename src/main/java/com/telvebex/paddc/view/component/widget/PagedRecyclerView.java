/*
 * Turns a RecyclerView into a horizontally paged grid. When a drag that moved more than
 * frozenDistance is released, currentPage changes by one and the view snaps to that page; a
 * shorter drag snaps back. Position is tracked by adding each onScrolled dx to scrollOffset, and
 * page p sits at offset (p - 1) * width, which is how every snap distance is computed. Page
 * changes and edge swipes are reported through PagedRecyclerViewListener, which may also take over
 * snapping. Static helpers size the padding and reorder data so a horizontal grid shows each page
 * row by row.
 */
package com.telvebex.paddc.view.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <pre>
 * 將 RecyclerView 改造成具備左右分頁看的效果
 * 1. 水平滑動定距停格, 不可以任意停留於任何位置
 * 2. 紀錄當前頁數, 且可設置總頁數
 * </pre>
 */
public class PagedRecyclerView extends RecyclerView {

    /**
     * Horizontal scroll position in pixels, summed from onScrolled; resetPaging sets it back to
     * zero.
     */
    public float scrollOffset = 0.0f;
    /**
     * X position where the current drag was first seen moving, set on its first ACTION_MOVE.
     */
    public float touchStartX = 0f;

    public boolean scrolling;

    public boolean dragging;
    /**
     * Minimum horizontal travel in pixels for a release to change page. onMeasure recomputes it
     * unless useFixedFrozenDistance is set.
     */
    public int frozenDistance;

    public boolean useFixedFrozenDistance;
    /**
     * Divisor for the automatic threshold: with the default of 20, a view 800 px wide needs a drag
     * of more than 40 px.
     */
    public int frozenWidthPerPage = 20;
    /**
     * Pages are counted from 1.
     */
    public int totalPage = 1;
    public int currentPage = 1;

    public int rows = 0;
    public int columns = 0;

    public PagedRecyclerView(Context context) {
        super(context);
    }

    public PagedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 取得鋪底數量
     *
     * @param dataCount 原有資料總數
     * @param rows      | Y 軸行數
     * @param columns   —— X 軸列數
     */
    public static int getFillCount(int dataCount, int rows, int columns) {
        // Cells per page. If rows or columns is zero, the modulo throws ArithmeticException.
        int count = rows * columns;
        if (dataCount % count == 0) {
            return 0;
        } else {
            // Blank cells needed to complete the last page. For example, 10 items on 2 x 3 pages
            // gives 10 % 6 = 4, so (1 + 1) * 6 - 10 = 2.
            return ((dataCount / count) + 1) * count - dataCount;
        }
    }


    /**
     * 取得每頁由 `上到下-左到右` 排列的索引
     * <pre>
     *      每頁先以列優先順序填入 2D 矩陣, 轉置後再依序攤平成 1D 陣列
     * </pre>
     */
    public static int[] buildPageIndexMap(int dataCount, int rows, int columns) {
        // Each page writes rows * columns slots, so dataCount must be a whole number of pages (as
        // it is after adding the getFillCount blanks), or the last page runs past the array.
        int[] sortedArray = new int[dataCount];

        int pageCount = rows * columns;
        int totalPages = (dataCount % pageCount == 0)
                ? (dataCount / pageCount)
                : (dataCount / pageCount + 1);

        for (int i = 0; i < totalPages; i++) {

            // 準備 2D 矩陣
            int[][] matrix = new int[rows][columns];
            // Index of the page's first slot; it also serves as the write cursor for the
            // flattening loop below.
            int start = i * rows * columns;

            // 由左而右、由上而下依序遞增填入
            int curValue = start;
            for (int r = 0; r < matrix.length; r++) {
                for (int c = 0; c < matrix[0].length; c++) {
                    matrix[r][c] = curValue;
                    curValue++;
                }
            }

            // 矩陣轉置
            int[][] matrixT = new int[matrix[0].length][matrix.length];
            for (int r = 0; r < matrix.length; r++) {
                for (int c = 0; c < matrix[r].length; c++) {
                    matrixT[c][r] = matrix[r][c];
                }
            }

            // 轉置後攤平成 1D
            for (int r = 0; r < matrixT.length; r++) {
                for (int c = 0; c < matrixT[r].length; c++) {
                    sortedArray[start] = matrixT[r][c];
                    start++;
                }
            }
        }
        return sortedArray;
    }

    /**
     * Ceiling division: 10 items on 6-cell pages gives 2 pages. Zero cells per page throws
     * ArithmeticException.
     */
    public final int calcPageCount(int dataCount, int rows, int columns) {
        int count = rows * columns;

        return (dataCount % count == 0)
                ? (dataCount / count)
                : (dataCount / count + 1);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Only the bookkeeping used for snap distances is reset; the list is not scrolled and
     * totalPage is kept.
     */
    public void resetPaging() {
        scrollOffset = 0f;
        touchStartX = 0f;
        currentPage = 1;
    }

    public void goToPage(int page, boolean smoothScrollTo) {
        currentPage = totalPage;

        if (smoothScrollTo) {
            smoothScrollToPosition(page);
        } else {
            scrollToPosition(page);
            // Only the immediate jump sets scrollOffset directly; on the smooth path the offset is
            // accumulated by onScrolled.
            scrollOffset = getWidth() * (currentPage - 1);
        }

        if (pagedListener != null) {
            pagedListener.onPageUpdated(currentPage, totalPage, rows, columns);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * rows and columns are stored before setTotalPage so that the listener's onPageUpdated reports
     * the new layout. Returns the page count; for example, 10 items at 2 x 3 gives 2.
     */
    public int setupPaging(int dataCount, int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        int totalPage = calcPageCount(dataCount, rows, columns);
        setTotalPage(totalPage);
        return totalPage;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (!useFixedFrozenDistance) {
            // Recomputed on every measure so the threshold scales with the current width.
            frozenDistance = getMeasuredWidth() / frozenWidthPerPage;
        }

    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Any state other than idle, including dragging and settling, counts as scrolling.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            scrolling = false;
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrolling = true;
        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            scrolling = true;
        } else {
            scrolling = true;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // dx is positive when content moves toward later pages; this running sum is what snap
        // distances are measured against.
        scrollOffset = scrollOffset + dx;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The RecyclerView handles the event first, so normal dragging still scrolls; the paging
        // logic below only adds a snap on release.
        boolean result = super.onTouchEvent(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    // The start is taken from the first move rather than ACTION_DOWN, so distance
                    // is measured from where dragging began.
                    touchStartX = e.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 表示有前一個拖動動作
                if (dragging) {
                    dragging = false;
                    float cur = e.getX();
                    // A positive distance means the finger moved right, which goes back a page; a
                    // negative distance moves forward.
                    float distance = cur - touchStartX;

                    if (Math.abs(distance) > frozenDistance) {
                        boolean nextDir;
                        if (distance > 0) {
                            // 已在第一頁: 不換頁, 交由外層處理
                            if (currentPage == 1) {
                                nextDir = false;
                                if (pagedListener != null) {
                                    pagedListener.onFirstPageSwipe(currentPage, totalPage);
                                }
                            } else {
                                // -- 往左
                                nextDir = false;
                                // The page is decremented first, so the listener gets the new page
                                // number, and isFirstPage is true when landing on page 1.
                                int numberInPage = --currentPage;
                                if (pagedListener != null) {
                                    pagedListener.onPreviousPage(numberInPage, totalPage, numberInPage == 1);
                                    pagedListener.onPageUpdated(currentPage, totalPage, rows, columns);
                                }
                            }
                        } else {
                            // 已在最後頁: 不換頁, 交由外層處理
                            if (currentPage == totalPage) {
                                nextDir = true;
                                if (pagedListener != null) {
                                    pagedListener.onLastPageSwipe(currentPage, totalPage);
                                }
                            } else {
                                // -- 往右
                                nextDir = true;
                                // The page is incremented first, so onNextPage receives the new
                                // page, and isLastPage is true when it equals totalPage.
                                int code = ++currentPage;
                                if (pagedListener != null) {
                                    pagedListener.onNextPage(code, totalPage, code == totalPage);
                                    pagedListener.onPageUpdated(currentPage, totalPage, rows, columns);
                                }
                            }
                        }
                        // When swiping is not disabled, the listener performs the snap through
                        // onSnapToPage; otherwise, or when there is no listener, the view scrolls
                        // itself.
                        if (pagedListener != null) {
                            boolean disabled = pagedListener.isSwipeDisabled();
                            if (!disabled) {
                                pagedListener.onSnapToPage(currentPage, nextDir);
                            } else {
                                // Distance to the target page. At width 800 on page 2 with
                                // scrollOffset 950, this is 800 - 950 = -150, scrolling back 150
                                // px.
                                int deltaX = (int) ((currentPage - 1) * getWidth() - scrollOffset);
                                smoothScrollBy(deltaX, 0);
                            }
                        } else {
                            int deltaX = (int) ((currentPage - 1) * getWidth() - scrollOffset);
                            smoothScrollBy(deltaX, 0);
                        }
                    } else {
                        // The drag was too short to change page, so the view snaps back to the
                        // current page's offset.
                        int deltaX = (int) ((currentPage - 1) * getWidth() - scrollOffset);
                        smoothScrollBy(deltaX, 0);
                    }
                }
            // ACTION_UP falls through to here, and any other action, such as cancel, also ends the
            // drag.
            default:
                dragging = false;
                break;
        }
        return result;
    }


    public void setFrozenDistance(int distance) {
        this.frozenDistance = distance;

    }

    public void setFrozenWidthPerPage(int frozenWidthPerPage) {
        this.frozenWidthPerPage = frozenWidthPerPage;
    }

    /**
     * spanCount is the row count because a horizontal grid stacks its spans vertically.
     */
    public void setHorizontalGridLayout(Context context, int rows) {
        this.rows = rows;
        resetPaging();
        GridLayoutManager manager = new GridLayoutManager(context, rows, GridLayoutManager.HORIZONTAL, false);
        setLayoutManager(manager);
    }


    public PagedRecyclerViewListener pagedListener;

    public void setPagedRecyclerViewListener(PagedRecyclerViewListener pagedListener) {
        this.pagedListener = pagedListener;

    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        if (pagedListener != null) {
            pagedListener.onPageUpdated(currentPage, totalPage, rows, columns);
        }
    }

    public void setUseFixedFrozenDistance(boolean useFixedFrozenDistance) {
        this.useFixedFrozenDistance = useFixedFrozenDistance;
    }

    public interface PagedRecyclerViewListener {
        /**
         * 已在第一頁仍往前滑動時通知, 留供外部處理
         */
        void onFirstPageSwipe(int numberInPage, int totalPage);

        /**
         * 回到上一頁
         *
         * @param numberInPage 所在頁碼
         * @param totalPage    總頁數
         * @param isFirstPage  是否為第一頁
         */
        void onPreviousPage(int numberInPage, int totalPage, boolean isFirstPage);

        /**
         * 前往下一頁
         *
         * @param numberInPage 所在頁碼
         * @param totalPage    總頁數
         * @param isLastPage   是否為末頁
         */
        void onNextPage(int numberInPage, int totalPage, boolean isLastPage);

        /**
         * 已在末頁仍往後滑動時通知, 留供外部處理
         */
        void onLastPageSwipe(int numberInPage, int totalPage);

        /**
         * 為 true 時由元件自行捲動對齊頁面, 否則交由 onSnapToPage 處理
         */
        boolean isSwipeDisabled();

        /**
         * 交由外部對齊頁面
         *
         * @param numberInPage 對齊頁碼
         * @param nextDir      滑動方向
         */
        void onSnapToPage(int numberInPage, boolean nextDir);

        /**
         * Sent after a swipe changes the page, and also from setTotalPage and goToPage, with the
         * current layout size.
         */
        void onPageUpdated(int currentPage, int totalPage, int rows, int columns);

    }
}
