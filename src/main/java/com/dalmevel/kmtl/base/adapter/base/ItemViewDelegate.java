package com.dalmevel.kmtl.base.adapter.base;

/*
* 列表项目代理类
* */
public interface ItemViewDelegate<T>
{
    //获取布局id
    int getItemViewLayoutId();

    //判断当前位置是否显示当前视图
    boolean isForViewType(T item, int position);

    //处理可视化逻辑
    void convert(ViewHolder holder, T t, int position);
}
