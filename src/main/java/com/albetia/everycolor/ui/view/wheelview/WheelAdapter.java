package com.albetia.everycolor.ui.view.wheelview;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {
    
    /**
     *返回要显示的项目数量
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * 返回项目
     * @param index the item index
     * @return the alter item text
     */
    public String getItem(int index);
    
    /**
     * 返回字符串的最大长度。 这将被使用更好的布局参数
     * @return the maximum length of string
     */
    public int getMaximumLength();
}
