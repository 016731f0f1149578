package com.mivinia.common.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A horizontal scroll pane of pages, each as wide as the pane. When a drag or fling ends it snaps
 * to a page, and it tells its listener whenever the page shown changes.
 */
public class PagedScrollPane extends ScrollPane {

	private final PageChangeListener listener;

	private final Table content;

	private float pageSpacing;

	/** The width the page cells were last given. */
	private float pageWidth = -1;

	private int currentPage;

	/** True while the user drags or a fling runs. */
	private boolean moving;

	/** Direction of the last fling: 1 towards later pages, -1 towards earlier ones, 0 none. */
	private int flingDirection;

	/** A page asked for before the pane had a size, or -1. */
	private int pendingPage = -1;

	private boolean pendingAnimate;

	public PagedScrollPane(PageChangeListener listener) {
		super(null);
		this.listener = listener;
		content = new Table();
		setActor(content);
		setScrollingDisabled(false, true);
	}

	/**
	 * Adds a page after the last one; it is centred in its page.
	 */
	public void addPage(Actor page) {
		Cell<Actor> cell = content.add(page);
		if (pageWidth >= 0) {
			cell.width(pageWidth);
		}
		if (content.getCells().size > 1) {
			cell.spaceLeft(pageSpacing);
		}
		content.invalidate();
	}

	/**
	 * Sets the space between two pages.
	 */
	public void setPageSpacing(float pageSpacing) {
		this.pageSpacing = pageSpacing;
		for (int i = 1; i < content.getCells().size; i++) {
			content.getCells().get(i).spaceLeft(pageSpacing);
		}
		content.invalidate();
	}

	/**
	 * Scrolls to a page, at once or smoothly.
	 */
	public void scrollToPage(int page, boolean animate) {
		validate();
		if (getWidth() <= 0 || content.getCells().size == 0) {
			pendingPage = page;
			pendingAnimate = animate;
			return;
		}
		pendingPage = -1;
		page = MathUtils.clamp(page, 0, content.getCells().size - 1);
		setScrollX(MathUtils.clamp(page * (getWidth() + pageSpacing), 0, getMaxX()));
		if (!animate) {
			updateVisualScroll();
		}
		setCurrentPage(page);
	}

	@Override
	public void layout() {
		if (pageWidth != getWidth()) {
			pageWidth = getWidth();
			for (Cell<?> cell : content.getCells()) {
				cell.width(pageWidth);
			}
			content.invalidate();
		}
		super.layout();
		if (pendingPage >= 0 && getWidth() > 0) {
			scrollToPage(pendingPage, pendingAnimate);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isPanning() || isDragging() || isFlinging()) {
			if (isFlinging() && getVelocityX() != 0) {
				// The pane scrolls against the finger's velocity.
				flingDirection = getVelocityX() < 0 ? 1 : -1;
			}
			moving = true;
		} else if (moving) {
			moving = false;
			snap();
			flingDirection = 0;
		}
	}

	/**
	 * Scrolls smoothly to the nearest page, or, after a fling that would leave the page where the
	 * swipe started, to the next page in the fling's direction.
	 */
	private void snap() {
		int pages = content.getCells().size;
		float step = getWidth() + pageSpacing;
		if (pages == 0 || step <= 0) {
			return;
		}
		int page = MathUtils.clamp(Math.round(getScrollX() / step), 0, pages - 1);
		if (page == currentPage && flingDirection != 0) {
			page = MathUtils.clamp(currentPage + flingDirection, 0, pages - 1);
		}
		scrollToPage(page, true);
	}

	private void setCurrentPage(int page) {
		if (page != currentPage) {
			currentPage = page;
			if (listener != null) {
				listener.onPageChanged(page);
			}
		}
	}
}
