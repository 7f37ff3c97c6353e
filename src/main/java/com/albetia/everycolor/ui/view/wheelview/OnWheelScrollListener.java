package com.albetia.everycolor.ui.view.wheelview;

	/**
	 * 滚轮滚动监听器
	 */
	public interface OnWheelScrollListener {
	    /**
	     * 滚轮开始滚动
	     * @param wheel 当前滚轮
	     */
	    void onScrollingStarted(WheelView wheel);
	    
	    /**
	     * 滚轮已经停止
	     * @param wheel  这是当前滚轮
	     */
	    void onScrollingFinished(WheelView wheel);
	}
